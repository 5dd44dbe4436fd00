/*
 * One method receives a BillingResult together with an Inventory.
 */
package com.fenvitec.armedcam_main.utils;

public interface InventoryCallback {
    void onInventoryResult(BillingResult result, Inventory inv);
}
