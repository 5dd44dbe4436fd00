/*
 * Camera picture callback that restarts the preview, which stops after a capture, and passes the
 * captured bytes to a new ScreenshotTask.
 */
package com.fenvitec.armedcam_main;

import android.hardware.Camera;

class PhotoTakenCallback implements Camera.PictureCallback{
    GameAC activity;

    PhotoTakenCallback(GameAC activity) {
        this.activity=activity;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
            camera.startPreview();
            new ScreenshotTask(activity).execute(data);
        }
}
