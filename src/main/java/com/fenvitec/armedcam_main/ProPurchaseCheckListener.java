/*
 * Inventory callback that looks for a purchase with id pro: a matching payload unlocks pro and
 * shows a toast, while a different payload clears proOwned.
 */
package com.fenvitec.armedcam_main;

import android.widget.Toast;

import com.fenvitec.armedcam_main.utils.BillingResult;
import com.fenvitec.armedcam_main.utils.Inventory;
import com.fenvitec.armedcam_main.utils.InventoryCallback;
import com.fenvitec.armedcam_main.utils.Purchase;

class ProPurchaseCheckListener implements InventoryCallback {
    GameAC activity;

    ProPurchaseCheckListener(GameAC activity) {
        this.activity = activity;
    }

    @Override
    public void onInventoryResult(BillingResult result, Inventory inv) {
        if (!result.isFailure()) {
            // A null purchase means no pro item is owned; nothing changes then, so an earlier
            // proOwned value stays as it was.
            Purchase p = inv.getPurchase("pro");
            if (p != null) {
                if (p.getPayload().equals(activity.getPurchasePayload())) {
                    MainAC.proUnlocked = true;
                    activity.proOwned = true;
                    activity.onProOwned();
                    // This path does not call enableProFeatures or change the tool button, unlike
                    // the license check.
                    Toast.makeText(activity, activity.getString(R.string.ownpro), Toast.LENGTH_LONG).show();
                    activity.refreshProState();
                } else {
                    // Only proOwned is cleared here; MainAC.proUnlocked keeps whatever value it
                    // had.
                    if (activity.proOwned) {
                        activity.proOwned = false;
                    }
                }
            }
        }
    }
}
