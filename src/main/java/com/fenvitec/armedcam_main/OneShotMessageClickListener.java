/*
 * Click listener that sends message 24 once and then removes itself from the view, so later clicks
 * no longer send it.
 */
package com.fenvitec.armedcam_main;

import android.view.View;

class OneShotMessageClickListener implements View.OnClickListener {
    GameAC activity;

    OneShotMessageClickListener(GameAC activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GameAC.handler.sendEmptyMessage(24);
        v.setOnClickListener(null);
    }


}
