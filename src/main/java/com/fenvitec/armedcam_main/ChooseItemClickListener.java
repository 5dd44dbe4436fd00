/*
 * Click listener for gun choice views: it uses the clicked view's content description as a gun key
 * and, when that gun can be selected, closes the menu.
 */
package com.fenvitec.armedcam_main;

import android.view.View;

class ChooseItemClickListener implements View.OnClickListener {
    GameAC activity;

    ChooseItemClickListener(GameAC activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A click on the gun that is already current does nothing, so the menu stays open.
        if (!v.getContentDescription().toString().equals(GameAC.gunKey(GameAC.currentGun))) {
            if (activity.selectGun(v.getContentDescription().toString())) {
                if (GameAC.active) {
                    // Message 1 is sent only while the game is active, but the menu is hidden
                    // whenever selectGun succeeds.
                    GameAC.handler.sendEmptyMessage(1);
                }
                activity.hideMenuVG(false);
            }
        }
    }
}
