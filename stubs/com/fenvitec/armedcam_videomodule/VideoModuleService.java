package com.fenvitec.armedcam_videomodule;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.fenvitec.armedcam_main.GalleryAC;
import com.fenvitec.armedcam_main.game_classes.BaseCPAC;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the video module, another app that renders the effects into the recorded video.
 * It renders nothing: it takes the game's intent and walks the `videos` row through its steps to
 * 100 %, as the module reports its progress, so the game's progress display runs to its end.
 * At the end it leaves the finished video's picture, <filename>.jpg beside <filename>.mp4 in the
 * game's photo folder, as the gallery lists a video: a plain grey picture, since it renders nothing.
 */
public class VideoModuleService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Uri row = Uri.withAppendedPath(BaseCPAC.VIDEOS_URI, String.valueOf(intent.getIntExtra("id", -1)));
        // with pro there is no watermark step: two steps instead of three
        int steps = intent.getBooleanExtra("friendlyfire", false) ? 2 : 3;
        for (int step = 0; step < steps; step++) {
            ContentValues values = new ContentValues();
            values.put("step", step);
            values.put("percent", 100);
            getContentResolver().update(row, values, null, null);
        }
        Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.DKGRAY);
        File jpg = new File(GalleryAC.photoDirectory(this), intent.getStringExtra("filename") + ".jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e("armedcam", "video picture: " + e);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
