/*
 * Stand-in for Google Play's in-app billing service (the Play Store app that the billing client
 * talks to on a device), written from the calls of the app's IabHelper. It keeps its purchases in
 * memory, checks no key or signature, and answers unpaid: a purchase ends as cancelled by the user,
 * unless a test has called setPaying(true), in which case it records an owned purchase with a new
 * token and the payload it was given. Answers carry a RESPONSE_CODE; purchase data is JSON with
 * productId, purchaseToken and developerPayload.
 */
package com.android.vending.billing;

import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingService {

    private static final String TAG = "BillingService";

    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;
    public static final int RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    public static final String ITEM_TYPE_INAPP = "inapp";

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String DETAILS_LIST = "DETAILS_LIST";
    public static final String PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";

    private static final BillingService INSTANCE = new BillingService();
    private static volatile boolean paying;

    /** Owned purchases by token, as the JSON purchase data handed out. */
    private final Map<String, JSONObject> purchases = new LinkedHashMap<String, JSONObject>();

    private BillingService() {
    }

    public static BillingService get() {
        return INSTANCE;
    }

    /**
     * For tests: true makes the next purchases paid, false (the default) cancels them.
     */
    public static void setPaying(boolean pay) {
        paying = pay;
    }

    public int isBillingSupported(String itemType) {
        return ITEM_TYPE_INAPP.equals(itemType) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    /**
     * Lists the details of the products asked for.
     */
    public synchronized Bundle getSkuDetails(List<String> skus) {
        // Details carry no price, unlike the Play service, whose SKU details also give price
        // fields.
        Bundle answer = new Bundle();
        ArrayList<String> details = new ArrayList<String>();
        try {
            for (String sku : skus) {
                JSONObject item = new JSONObject();
                item.put("productId", sku);
                item.put("type", ITEM_TYPE_INAPP);
                item.put("title", sku);
                item.put("description", "In-app product " + sku);
                details.add(item.toString());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        answer.putInt(RESPONSE_CODE, RESULT_OK);
        answer.putStringArrayList(DETAILS_LIST, details);
        return answer;
    }

    /**
     * Runs the purchase screen for the sku; the answer holds the purchase data when it was paid.
     */
    public synchronized Bundle purchase(String sku, String developerPayload) {
        Bundle answer = new Bundle();
        for (JSONObject owned : purchases.values()) {
            if (sku.equals(owned.optString("productId"))) {
                Log.i(TAG, "Purchase of " + sku + " refused: already owned");
                answer.putInt(RESPONSE_CODE, RESULT_ITEM_ALREADY_OWNED);
                return answer;
            }
        }
        // Answers at once with the purchase data; on Play the purchase goes through a buy intent
        // whose screen returns that data.
        if (!paying) {
            Log.i(TAG, "Purchase of " + sku + " cancelled by the user (not paying)");
            answer.putInt(RESPONSE_CODE, RESULT_USER_CANCELED);
            return answer;
        }
        String token = UUID.randomUUID().toString();
        JSONObject data = new JSONObject();
        try {
            data.put("productId", sku);
            data.put("purchaseToken", token);
            data.put("developerPayload", developerPayload == null ? "" : developerPayload);
            data.put("purchaseTime", System.currentTimeMillis());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        purchases.put(token, data);
        Log.i(TAG, "Purchase of " + sku + " paid: " + data);
        answer.putInt(RESPONSE_CODE, RESULT_OK);
        answer.putString(PURCHASE_DATA, data.toString());
        return answer;
    }

    /**
     * Lists the purchases owned (bought and not consumed).
     */
    public synchronized Bundle getPurchases() {
        ArrayList<String> list = new ArrayList<String>();
        for (JSONObject owned : purchases.values()) {
            list.add(owned.toString());
        }
        Bundle answer = new Bundle();
        answer.putInt(RESPONSE_CODE, RESULT_OK);
        answer.putStringArrayList(PURCHASE_DATA_LIST, list);
        return answer;
    }

    /**
     * Removes the owned purchase with the token; an unknown token is an error.
     */
    public synchronized int consumePurchase(String token) {
        JSONObject consumed = purchases.remove(token);
        if (consumed == null) {
            Log.i(TAG, "Consume refused: no purchase owned with token " + token);
            return RESULT_ITEM_NOT_OWNED;
        }
        Log.i(TAG, "Consumed " + consumed.optString("productId"));
        return RESULT_OK;
    }
}
