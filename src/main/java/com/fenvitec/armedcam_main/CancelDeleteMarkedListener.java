package com.fenvitec.armedcam_main;

import android.content.DialogInterface;

/**
 * Annulation de la suppression des marquees pour la destruction
 * Ce listener est declanche si l'utilisateur a obtuguee d'annulation la selection dans la dialogue
 */
class CancelDeleteMarkedListener implements DialogInterface.OnClickListener
{
	final DeleteMarkedMenuItemListener deleteMarkedListener;

	CancelDeleteMarkedListener(DeleteMarkedMenuItemListener dMListener)
	{
		this.deleteMarkedListener = dMListener;
	}
	/**
	 * Leaves the photos marked and the selection mode open, so the user can change the selection
	 * or try again.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which)
	{

	}
}
