package com.fenvitec.armedcam_main;

import android.content.DialogInterface;
import android.view.View;


/**
 * Confirmation de supression de toutes les photos/videos de la grile/galerie
 *
 */
class ConfirmDeleteAllListener  implements DialogInterface.OnClickListener
{
	final DeleteAllMenuItemListener deleteAllListener;

	ConfirmDeleteAllListener (DeleteAllMenuItemListener dAListener)
	{
		this.deleteAllListener = dAListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// With no files the dialog just closes and the selection mode stays open.
		GalleryAC galleryActivity = deleteAllListener.selectionCallback.galleryActivity;

		// si files(la liste des photos) n'est pas vide
		if (galleryActivity.photoFiles.size() != 0)
		{
			// mettre l'indictaure a visible
			galleryActivity.deleteProgress.setVisibility(View.VISIBLE);

			// suppression de tous les fichiers
			// une fois la suppression est active, on montre le message approprie a l'utilisateur
			while(galleryActivity.photoFiles.size() > 0)
			{
				// Always deletes the head entry. The loop moves on only when delete takes that
				// entry out of photoFiles.
				if(!galleryActivity.delete(galleryActivity.photoFiles.get(0) , 0))
				{
					GalleryAC.showMessage(galleryActivity, galleryActivity.getString(R.string.dffail)+"\n"+galleryActivity.photoFiles.get(0).toString());
				}
			}

			// cacher l'indicateur de progres
			galleryActivity.deleteProgress.setVisibility(View.GONE);
			// message qui notifie du succes de l'operation
			GalleryAC.showMessage(galleryActivity, galleryActivity.getString(R.string.gallerycleaned));


			// on abandonele mode selection de la grille
			this.deleteAllListener.selectionCallback.shouldRefresh = false;
			// shouldRefresh is cleared first, so ending the mode does not restore marks into a
			// gallery that is closing.
			this.deleteAllListener.actionMode.finish();

			// et on ferme cette page
			galleryActivity.finish();
		}
	}
}
