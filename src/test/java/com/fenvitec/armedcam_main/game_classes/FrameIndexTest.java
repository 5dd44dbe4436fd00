/*
 * Starts GameAC with per-frame loading off and waits until twelve frame names are loaded. It then
 * sets each game state, zoom and frame index by hand and checks which frame name computeFrameIndex
 * picks. The flags it changes are static, so they stay set for later tests unless put back.
 */
package com.fenvitec.armedcam_main.game_classes;

import android.content.Context;
import android.os.Looper;

import com.fenvitec.armedcam_main.GameAC;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The preloaded frames (FrameLoaderTask) are read back at the index each state computes. */
@RunWith(RobolectricTestRunner.class)
public class FrameIndexTest {

    @After
    public void perFrameAgain() {
        // perFrameLoading is static and the test clears it, so it is put back here even when an
        // assertion fails.
        GameAC.perFrameLoading = true;
    }

    @Test
    public void everyStateReadsItsOwnFrame() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putBoolean("howto", false).commit();
        GameAC.perFrameLoading = false;
        GameAC game = Robolectric.buildActivity(GameAC.class).setup().get();
        GunSurfaceView view = ReflectionHelpers.getField(game, "gameLoop");
        view.stop();
        // Polls for up to 50 rounds of 20 ms, about one second, idling the main looper each round
        // so work posted to it runs; it stops early once twelve names are in.
        for (int i = 0; i < 50 && GameAC.frameNames.size() < 12; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(12, GameAC.frameBitmaps.size());

        expect(view, 1, false, 1, "deploy01");
        expect(view, 2, false, 1, "shot01");
        expect(view, 3, false, 0, "normal");
        expect(view, 4, false, 1, "reload01");
        expect(view, 5, false, 1, "zoom01");
        expect(view, 3, true, 0, "normal_zoom");
        expect(view, 2, true, 1, "zoomshot01");
        // a full magazine rests on the plain frame, as drawGun draws it
        GameAC.currentGun.magazineFrame = true;
        expect(view, 3, false, 0, "normal");
    }

    /**
     * For example state 2, not zoomed, frame 1 must resolve to the package name followed by
     * /gun_colt1911_shot01.
     */
    static void expect(GunSurfaceView view, int state, boolean zoomed, int frame, String name) {
        GameAC.gameState = state;
        GameAC.zoomed = zoomed;
        ReflectionHelpers.setField(view, "frameIndex", frame);
        assertEquals(RuntimeEnvironment.getApplication().getPackageName() + "/gun_colt1911_" + name,
                GameAC.frameNames.get(view.computeFrameIndex(1)));
    }
}
