/*
 * Handles taps on the tiles layout: on lift, an enabled tile stores its tag as the selected index,
 * grows fourfold while fading out over 150 ms, and the other indicator tiles fade in;
 * TileAnimationEndListener continues the flow once the animation ends.
 */
package com.fenvitec.armedcam_main;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

class TileTouchListener implements View.OnTouchListener {
    GameAC activity;

    TileTouchListener(GameAC activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A tile drawn at alpha 0.5 counts as disabled: it plays sound 2 and returns false
            // without selecting anything.
            if (v.getAlpha() == 0.5f) {
                GameAC.soundPool.play(GameAC.soundIds[2], 1.0f, 1.0f, 0, 0, 1.0f);
                return false;
            }
            // The tag must be a String holding a decimal integer, or the cast or the parse fails.
            activity.selectedIndex = Integer.parseInt((String) v.getTag());
            AnimationSet set = new AnimationSet(false);
            // Scales from 1x to 4x around the tile's centre, since both pivots are 0.5 relative to
            // the view itself.
            Animation scale = new ScaleAnimation(1.0f, 4.0f, 1.0f, 4.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scale.setFillAfter(true);
            scale.setDuration(150);
            Animation fade = new AlphaAnimation(1.0f, 0.0f);
            fade.setDuration(150);
            set.addAnimation(scale);
            set.addAnimation(fade);
            set.setAnimationListener(new TileAnimationEndListener(this));
            v.startAnimation(set);
            // Once the animation ends the tile stays hidden.
            v.setVisibility(View.INVISIBLE);
            // Every other child whose content description equals the indicator string fades in;
            // the null check first skips children without a description.
            for (int i = 0; i < activity.tilesLayout.getChildCount(); i++) {
                if (activity.tilesLayout.getChildAt(i).getContentDescription() != null)
                    if (activity.tilesLayout.getChildAt(i) != v && activity.tilesLayout.getChildAt(i).getContentDescription().equals(activity.getString(R.string.indicator))) {
                        activity.fadeIn(activity.tilesLayout.getChildAt(i), 150);
                    }
            }
            return true;
        }
        // Down and move events are consumed as well, which is needed for the ACTION_UP to arrive
        // here.
        return true;

    }
}
