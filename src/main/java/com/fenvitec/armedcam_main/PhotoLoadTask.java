package com.fenvitec.armedcam_main;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.view.View;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

/**
 * Classe qui charge les photos en background thread
 */
class PhotoLoadTask extends AsyncTask
{
	private File[] sourceFiles;
	final GalleryAC galleryActivity;

	PhotoLoadTask(GalleryAC galleryActivity)
	{
		this.galleryActivity = galleryActivity;
	}

	/**
	 * Lancer les taches d'ajout des photos
	 */
	protected Void loadPhotos(Object... params)
	{
		// vider la liste des fichiers
		this.galleryActivity.photoFiles.clear();

		if (this.sourceFiles != null)
		{
			for (File f : this.sourceFiles)
			{
				// Names containing .jpg anywhere but at the start pass. The match is case
				// sensitive.
				if (f.isFile() && f.getName().indexOf(".jpg") > 0)
				{
					// creer la bitmap
					Bitmap bp = this.galleryActivity.bitmapLoader.loadFileBitmap(f,this.galleryActivity.displayWidth, this.galleryActivity.displayHeight, false);
					// copie son format dans bitmapConfig de la facon a etre modifiable
					Bitmap bpc = bp.copy(Bitmap.Config.ARGB_8888, true);

					// On distingue les photos video des photos normales en
					// appliquant un symbole de play en haut de la photo.
					// si le fichier est une video,
					if (this.galleryActivity.isVideoFile(f))
					{
						// preparer ce qui est necessaire
						Canvas canvas = new Canvas(bpc);
						double sizeDivCof = 1.5;

						int decodePlaySize = (int) (this.galleryActivity.displayHeight / sizeDivCof);
						Bitmap pb = this.galleryActivity.bitmapLoader.loadBitmapFromResource(galleryActivity.getApplicationContext(), R.drawable.gallery_play_button, decodePlaySize, decodePlaySize, false);

						Matrix matrix = new Matrix();

						// calculer la position et taille du symbole de play
						float scale = (float) this.galleryActivity.displayHeight / pb.getHeight();
						// For a 1080x720 display the icon is scaled to 720 px high and shifted
						// 540-360=180 px right, which centres a square icon.
						matrix.postScale(scale, scale);
						matrix.postTranslate((this.galleryActivity.displayWidth / 2) - (this.galleryActivity.displayHeight / 2), 0);

						// ajouter le symbole de play a la photo
						canvas.drawBitmap(pb, matrix, null);

						// ajouter le fichier a la liste
						this.galleryActivity.photoFiles.add(f);
					}
					else
					{
						// One file per published PhotoItem, in the same order, so grid position i
						// maps to files i.
						this.galleryActivity.photoFiles.add(f);
					}

					this.publishProgress(new PhotoItem[] { new PhotoItem(bpc) });
				}
			}
		}
		return null;
	}

	/**
	 * Mise a jour de l'adaptateur
	 */
	protected void updatePhotos(PhotoItem... params)
	{
		GalleryAC.addPhotos(this.galleryActivity, params);
	}

	@Override
	protected Object doInBackground(Object[] params)
	{
		return this.loadPhotos(params);
	}

	@Override
	protected void onPostExecute(Object value)
	{
		super.onPostExecute(value);
		// cacher l'indicateure de progres
		this.galleryActivity.deleteProgress.setVisibility(View.GONE);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		this.sourceFiles = this.galleryActivity.photoDir.listFiles();
		// trier les photos de plus recent a la plus ancienne
		if (this.sourceFiles != null)
		{
			// Arrays.asList writes through to sourceFiles. Order is by path name, so newest first
			// needs names that grow with time.
			Collections.sort(Arrays.asList(this.sourceFiles));
			Collections.reverse(Arrays.asList(this.sourceFiles));
		}
		// examiner s'il y a des photos a afficher
		if (this.sourceFiles != null && this.sourceFiles.length > 0)
		{
			this.galleryActivity.deleteProgress.setVisibility(View.VISIBLE);
		}
		else
		{
			GalleryAC.showMessage(this.galleryActivity, this.galleryActivity.getString(R.string.galleryempty));
		}
	}

	@Override
	protected void onProgressUpdate(Object[] values)
	{
		// The cast holds because publishProgress was handed a PhotoItem[] as its whole varargs
		// array.
		this.updatePhotos((PhotoItem[]) values);
	}
}
