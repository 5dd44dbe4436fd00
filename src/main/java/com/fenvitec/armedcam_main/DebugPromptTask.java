/*
 * Runnable that builds the debug dialog and wires its OK and Cancel buttons to listeners that
 * reach the game through this task's game field.
 */
package com.fenvitec.armedcam_main;

import android.app.AlertDialog;

/**
 * Produces a debug AlertDialog.
 */

class DebugPromptTask implements Runnable {
    GameAC game;

    DebugPromptTask(GameAC game) {
        this.game = game;
    }

    @Override
    public void run() {
        // The dialog appears only when no packs are installed and the game allows the prompt;
        // otherwise running the task has no effect.
        if (GameAC.installedPacks.size() == 0 && game.debugPromptAllowed) {
            new AlertDialog.Builder(game)
                    .setTitle("Enable debugging?")
                    .setMessage("debugging = true")
                    .setPositiveButton("OK", new DebugOkListener(this))
                    .setNegativeButton("Cancel", new DebugCancelListener(this))
                    .show();
        }
    }
}
