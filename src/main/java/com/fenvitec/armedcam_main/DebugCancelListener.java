/*
 * Negative-button listener for the debug prompt that reports the cancellation to the game activity
 * held by the prompt task.
 */
package com.fenvitec.armedcam_main;

import android.content.DialogInterface;

class DebugCancelListener implements DialogInterface.OnClickListener {
    DebugPromptTask task;

    DebugCancelListener(DebugPromptTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        task.game.onDebugCancelled();

    }
}
