/*
 * Keeps purchases in a map keyed by sku; getPurchase looks one up and returns null for an sku that
 * was never added.
 */
package com.fenvitec.armedcam_main.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the store reported, by sku.
 */
public class Inventory {
    Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    /** Returns null when the sku was not bought. */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
