/*
 * A tap on a gallery cell opens the full-screen pager at that cell and refreshes the options menu.
 * For video entries it also shows the play button, and the first time it shows the hint2 overlay.
 */
package com.fenvitec.armedcam_main;

import android.view.View;
import android.widget.AdapterView;

class GalleryItemClickListener implements AdapterView.OnItemClickListener{

    final GalleryAC owner;

    GalleryItemClickListener(final GalleryAC owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {

        owner.pager.setVisibility(View.VISIBLE);
        // Passing false jumps straight to the slide with no scroll animation.
        owner.pager.setCurrentItem(position, false);
        owner.invalidateOptionsMenu();

        // position indexes owner.photoFiles as well as the pager, so both lists must hold the same
        // files in the same order.
        if ( owner.isVideoFile(owner.photoFiles.get(position)) ) {
            owner.playButton.setVisibility(View.VISIBLE);
        }

        // hint2 shows only once, because HintDismissClickListener stores the overlay's tag as a
        // preference key and contains is then true.
        if ( !owner.prefs.contains("hint2") ) {
            owner.hintView.setTag("hint2"); owner.hintView.setBackgroundResource(R.drawable.ht2); owner.hintView.setVisibility(View.VISIBLE);
        }
    }
}
