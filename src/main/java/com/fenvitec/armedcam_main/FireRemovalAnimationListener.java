package com.fenvitec.armedcam_main;

import android.view.animation.Animation;
import android.widget.Toast;

/**
 * Produces the task to be completed once the fire animation ends. This removes
 * the extra views used to perform it and displays a confirmation Toast.
 */

class FireRemovalAnimationListener implements Animation.AnimationListener {

    GameAC activity;

    FireRemovalAnimationListener(GameAC activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Order matters: the tagged view is removed and fireView is emptied and released before
        // the reference is cleared. Code reading fireView afterwards sees null.
        activity.gameLayout.removeView(activity.gameLayout.findViewWithTag("fire"));
        activity.fireView.removeAllViews();
        activity.fireView.destroy();
        activity.fireView=null;
        Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.tnx), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
