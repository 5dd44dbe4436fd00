/*
 * Records a dislike by storing -1 under the "like" preference key. It uses commit, which is
 * synchronous, so the value is written before onClick returns.
 */
package com.fenvitec.armedcam_main;

import android.content.DialogInterface;

class DislikeClickListener implements DialogInterface.OnClickListener {

    final MainAC owner;

    DislikeClickListener(final MainAC owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        owner.prefsEditor.putInt("like",-1);
        owner.prefsEditor.commit();
    }
}
