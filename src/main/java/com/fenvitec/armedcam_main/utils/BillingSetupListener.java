/*
 * Receives the setup result that BillingHelper.startSetup posts to the main thread.
 */
package com.fenvitec.armedcam_main.utils;

public interface BillingSetupListener {
    void onBillingSetup(BillingResult result);
}
