/*
 * Switches the main screen between free and unlocked state based on the static MainAC.proUnlocked
 * flag. When not unlocked, it hides the pro badge and makes sure an ad is loaded; when unlocked,
 * it shows the badge, hides the get-pro button and destroys any ad.
 */
package com.fenvitec.armedcam_main;

import android.view.View;

class ProCheckRunnable implements Runnable{

    final MainAC owner;

    ProCheckRunnable(final MainAC owner) {
        this.owner = owner;
    }

    public void run() {
        if ( !MainAC.proUnlocked ) {
            // Queues message 1 on the owner's handler to arrive 60000 ms (one minute) later; this
            // is done only while not unlocked.
            owner.handler.sendEmptyMessageDelayed(1, 60000);

            owner.findViewById(R.id.proversion).setVisibility(View.GONE);
            // An ad is loaded only when none exists, so repeated runs never stack a second one.
            if ( (owner.adView == null) ) {
                owner.loadAd();
            }
        } else {
            owner.findViewById(R.id.proversion).setVisibility(View.VISIBLE);
            owner.getProButton.setVisibility(View.GONE);

            if ( owner.adView != null ) {
                owner.adView.removeAllViews();
                owner.adView.destroy();
                owner.adView = null;
            }
        }
    }
}
