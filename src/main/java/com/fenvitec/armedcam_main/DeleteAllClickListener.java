/*
 * Asks for confirmation before a delete-all. A click opens a dialog whose title and message come
 * from dfalltitle and dfallmessage.
 */
package com.fenvitec.armedcam_main;

import android.app.AlertDialog;
import android.view.View;

class DeleteAllClickListener implements View.OnClickListener{

    final GalleryAC owner;

    DeleteAllClickListener(final GalleryAC owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        // Both button handlers get this listener rather than the gallery, so they reach the
        // gallery through its owner field. OK goes to DeleteAllButtonConfirmListener and cancel
        // goes to DeleteCancelListener.
        new AlertDialog.Builder(owner).setTitle(owner.getString(R.string.dfalltitle)).setMessage(owner.getString(R.string.dfallmessage))
                .setPositiveButton(owner.getString(R.string.dfok), new DeleteAllButtonConfirmListener(this))
                .setNegativeButton(owner.getString(R.string.dfcancel), new DeleteCancelListener(this)).show();
    }
}
