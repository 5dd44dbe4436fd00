/*
 * Positive-button listener for the debug prompt that turns on the static GameAC.debugMode flag for
 * the whole game.
 */
package com.fenvitec.armedcam_main;

import android.content.DialogInterface;

class DebugOkListener implements DialogInterface.OnClickListener {
    DebugPromptTask task;

    DebugOkListener(DebugPromptTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        GameAC.debugMode = true;

    }
}
