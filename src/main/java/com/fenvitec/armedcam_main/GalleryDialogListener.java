/*
 * Dialog button listener that keeps the GalleryAC passed to its constructor for use when a dialog
 * button is clicked.
 */
package com.fenvitec.armedcam_main;

import android.content.DialogInterface;

class GalleryDialogListener implements DialogInterface.OnClickListener
{
	final GalleryAC gallery;

	GalleryDialogListener(GalleryAC gallery)
	{
		this.gallery = gallery;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i)
	{}
}
