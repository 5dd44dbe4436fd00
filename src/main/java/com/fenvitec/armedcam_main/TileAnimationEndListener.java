/*
 * Runs when a tapped tile's zoom-and-fade animation ends: it fades out the guns list view over 150
 * ms and starts an IndicatorListTask with the selected index.
 */
package com.fenvitec.armedcam_main;

import android.view.animation.Animation;

class TileAnimationEndListener implements Animation.AnimationListener {

    TileTouchListener touchListener;

    TileAnimationEndListener(TileTouchListener listener) {
        this.touchListener = listener;
    }


    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        touchListener.activity.fadeOut(touchListener.activity.findViewById(R.id.gunsLV), 150);
        // selectedIndex is set by the touch listener before the animation starts, so here it holds
        // the tapped tile's number.
        new IndicatorListTask(touchListener.activity).execute(touchListener.activity.selectedIndex);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
