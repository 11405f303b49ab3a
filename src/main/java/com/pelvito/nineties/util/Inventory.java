/*
 * Two maps keyed by sku collect what an inventory query parsed. The helper fills them through the
 * package-private adders, and callers read them through the public getters, which return null for
 * an unknown sku.
 */
package com.pelvito.nineties.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases owned and the product details that an inventory query found, by sku.
 */
public class Inventory {

    private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();
    private final Map<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();

    Inventory() {
    }

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }

    /**
     * A second purchase with the same sku replaces the first, so at most one is kept per sku.
     */
    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    void addSkuDetails(SkuDetails details) {
        skuDetails.put(details.getSku(), details);
    }
}
