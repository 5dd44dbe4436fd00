/*
 * Background task that creates the main activity's BillingHelper from decryptLicense, turns off
 * its debug logging and starts setup. The setup outcome goes to StartCheckCallback, and the helper
 * is stored on the owner before setup begins, so the callback can reach it through owner.owner.
 */
package com.fenvitec.armedcam_main;

import android.os.AsyncTask;

import com.fenvitec.armedcam_main.utils.BillingHelper;

class StartCheckTask extends AsyncTask {

    final MainAC owner;

    StartCheckTask(final MainAC owner) {
        this.owner = owner;
    }

    protected Void checkLicense(Object... params) {

        owner.billingHelper = new BillingHelper(owner.getApplicationContext(), owner.decryptLicense());
        owner.billingHelper.setDebugLogging(false);

        owner.billingHelper.startSetup(new StartCheckCallback(this));
        return null;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return checkLicense(params);
    }

    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
    }
}
