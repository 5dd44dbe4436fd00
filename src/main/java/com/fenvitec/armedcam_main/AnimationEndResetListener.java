/*
 * Animation listener that clears the game activity's animating flag when an animation finishes;
 * start and repeat events do nothing.
 */
package com.fenvitec.armedcam_main;

import android.view.animation.Animation;

/**
 * Resets the animation flag upon end of animation
 */

class AnimationEndResetListener implements Animation.AnimationListener {
    GameAC activity;

    AnimationEndResetListener(GameAC activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The flag is cleared only here, so it stays set through every repeat of the animation.
        activity.animating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
