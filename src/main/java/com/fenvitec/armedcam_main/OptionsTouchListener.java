/*
 * Returns true for every touch event, which consumes it, so the view's own touch handling never
 * runs.
 */
package com.fenvitec.armedcam_main;

import android.view.MotionEvent;
import android.view.View;

class OptionsTouchListener implements View.OnTouchListener {

    final OptionsAC owner;

    OptionsTouchListener(final OptionsAC owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

}
