/*
 * Parses a product's JSON once when built, keeping its sku, its description and the raw text for
 * toString.
 */
package com.pelvito.nineties.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the billing service listed them.
 */
public class SkuDetails {

    private final String originalJson;
    private final String sku;
    private final String description;

    SkuDetails(String json) throws JSONException {
        JSONObject data = new JSONObject(json);
        sku = data.getString("productId");
        // optString lets a missing description pass, while a missing productId throws
        // JSONException from getString.
        description = data.optString("description");
        originalJson = json;
    }

    public String getSku() {
        return sku;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "SkuDetails: " + originalJson;
    }
}
