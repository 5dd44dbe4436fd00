package com.fenvitec.armedcam_main;

import android.content.DialogInterface;

/**
 * Functions as a button click listener for an item of AlertDialog.
 */

class GameResetClickListener implements DialogInterface.OnClickListener {
    GameAC activity;

    GameResetClickListener(GameAC activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // The button id is ignored; every click confirms the dialog through the activity.
        activity.onDialogConfirmed();
    }
}
