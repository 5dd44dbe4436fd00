/*
 * Sets "like" back to 0 and stamps likeT with the current time in epoch milliseconds. Both values
 * go in one synchronous commit.
 */
package com.fenvitec.armedcam_main;

import android.content.DialogInterface;

class LikeResetClickListener implements DialogInterface.OnClickListener {

    final MainAC owner;

    LikeResetClickListener(final MainAC owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        owner.prefsEditor.putInt("like",0);
        owner.prefsEditor.putLong("likeT",System.currentTimeMillis());
        owner.prefsEditor.commit();
    }
}
