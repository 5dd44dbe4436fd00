/*
 * Animation listener for the popup view's exit: the view is set to GONE only at the end, so it
 * stays laid out and visible while the animation plays.
 */
package com.fenvitec.armedcam_main;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the popup view once the animation ends.
 */

class HideSecondViewAnimationListener implements Animation.AnimationListener {
    GameAC activity;

    HideSecondViewAnimationListener(GameAC activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.popupView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
