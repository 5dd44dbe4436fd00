package com.fenvitec.armedcam_main;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the overlay view once the animation ends and makes the activity
 * the click listener of the popup view.
 */

class HideViewAnimationListener implements Animation.AnimationListener{
    GameAC activity;
    HideViewAnimationListener(GameAC activity){
        this.activity=activity;
    }
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The overlay goes away only after the animation finishes, so the whole animation stays
        // visible.
        activity.overlayView.setVisibility(View.GONE);
        // Popup clicks reach the activity only from this point on.
        activity.popupView.setOnClickListener(activity);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
