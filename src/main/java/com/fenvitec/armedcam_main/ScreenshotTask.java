/*
 * Saves a photo with the gun on it. The constructor renders the gun overlay on the calling thread
 * when the shot is taken. doInBackground decodes the camera JPEG, stretches it to the overlay's
 * size, draws the overlay on top and writes a JPEG named by the current time into
 * GalleryAC.photoDirectory. onPostExecute then shows a toast saying whether a file came back.
 */
package com.fenvitec.armedcam_main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

/**
 * Lays the gun (GunSurfaceView.renderToBitmap) over the camera's JPEG and saves the result as a
 * .jpg in the photo folder.
 */
class ScreenshotTask extends AsyncTask<byte[], Object, File> {
    final GameAC activity;
    final Bitmap overlay;

    ScreenshotTask(GameAC activity) {
        this.activity = activity;
        // Rendered now rather than in the background, so the overlay matches what was on screen at
        // the moment of the shot.
        this.overlay = activity.gameLoop.renderToBitmap();
    }

    @Override
    protected File doInBackground(byte[]... data) {
        Bitmap photo = BitmapFactory.decodeByteArray(data[0], 0, data[0].length);
        Bitmap merged = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(merged);
        // The photo is scaled to fill the overlay's whole size, whatever its own aspect ratio;
        // data that fails to decode leaves only the gun on a blank bitmap.
        if (photo != null) canvas.drawBitmap(photo, null, new Rect(0, 0, merged.getWidth(), merged.getHeight()), null);
        canvas.drawBitmap(overlay, 0, 0, null);
        File file = new File(GalleryAC.photoDirectory(activity), Calendar.getInstance().getTimeInMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            merged.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            // A null result tells onPostExecute to report failure.
            return null;
        }
        return file;
    }

    @Override
    protected void onPostExecute(File file) {
        Toast.makeText(activity, activity.getString(file != null ? R.string.photosaved : R.string.photofailed), Toast.LENGTH_SHORT).show();
    }
}
