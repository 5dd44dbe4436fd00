/*
 * Fills GameAC.frameBitmaps for GameAC.currentGun on a worker thread. onPreExecute raises
 * game.busy and empties the shared lists on the UI thread, doInBackground appends each animation
 * block in a fixed order, and onPostExecute lowers busy again. The order of the blocks is the
 * index layout, so inserting or reordering a block shifts the index of every later frame.
 */
package com.fenvitec.armedcam_main;

import android.os.AsyncTask;

import com.fenvitec.armedcam_main.game_classes.GunData;

/**
 * Loads the current gun's frames into GameAC.frameBitmaps, with their names in frameNames, in the
 * blocks GunSurfaceView.computeFrameIndex reads: deploy, pre-shot, shot, normal, post-shot, second
 * shot and its resting frame, pre-reload, reload, post-reload, zoom, normal zoomed, zoom shot, and
 * the partly empty magazine frame last. Message 1 waits while busy, then draws.
 */
class FrameLoaderTask extends AsyncTask<Object, Object, Object> {
    final GameAC game;

    FrameLoaderTask(GameAC game) {
        this.game = game;
    }

    @Override
    protected void onPreExecute() {
        game.busy = true;
        GameAC.frameBitmaps.clear();
        GameAC.frameNames.clear();
    }

    @Override
    protected Object doInBackground(Object... params) {
        GunData gun = GameAC.currentGun;
        block(gun, "_deploy", gun.deployFrames);
        block(gun, "_preshot", gun.preShotFrames);
        block(gun, "_shot", gun.shotFrames);
        add(gun, "_normal", -1);
        block(gun, "_postshot", gun.postShotFrames);
        block(gun, "_shot2", gun.secondShotFrames);
        // frameCount gives 0 both for no frames and for a lone 00, so _normal2 is added only when
        // shot2 has at least frames 00 and 01.
        if (gun.secondShotFrames > 0) add(gun, "_normal2", -1);
        block(gun, "_prereload", gun.preReloadFrames);
        block(gun, "_reload", gun.reloadFrames);
        block(gun, "_postreload", gun.postReloadFrames);
        // Only zoom 1 has zoom frames; a zoom-2 gun gets none of these three blocks.
        if (gun.zoom == 1) {
            block(gun, "_zoom", gun.zoomFrames);
            add(gun, "_normal_zoom", -1);
            block(gun, "_zoomshot", gun.zoomShotFrames);
        }
        if (gun.magazineFrame) add(gun, "_normalx", -1);
        return null;
    }

    /** Frames 00..count, when the gun has the first of them. */
    private void block(GunData gun, String state, int count) {
        // getIdentifier returns 0 for a missing drawable, so when a gun has no frame 00 for this
        // state the whole block adds nothing.
        if (GameAC.resources.getIdentifier("gun_" + gun.name + state + "00", "drawable", gun.packageName) == 0) return;
        // count is the last frame number, so the loop adds count + 1 bitmaps; a count of 3 loads
        // 00 to 03.
        for (int i = 0; i <= count; i++) add(gun, state, i);
    }

    private void add(GunData gun, String suffix, int index) {
        GameAC.frameBitmaps.add(GameAC.bitmapLoader.loadAndRegisterBitmap(GameAC.appContext, "gun_", gun.name, suffix, index));
    }

    @Override
    protected void onPostExecute(Object result) {
        game.busy = false;
    }
}
