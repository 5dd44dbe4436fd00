/*
 * Holds an sku and its developer payload, both set by the constructor; only the payload has a
 * getter.
 */
package com.fenvitec.armedcam_main.utils;

/**
 * One bought item and the developer payload it was bought with.
 */
public class Purchase {
    String sku;
    String payload;

    public Purchase(String sku, String payload) {
        this.sku = sku;
        this.payload = payload;
    }

    public String getPayload() {
        return payload;
    }
}
