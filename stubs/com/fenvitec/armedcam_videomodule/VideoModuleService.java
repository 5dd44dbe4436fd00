package com.fenvitec.armedcam_videomodule;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.fenvitec.armedcam_main.game_classes.BaseCPAC;

/**
 * Stand-in for the video module, another app that renders the effects into the recorded video.
 * It renders nothing: it takes the game's intent and walks the `videos` row through its steps to
 * 100 %, as the module reports its progress, so the game's progress display runs to its end.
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
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
