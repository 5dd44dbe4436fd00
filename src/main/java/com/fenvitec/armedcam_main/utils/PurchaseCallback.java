/*
 * One method receives a BillingResult together with a Purchase.
 */
package com.fenvitec.armedcam_main.utils;

public interface PurchaseCallback {
    void onLicenseResult(BillingResult result, Purchase purchase);
}
