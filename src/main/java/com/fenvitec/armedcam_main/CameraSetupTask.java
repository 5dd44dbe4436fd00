package com.fenvitec.armedcam_main;

import android.hardware.Camera;
import android.os.Build;

import java.util.List;

/**
 * Sets auto focus on the camera preview when supported and adds the preview
 * to the layout, at index 1 on API levels above 18 and at index 0 otherwise.
 */
class CameraSetupTask implements Runnable {
    GameAC activity;

    CameraSetupTask(GameAC activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int index;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            index = 1;
        } else {
            index = 0;
        }
        List<String> focusModes;
        // The preview carries "camera" as both description and tag, so it can be found either way.
        activity.cameraController.setContentDescription("camera");
        activity.cameraController.setTag("camera");
        // Focus becomes "auto" only when the camera lists that mode; otherwise the camera's focus
        // is left as it is.
        focusModes = activity.cameraController.camera.getParameters().getSupportedFocusModes();
        if (focusModes.contains("auto")) {
            Camera.Parameters params = activity.cameraController.camera.getParameters();
            params.setFocusMode("auto");
            activity.cameraController.camera.setParameters(params);
            focusModes.clear();

        }
        // Index 1 requires the layout to already hold at least one child, else addView throws.
        activity.previewLayout.addView(activity.cameraController, index);
    }
}
