/*
 * A single tap on a slide's image opens the options menu of the gallery that hosts the slide.
 */
package com.fenvitec.armedcam_main;

import com.fenvitec.armedcam_main.utils.SingleTapListener;

class SlideTapListener implements SingleTapListener {

    final SlideFragment owner;

    SlideTapListener(final SlideFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSingleTap() {
        owner.owner.openOptionsMenu();
    }

}
