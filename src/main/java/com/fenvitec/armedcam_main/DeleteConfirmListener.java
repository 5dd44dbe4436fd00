/*
 * Positive-button handler for the gallery's delete dialog: deletes the item on the pager's current
 * page, reports the outcome, then hides the pager and any playing video.
 */
package com.fenvitec.armedcam_main;

import android.content.DialogInterface;
import android.view.View;

/**
 * Class to listen for a "file delete confirmed" click.
 */

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    GalleryAC gallery;

    DeleteConfirmListener(GalleryAC gallery) {
        this.gallery = gallery;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The same current-page index selects both the file from photoFiles and the position
        // passed to delete, so both refer to one item.
        if (gallery.delete(gallery.photoFiles.get(gallery.pager.getCurrentItem()), gallery.pager.getCurrentItem())) {
            GalleryAC.showMessage(gallery, gallery.getString(R.string.dfdone));

        } else {
            GalleryAC.showMessage(gallery, gallery.getString(R.string.dffail));
        }
        // The pager and play button are hidden and the options menu is rebuilt whether or not the
        // delete succeeded.
        gallery.pager.setVisibility(View.INVISIBLE);
        gallery.playButton.setVisibility(View.GONE);
        gallery.invalidateOptionsMenu();
        // The video views are hidden only when playback is running at this moment.
        if (gallery.videoView.isPlaying()) {
            gallery.videoView.stopPlayback();
            gallery.videoView.setVisibility(View.GONE);
            gallery.videoOverlay.setVisibility(View.GONE);
        }
    }
}
