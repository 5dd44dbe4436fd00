/*
 * Confirms the gallery's delete-all dialog. Through owner.owner it reaches GalleryAC, hides the
 * slide view, and deletes every listed photo and its video with GalleryAC.delete. A toast reports
 * each failure, and another reports the end.
 */
package com.fenvitec.armedcam_main;

import android.content.DialogInterface;
import android.view.View;

class DeleteAllButtonConfirmListener implements DialogInterface.OnClickListener{

    final DeleteAllClickListener owner;

    DeleteAllButtonConfirmListener(final DeleteAllClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // An empty list leaves the gallery as it is and shows no message.
        if ( owner.owner.photoFiles.size() == 0 ) return;

        owner.owner.pager.setVisibility(View.INVISIBLE);
        owner.owner.playButton.setVisibility(View.GONE);
        owner.owner.invalidateOptionsMenu();

        owner.owner.deleteProgress.setVisibility(View.VISIBLE);

        // Walks from the last index down because delete removes entry i from photoFiles; the
        // entries above i are already handled, so no index shifts under the loop. With 3 files it
        // deletes 2, then 1, then 0.
        for (int i = owner.owner.photoFiles.size() - 1; i >= 0; i--) {
            if (!owner.owner.delete(owner.owner.photoFiles.get(i), i)) {
                // A failed delete leaves entry i in place, so get(i) still names the file that
                // stayed.
                GalleryAC.showMessage(owner.owner, owner.owner.getString(R.string.dffail) + "\n" + owner.owner.photoFiles.get(i).toString());
            }
        }

        owner.owner.deleteProgress.setVisibility(View.GONE);

        owner.owner.deleteAllButton.setVisibility(View.INVISIBLE);
        GalleryAC.showMessage(owner.owner, owner.owner.getString(R.string.gallerycleaned));
    }
}
