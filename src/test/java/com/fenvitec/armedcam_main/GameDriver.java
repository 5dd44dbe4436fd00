/*
 * Drives GunSurfaceView's drawing loop by hand in Robolectric tests. The constructor stops the
 * view and puts this object into its holder field. After that, each run() locks a canvas here,
 * draws into a fresh bitmap, and the post clears running, so run() returns after one frame.
 * frame() draws only when the game has set drawRequested. play() advances the main looper in 25 ms
 * steps and tries a frame after each one. touch() and tap() send touch events at (100, 100). Build
 * it only after the activity is set up, since it reads game.gameLoop.
 */
package com.fenvitec.armedcam_main;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.fenvitec.armedcam_main.game_classes.GunSurfaceView;

import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs GunSurfaceView's own loop one frame at a time on the test thread. Robolectric's surface
 * holder has no surface, so the view gets one that draws into a bitmap and ends run() after each
 * frame.
 */
class GameDriver implements SurfaceHolder {
    final GunSurfaceView view;
    final Surface surface = new Surface() {
        @Override
        public boolean isValid() {
            return true;
        }
    };
    Bitmap lastFrame;

    GameDriver(GameAC game) {
        view = game.gameLoop;
        view.stop();
        ReflectionHelpers.setField(view, "holder", this);
    }

    /** Draws one frame if the game asked for one; true if it did. */
    boolean frame() {
        if (!view.drawRequested) return false;
        // Reset on every call because unlockCanvasAndPost clears it after each frame.
        ReflectionHelpers.setField(view, "running", true);
        view.run();
        return true;
    }

    /** Lets the handler's messages and the frames run for the given game time. */
    void play(long ms) {
        // play(1000) runs 40 steps of 25 ms; a remainder rounds up, so play(30) runs two steps, at
        // t = 0 and t = 25, advancing 50 ms.
        for (long t = 0; t < ms; t += 25) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            frame();
        }
        // A last idle runs messages already due without moving the clock further.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void touch(int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, 100, 0));
    }

    void tap() {
        touch(MotionEvent.ACTION_DOWN);
        touch(MotionEvent.ACTION_UP);
    }

    public Surface getSurface() { return surface; }
    public Canvas lockCanvas() {
        // A new bitmap per frame, so lastFrame holds only the latest frame, sized from GameAC's
        // static screen size.
        lastFrame = Bitmap.createBitmap(GameAC.screenWidth, GameAC.screenHeight, Bitmap.Config.ARGB_8888);
        return new Canvas(lastFrame);
    }
    public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
    public void unlockCanvasAndPost(Canvas canvas) { ReflectionHelpers.setField(view, "running", false); }
    public void addCallback(Callback callback) { }
    public void removeCallback(Callback callback) { }
    public boolean isCreating() { return false; }
    public void setType(int type) { }
    public void setFixedSize(int width, int height) { }
    public void setSizeFromLayout() { }
    public void setFormat(int format) { }
    public void setKeepScreenOn(boolean screenOn) { }
    public Rect getSurfaceFrame() { return new Rect(0, 0, GameAC.screenWidth, GameAC.screenHeight); }
}
