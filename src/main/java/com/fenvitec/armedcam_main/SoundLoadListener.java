package com.fenvitec.armedcam_main;

import android.media.SoundPool;

/**
 * Plays the sound at index 5 once it has loaded, if the game is active.
 */

class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    GameAC activity;

    SoundLoadListener(GameAC activity) {
        this.activity = activity;
    }


    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // This is called for every loaded sample; only sound 5 plays, and only while the game is
        // active.
        if (GameAC.soundIds[5] == sampleId && GameAC.active) {
            soundPool.play(GameAC.soundIds[5], 1.0f, 1.0f, 0, 0, 1.0f);
        }
    }
}
