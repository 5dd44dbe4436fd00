/*
 * Receives the billing setup result. Only when setup succeeds does it ask the main activity's
 * billingHelper for purchases, reporting them to that activity's updateListener; a failed setup
 * does nothing more.
 */
package com.fenvitec.armedcam_main;

import com.fenvitec.armedcam_main.utils.BillingResult;
import com.fenvitec.armedcam_main.utils.BillingSetupListener;

class StartCheckCallback implements BillingSetupListener {

    final StartCheckTask owner;

    StartCheckCallback(final StartCheckTask owner) {
        this.owner = owner;
    }

    @Override
    public void onBillingSetup(BillingResult result) {
        if ( result.isSuccess() ) owner.owner.billingHelper.queryPurchases(owner.owner.updateListener);
    }
}
