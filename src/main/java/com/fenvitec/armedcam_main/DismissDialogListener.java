/*
 * Dialog button listener that hides the game's notice view and records in noticeDismissed that the
 * user closed it.
 */
package com.fenvitec.armedcam_main;

import android.content.DialogInterface;
import android.view.View;

class DismissDialogListener implements DialogInterface.OnClickListener {
    GameAC activity;

    DismissDialogListener(GameAC activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        activity.noticeView.setVisibility(View.GONE);
        activity.noticeDismissed = true;

    }
}
