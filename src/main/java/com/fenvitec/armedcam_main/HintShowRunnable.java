/*
 * Shows the hint1 overlay once, then starts the gallery's photo loading. The hint is skipped when
 * its preference key already exists or the platform is at or below GINGERBREAD_MR1 (API 10).
 */
package com.fenvitec.armedcam_main;

import android.os.Build;
import android.view.View;

class HintShowRunnable implements Runnable{

    final GalleryAC owner;

    HintShowRunnable(final GalleryAC owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        if ( !owner.prefs.contains("hint1") ) {
            if ( Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 ) {
                owner.hintView.setTag("hint1");
                owner.hintView.setBackgroundResource(R.drawable.ht1);
                owner.hintView.setVisibility(View.VISIBLE);
            }
        }

        // Photos load whether or not the hint shows. An AsyncTask can execute only once, so each
        // run builds a fresh PhotoLoadTask.
        owner.photoLoadTask = new PhotoLoadTask(owner);
        owner.photoLoadTask.execute();

    }
}
