/*
 * Parses a purchase's JSON once when built, keeping the sku, the token and the raw text, which
 * toString shows.
 */
package com.pelvito.nineties.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service handed it out: its JSON purchase data with the sku, the
 * purchase token and the developer payload. It can only be made from such data.
 */
public class Purchase {

    private final String originalJson;
    private final String sku;
    private final String token;

    /**
     * Both fields are read with getString, so JSON lacking productId or purchaseToken throws
     * JSONException; the helper reports that as a bad response.
     */
    Purchase(String json) throws JSONException {
        JSONObject data = new JSONObject(json);
        sku = data.getString("productId");
        token = data.getString("purchaseToken");
        originalJson = json;
    }

    public String getSku() {
        return sku;
    }

    String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "Purchase: " + originalJson;
    }
}
