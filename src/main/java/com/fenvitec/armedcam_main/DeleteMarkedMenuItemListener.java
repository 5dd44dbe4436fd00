package com.fenvitec.armedcam_main;

import android.app.AlertDialog;
import android.view.ActionMode;
import android.view.MenuItem;

/**
 * Suppression de tous les elements marques pour la suppression
 */
class DeleteMarkedMenuItemListener implements MenuItem.OnMenuItemClickListener
{
	final PhotoSelectionCallback selectionCallback;
	final ActionMode actionMode;

	DeleteMarkedMenuItemListener (PhotoSelectionCallback selectionCallback, ActionMode actionMode)
	{
		this.selectionCallback = selectionCallback;
		this.actionMode = actionMode;
	}

	/**
	 * Only asks for confirmation; ConfirmDeleteMarkedListener does the deleting. The count comes
	 * from the grid's checked items, not from the adapter's mark list.
	 */
	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		/*
		terminologie du pluriel pour les photos
		*/
		// variable mutable contenant le mot permettant de constituer la phrase dans la dialogune
		String photomotfix = this.selectionCallback.galleryActivity.getString(R.string.multiphotodeletes);

		/*
		alors on affiche le nombre des photos marquees pour suppression
		donc quant le mute est juste une photo, le mot un photo/photos est affiche au singulier
		si non, il est affiche au plurie
		*/
		if (this.selectionCallback.galleryActivity.gridView.getCheckedItemCount() == 1)
		{
			// The title is the count, a space, multiphotodelete1, the plural word, a space, then
			// multiphotodelete2. With 3 checked the plural word is kept; with exactly 1 it is
			// empty.
			photomotfix = "";
		}

		/*
		alors on definit le message (titre et message) de la dialogune
		*/
		AlertDialog dialogBox = new AlertDialog.Builder (this.selectionCallback.galleryActivity)
				.setTitle(this.selectionCallback.galleryActivity.gridView.getCheckedItemCount() + " "+this.selectionCallback.galleryActivity.getString(R.string.multiphotodelete1) + photomotfix + " "+this.selectionCallback.galleryActivity.getString(R.string.multiphotodelete2))
				.setMessage(this.selectionCallback.galleryActivity.getString(R.string.dfmessage))
				.setPositiveButton(this.selectionCallback.galleryActivity.getString(R.string.dfok),
						new ConfirmDeleteMarkedListener(this))
				.setNegativeButton(R.string.dfcancel,
						new CancelDeleteMarkedListener(this)
				)
				.show();
		return false;
	}
}
