package com.fenvitec.armedcam_main;

import android.app.AlertDialog;
import android.view.ActionMode;
import android.view.MenuItem;

/**
 * Suppression de tous les elements qui existent dans la grille
 * Lance une dialogune de confirmation juste pour verifier la volonte de l'utilisateur
 *
 */
class DeleteAllMenuItemListener implements MenuItem.OnMenuItemClickListener
{
	final PhotoSelectionCallback selectionCallback;
	final ActionMode actionMode;

	DeleteAllMenuItemListener (PhotoSelectionCallback selectionCallback, ActionMode actionMode)
	{
		this.selectionCallback = selectionCallback;
		this.actionMode = actionMode;
	}

	/**
	 * Only asks for confirmation. ConfirmDeleteAllListener does the deleting, and the cancel
	 * button leaves everything as it was.
	 */
	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// lancer une dialogune de confirmation juste pour verifier la volonte de l'utilisateur
		AlertDialog dialogBox = new AlertDialog.Builder(this.selectionCallback.galleryActivity)
			.setTitle(this.selectionCallback.galleryActivity.getString(R.string.dfalltitle))
			.setMessage(this.selectionCallback.galleryActivity.getString(R.string.dfallmessage))
			.setPositiveButton(this.selectionCallback.galleryActivity.getString(R.string.dfok) ,
				new ConfirmDeleteAllListener(this))
			.setNegativeButton(this.selectionCallback.galleryActivity.getString(R.string.dfcancel),
				new CancelDeleteAllListener(this)
			)
			.show();
			return false;
	}
}
