/*
 * A long press on a slide opens the gallery's options menu; returning false leaves the long click
 * unconsumed.
 */
package com.fenvitec.armedcam_main;

import android.view.View;

class SlideLongClickListener implements View.OnLongClickListener {

    final SlideFragment owner;

    SlideLongClickListener(final SlideFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        owner.owner.openOptionsMenu();
        return false;
    }

}
