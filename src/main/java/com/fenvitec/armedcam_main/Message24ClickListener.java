/*
 * Click listener that sends empty message 24 to the game's shared handler on every click of the
 * view.
 */
package com.fenvitec.armedcam_main;

import android.view.View;

class Message24ClickListener implements View.OnClickListener {
    GameAC activity;

    Message24ClickListener(GameAC activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GameAC.handler.sendEmptyMessage(24);
    }
}
