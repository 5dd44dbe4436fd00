package com.fenvitec.armedcam_main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Adapter en charge de charger et prendre en charge les photos dans une grille
 */
class PhotoGridAdapter extends BaseAdapter
{
	final GalleryAC galleryActivity;
	// la liste des photos disponibles
	ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>();
	// la liste des photos temporairement marquees pour suppression
	private ArrayList<PhotoItem> photosBackUp = new ArrayList<PhotoItem>();
	// liste des indexes des photos marquees pour suppression,
	private ArrayList<Integer> photosBackUpIndexes = new ArrayList<Integer>();

	// en lien avec le context de la activity
	private Context context;

	public PhotoGridAdapter(GalleryAC galleryActivity, Context context)
	{
		this.galleryActivity = galleryActivity;
		this.context = context;
	}

	/**
	 * Supprimer le marquage de la suppression a tous les photos, et les demarquer
	 */
	public void restoreAll()
	{
		while (this.photosBackUpIndexes.size() > 0)
		{
			// restorePhoto drops the head entry each time, so this loop ends once every mark is
			// undone.
			this.restorePhoto(this.photosBackUpIndexes.get(0));
		}
	}

	/**
	 * Marquer une photo pour suppression
	 * @param int photoIndex - l'index de la photo a marquer (on le retrouve d'abord a traver la liste des photos)
	 */
	public void markForDeletion(int photoIndex)
	{
		// a partir de la photo, on recupere la bitmap et on la copie dans la liste a restaurer
		Bitmap bp = this.photos.get(photoIndex).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
		// bp is taken before the overlay is drawn below, so restorePhoto can put the unmarked
		// image back, mutable so that it can be marked again.
		PhotoItem backUp = new PhotoItem(bp);

		// enregistrer son index et l'image elle meme
		this.photosBackUpIndexes.add(photoIndex);
		// The two lists grow together: entry k of photosBackUp belongs to index k.
		this.photosBackUp.add(backUp);

		// dessiner sur elle le motif qui reflete la suppression en cours
		Canvas c = new Canvas(this.photos.get(photoIndex).getBitmap());
		// Alpha 125 of 255 greys the photo about half-way. The canvas needs the mutable bitmap
		// made in PhotoLoadTask.
		c.drawARGB(125, 183, 186, 192);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setColor(0xFF726F72);

		// Four segments trace the border; for a 200x100 bitmap: (0,0)-(200,0), (200,0)-(200,100),
		// (200,100)-(0,100), (0,100)-(0,0).
		c.drawLines(new float[] { 0, 0, bp.getWidth(), 0, bp.getWidth(), 0, bp.getWidth(), bp.getHeight(), bp.getWidth(), bp.getHeight(), 0, bp.getHeight(), 0, bp.getHeight(), 0, 0}, paint);
	}

	/**
	 * Ajout d'une photo a la grille
	 * @param photo - la photo a ajouter
	 */
	public void addPhoto(PhotoItem photo)
	{
		this.photos.add(photo);
	}

	/**
	 * Restauration de la photo
	 * @param int photoIndex - l'index de la photo a restaurer
	 */
	public void restorePhoto(int photoIndex)
	{
		// photoIndex must be marked, or indexOf gives -1 and get throws. Removing then inserting
		// keeps every other position unchanged.
		this.photos.remove(photoIndex);
		this.photos.add(photoIndex, this.photosBackUp.get(this.photosBackUpIndexes.indexOf(photoIndex)));

		// The backup is removed before its index, since the index list is what locates it.
		this.photosBackUp.remove(this.photosBackUpIndexes.indexOf(photoIndex));
		this.photosBackUpIndexes.remove(this.photosBackUpIndexes.indexOf(photoIndex));
	}

	/**
	 * On peut appeler cette methode pour lancer la suppression des tous les photos marques pour la suppression
	 * @return true si la suppression s'est passee sans probleme
	 */
	public boolean deleteMarkedPhotos()
	{
		// Highest index first, so removing an entry for ind shifts only positions already handled.
		// The backups follow their indexes, so that those left after a failure still match.
		ArrayList<Integer> marked = new ArrayList<Integer>(this.photosBackUpIndexes);
		ArrayList<PhotoItem> backUps = new ArrayList<PhotoItem>();
		Collections.sort(this.photosBackUpIndexes);
		Collections.reverse(this.photosBackUpIndexes);
		for (Integer i : this.photosBackUpIndexes) backUps.add(this.photosBackUp.get(marked.indexOf(i)));
		this.photosBackUp = backUps;

		boolean result = true;
		while (this.photosBackUpIndexes.size() > 0)
		{
			Log.d("shunami", "photosBackUpIndexes.size(): " + this.photosBackUpIndexes.size());
			Log.d("shunami", "photosBackUp.size(): " + this.photosBackUp.size());

			Log.d("shunami", "files.size(): " + this.galleryActivity.photoFiles.size());
			Log.d("shunami", "gridViewAdapter.photos.size(): " + this.galleryActivity.photoAdapter.photos.size());

			int ind = this.photosBackUpIndexes.get(0);

			Log.d("shunami", "ind: " + ind);
			File toDelete = this.galleryActivity.photoFiles.get(ind);
			// The first failure stops the loop and returns false; that photo and the lower indexes
			// stay marked.
			if (this.galleryActivity.delete(toDelete, ind))
			{
				this.photosBackUpIndexes.remove(0);
				this.photosBackUp.remove(0);
			}
			else
			{
				result = false;
				break;
			}
		}
		return result;
	}

	@Override
	public int getCount()
	{
		return this.photos.size();
	}

	@Override
	public Object getItem(int position)
	{
		return this.photos.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ImageView imageView;
		if (convertView == null)
		{
			imageView = new ImageView(this.context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setPadding(2, 2, 2, 2);
		}
		else
		{
			imageView = (ImageView) convertView;
		}

		Bitmap bp = this.photos.get(position).getBitmap();

		BitmapDrawable drawable = new BitmapDrawable(this.galleryActivity.getResources(), bp);

		// setBackground exists only from API 16.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			imageView.setBackgroundDrawable(drawable);
		} else {
			imageView.setBackground(drawable);
		}

		return imageView;
	}
}
