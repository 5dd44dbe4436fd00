/*
 * When the fire animation ends, removes the view tagged "fire" from the main root, tears down the
 * ad view and shows the tnx toast. Start and repeat events are ignored.
 */
package com.fenvitec.armedcam_main;

import android.view.animation.Animation;
import android.widget.Toast;

class FireAnimationListener implements Animation.AnimationListener{

    final MainAC owner;

    FireAnimationListener(final MainAC owner) {
        this.owner = owner;
    }

   @Override
   public void onAnimationEnd( Animation animation) {
       owner.mainRoot.removeView(owner.mainRoot.findViewWithTag("fire"));
       owner.adView.removeAllViews();
       owner.adView.destroy();
       // Nulling adView lets ProCheckRunnable's null test treat the ad as gone, so a later run
       // while not unlocked loads a new one.
       owner.adView = null;

       Toast.makeText(owner, owner.getString(R.string.tnx), Toast.LENGTH_SHORT).show();
   }

   @Override
   public void onAnimationRepeat( Animation animation) {
   }

   @Override
   public void onAnimationStart( Animation animation) {
   }
}
