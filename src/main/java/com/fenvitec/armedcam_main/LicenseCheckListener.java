/*
 * Purchase callback that unlocks pro features when the purchase succeeds and its payload matches
 * the payload the activity expects.
 */
package com.fenvitec.armedcam_main;

import com.fenvitec.armedcam_main.utils.BillingResult;
import com.fenvitec.armedcam_main.utils.Purchase;
import com.fenvitec.armedcam_main.utils.PurchaseCallback;

class LicenseCheckListener implements PurchaseCallback {
    GameAC activity;


    LicenseCheckListener(GameAC activity) {
        this.activity = activity;
    }

    @Override
    public void onLicenseResult(BillingResult result, Purchase purchase) {
        if (!result.isFailure()) {
            // A failed result or a different payload leaves every pro flag and the tool button
            // unchanged.
            if (purchase.getPayload().equals(activity.getPurchasePayload())) {
                activity.onProOwned();
                // Both the shared MainAC flag and this activity's own flag are set, and the tool
                // button icon then switches to the vacuum image.
                MainAC.proUnlocked = true;
                activity.proOwned = true;
                activity.refreshProState();
                activity.enableProFeatures();
                activity.toolButton.setImageResource(R.drawable.vacuum);
            }
        }
    }
}
