package com.fenvitec.armedcam_main;

import android.content.DialogInterface;

/**
 * Confirmation de suppression de toutes les photos/videos marquees pour la suppression
 *
 */
class ConfirmDeleteMarkedListener  implements DialogInterface.OnClickListener
{

	final DeleteMarkedMenuItemListener deleteMarkedListener;

	ConfirmDeleteMarkedListener (DeleteMarkedMenuItemListener dMListener)
	{
		this.deleteMarkedListener = dMListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		GalleryAC galleryActivity = this.deleteMarkedListener.selectionCallback.galleryActivity;

		// suppression de tous les photos/videos
		// une fois la suppression est active, on montre le message approprie a l'utilisateur
		if (galleryActivity.photoAdapter.deleteMarkedPhotos())
		{
			// deleteMarkedPhotos has emptied the mark lists, so the restoreAll run when the mode
			// finishes puts nothing back.
			galleryActivity.photoAdapter.notifyDataSetChanged();

			// refrech de la galerie
			galleryActivity.refreshGallery();

			// le mode de selection est abandonne
			this.deleteMarkedListener.actionMode.finish();

			GalleryAC.showMessage(galleryActivity, galleryActivity.getString(R.string.multiphotodeletedone));

			// si le lot des photos marquees contient tous les photos disponible dans la grile
			// on ferme la page du aupres de la photo gride
			// si non, on la maintient ouvert
			if(galleryActivity.photoFiles.size() == 0)
			{
				// No files left means every photo was deleted, so the gallery closes.
				galleryActivity.finish();
			}
		}
		else
		{
			// On failure the mode stays open and the unprocessed photos keep their marks.
			GalleryAC.showMessage(galleryActivity, galleryActivity.getString(R.string.dffail));
		}
	}
}
