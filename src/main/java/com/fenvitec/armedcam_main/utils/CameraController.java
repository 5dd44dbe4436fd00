/*
 * Shows the camera preview on this surface and records it to MP4. Recording state lives in static
 * fields, so other classes reach it without an instance. startRecording resets codeLabels and the
 * start times. stopRecording stores the stop time and sends message 50 to GameAC.handler.
 * getRecordInfo then turns the labels and times into values for the videos table, so it only means
 * something after stopRecording.
 */
package com.fenvitec.armedcam_main.utils;

import android.content.ContentValues;
import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.fenvitec.armedcam_main.GameAC;
import com.fenvitec.armedcam_main.game_classes.CodeLabel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The camera preview and the video recorder. While recording, GunSurfaceView adds one CodeLabel
 * per drawn frame, timed from startTime.
 */
public class CameraController extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * True only between a successful startRecording and the next stopRecording; stopRecording
     * returns early while it is false.
     */
    public static boolean recording = false;
    public static ArrayList<CodeLabel> codeLabels = new ArrayList<CodeLabel>();
    /**
     * startTime and recordStartTime start out equal; getRecordInfo subtracts pausedDuration from
     * the recorded time.
     */
    public static long startTime, recordStartTime, pausedDuration;

    public Camera camera;
    public String fileName;
    MediaRecorder recorder;
    long stopTime;

    public CameraController(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // The preview starts as soon as the surface exists; if this fails, the error is only
            // logged and the surface stays blank.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Log.e("armedcam", "camera preview: " + e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /** Records the camera into a new .mp4 in dir; fileName is its name without the extension. */
    public boolean startRecording(File dir) {
        // Set even when recording then fails to start.
        fileName = String.valueOf(Calendar.getInstance().getTimeInMillis());
        recorder = new MediaRecorder();
        try {
            // The camera must be unlocked before MediaRecorder can take it. The setters must keep
            // this order: source, then output format, then encoder and output file, then prepare
            // and start.
            camera.unlock();
            recorder.setCamera(camera);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setOutputFile(new File(dir, fileName + ".mp4").getPath());
            recorder.setPreviewDisplay(getHolder().getSurface());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            Log.e("armedcam", "recorder: " + e);
            // On failure the recorder is released and the camera locked again, so the preview can
            // keep using it; the static state is left untouched and recording stays false.
            recorder.release();
            camera.lock();
            return false;
        }
        // Reset only after start succeeds, so the last recording's labels stay until a new
        // recording actually begins.
        codeLabels.clear();
        startTime = recordStartTime = Calendar.getInstance().getTimeInMillis();
        pausedDuration = 0;
        recording = true;
        return true;
    }

    /** Stops the recorder and hands the recording on (message 50). */
    public void stopRecording() {
        if (!recording) return;
        recording = false;
        stopTime = Calendar.getInstance().getTimeInMillis();
        try {
            // stop throws when the recorder received no usable data, for example when it is
            // stopped right after starting; the error is logged, and release and lock still run.
            recorder.stop();
        } catch (RuntimeException e) {
            Log.e("armedcam", "recorder stop: " + e);
        }
        recorder.release();
        camera.lock();
        // GameAC's handler is static, so the stop is reported without a reference to the activity.
        GameAC.handler.sendEmptyMessage(50);
    }

    /**
     * What the video module needs from the last recording, as `videos` columns: the CodeLabels
     * as events (a JSON array of {code, label}), the duration in ms, the frames drawn per second
     * and the video and screen sizes.
     */
    public ContentValues getRecordInfo() {
        ContentValues info = new ContentValues();
        JSONArray events = new JSONArray();
        try {
            for (CodeLabel label : codeLabels) events.put(new JSONObject().put("code", label.code).put("label", label.label));
        } catch (JSONException e) {
            Log.e("armedcam", "events: " + e);
        }
        // Example: stopped 10,000 ms after recordStartTime with 2,000 ms paused gives 8,000 ms,
        // and 240 labels then give 240 * 1000 / 8000 = 30 fps. A duration of 0 or less gives fps 0
        // instead of dividing.
        long duration = stopTime - recordStartTime - pausedDuration;
        // The preview size is used as the video size, written as width x height, for example
        // 1280x720.
        Camera.Size size = camera.getParameters().getPreviewSize();
        info.put("events", events.toString());
        info.put("video_duration", duration);
        info.put("fps", duration > 0 ? codeLabels.size() * 1000f / duration : 0f);
        info.put("video_size", size.width + "x" + size.height);
        info.put("screen_size", GameAC.screenWidth + "x" + GameAC.screenHeight);
        return info;
    }
}
