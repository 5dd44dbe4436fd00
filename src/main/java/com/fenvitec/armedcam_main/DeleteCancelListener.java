/*
 * Cancel handler for the delete-all dialog. It does nothing, so the dialog just closes and this
 * listener touches no file.
 */
package com.fenvitec.armedcam_main;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener{

    final DeleteAllClickListener owner;

    DeleteCancelListener(final DeleteAllClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) { }
}
