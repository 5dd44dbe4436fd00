package com.fenvitec.armedcam_main;

import android.view.View;

/**
 * Produces an OnClick listener to hide the relevant menu.
 */

class HideMenuClickListener implements View.OnClickListener {

    GameAC activity;

    HideMenuClickListener(GameAC activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideMenuVG(false);
    }

}
