/*
 * Handles the cancel button of the delete-all confirmation dialog, leaving the photos and the
 * selection mode untouched.
 */
package com.fenvitec.armedcam_main;

import android.content.DialogInterface;

/**
 * declenche si l'utilisateur a annule la supression
 *
 */
class CancelDeleteAllListener implements DialogInterface.OnClickListener
{
	final DeleteAllMenuItemListener deleteAllListener;

	CancelDeleteAllListener(DeleteAllMenuItemListener dAListener)
	{
		this.deleteAllListener = dAListener;
	}
	/**
	 * Empty because AlertDialog dismisses itself on any button click.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which)
	{

	}
}
