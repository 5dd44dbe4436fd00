package com.fenvitec.armedcam_main;

import android.view.animation.Animation;

/**
 * Defines an AnimationListener which reacts to the end of an animation by
 * releasing the "animation in progress" flag.
 */

class AnimationFlagResetListener implements Animation.AnimationListener {
    GameAC activity;

    AnimationFlagResetListener(GameAC activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Start and repeat are ignored, so the flag stays set for the whole animation, repeats
        // included.
        activity.animating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
