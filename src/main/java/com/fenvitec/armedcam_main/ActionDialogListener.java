/*
 * Dialog button listener that passes any button click to the game activity's onDialogConfirmed,
 * whichever dialog or button was used.
 */
package com.fenvitec.armedcam_main;

import android.content.DialogInterface;

class ActionDialogListener implements DialogInterface.OnClickListener {
    GameAC activity;

    ActionDialogListener(GameAC activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        activity.onDialogConfirmed();
    }
}
