/*
 * Dialog button listener that calls the game activity's onDialogConfirmed for any button, because
 * the which argument is never checked.
 */
package com.fenvitec.armedcam_main;

import android.content.DialogInterface;

class GameActionClickListener implements DialogInterface.OnClickListener {
    GameAC activity;

    GameActionClickListener(GameAC activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onDialogConfirmed();
    }
}
