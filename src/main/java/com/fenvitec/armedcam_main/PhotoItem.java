package com.fenvitec.armedcam_main;

import android.graphics.Bitmap;

/**
 * Une photo affichee dans la grille
 *
 */
class PhotoItem
{
	/**
	 * The grid shows this bitmap, and markForDeletion draws directly into it.
	 */
	Bitmap bitmap;

	PhotoItem(Bitmap b)
	{
		this.bitmap = b;
	}

	/**
	 * recuperer la bitmap
	 * @return la bitmap de la photo
	 */
	public Bitmap getBitmap()
	{
		return this.bitmap;
	}
}
