package com.fenvitec.armedcam_main;

import android.annotation.TargetApi;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;

/*
 * Callback pour la selection des photos dans la grille
 * Utilise le siemes API 11 (Honeycomb) et nes pas disponible avant
 */
@TargetApi(11)
public class PhotoSelectionCallback implements AbsListView.MultiChoiceModeListener
{
	final GalleryAC galleryActivity;
	// indicateur de besoin de rafraichissement de la galerie
	// ou pas, dans le cas d'emptage du repositoire
	boolean shouldRefresh;

	public PhotoSelectionCallback(GalleryAC galleryActivity)
	{
		this.galleryActivity = galleryActivity;
		this.shouldRefresh = true;
	}

	/**
	 * Gerer les elements du menu du callback
	 * les actions sont gerees par les listeners des elements du menu
	 */
	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item)
	{
		return true;
	}

	/**
	 * Insistance le menu dans la actionbar
	 */
	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu)
	{
		// Reset for each new selection mode. Only delete-all clears it before finishing the mode.
		this.shouldRefresh = true;
		mode.setTitle(this.galleryActivity.getString(R.string.multione));
		// ajouter l'element de suppression de toute la galerie
		MenuItem deleteAllItem = menu.add(this.galleryActivity.getString(R.string.multideleteone));
		// This entry opens the delete-all dialog, not a single-photo delete.
		deleteAllItem.setOnMenuItemClickListener(new DeleteAllMenuItemListener(this, mode));

		// ajouter une autre action pour la suppression de tous les photos marquees
		MenuItem deleteMarkedItem = menu.add(R.string.multiphotodeletemarked);
		deleteMarkedItem.setOnMenuItemClickListener(new DeleteMarkedMenuItemListener(this, mode));

		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode)
	{
		// Puts back the unmarked images when the mode ends. After delete-all the flag is false and
		// nothing is restored.
		if (this.shouldRefresh)
		{
			this.galleryActivity.photoAdapter.restoreAll();
			this.galleryActivity.photoAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Est lance a chaque fois qu'une photo de la grille est cochee ou decochee
	 */
	@Override
	public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked)
	{
		if (checked)
		{
			// marker comme supprimer et coucher sur l'image
			this.galleryActivity.photoAdapter.markForDeletion(position);
			this.galleryActivity.photoAdapter.notifyDataSetChanged();
		}
		else
		{
			// laisser comme il etait
			this.galleryActivity.photoAdapter.restorePhoto(position);
			this.galleryActivity.photoAdapter.notifyDataSetChanged();
		}

		int nbchecked = this.galleryActivity.gridView.getCheckedItemCount();

		// mettre a jour le titre de la actionbar
		switch (nbchecked)
		{
			case 1:
				mode.setTitle(this.galleryActivity.getString(R.string.multione));
				break;

			default:
				// Any count but 1, including 0, puts the number directly before multiselmoreone
				// with no space.
				mode.setTitle(nbchecked + this.galleryActivity.getString(R.string.multiselmoreone));
		}
	}

	/**
	 * Prepare le menu
	 */
	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu)
	{
		return true;
	}
}
