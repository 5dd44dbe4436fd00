/*
 * Robolectric tests open GameAC from MainAC's game button, with settings written beforehand, and
 * drive it through a GameDriver. They cover firing, an empty magazine, reloading, zoom and a
 * sniper scope, round-by-round reloads and an explosion of a sample gun, hit effect sizes on a
 * low-density screen, the tutorial, the bullet count buttons, and layout options. Checks read
 * GameAC's static fields such as currentGun and gameState, the HUD views, the last drawn frame,
 * and Robolectric's shadows of the sound pool and vibrator.
 */
package com.fenvitec.armedcam_main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameACTest {
    GameAC game;
    GameDriver driver;

    /**
     * Writes only these three keys and keeps the others. commit writes them before the activity is
     * built, so call this before startFromMenu.
     */
    static void options(boolean howto, boolean vibrate, boolean unlimited) {
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putBoolean("howto", howto).putBoolean("options.vibrate", vibrate)
                .putBoolean("options.unlimammo", unlimited).commit();
    }

    /** Opens the game from the menu's game button, as a user does. */
    void startFromMenu() {
        MainAC menu = Robolectric.buildActivity(MainAC.class).setup().get();
        menu.findViewById(R.id.gameButton).performClick();
        Intent started = shadowOf(menu).getNextStartedActivity();
        // Asserting the target class catches a game button that starts some other screen.
        assertEquals(GameAC.class.getName(), started.getComponent().getClassName());
        game = Robolectric.buildActivity(GameAC.class, started).setup().get();
        driver = new GameDriver(game);
        driver.play(1000);
    }

    @Test
    public void deployShootEmptyReloadZoom() {
        options(false, true, false);
        startFromMenu();
        assertEquals("colt1911", GameAC.currentGun.name);
        assertEquals(3, GameAC.gameState);
        assertEquals("7", game.magazineView.getText().toString());
        assertEquals("35", game.ammoView.getText().toString());

        // A single frame is drawn between DOWN and UP, so lastFrame holds the muzzle flash.
        driver.touch(MotionEvent.ACTION_DOWN);
        driver.frame();
        // the muzzle flash is drawn left of the barrel's end, where the gun does not cover it
        android.graphics.Rect muzzle = GameAC.effects.muzzleRect;
        int flash = driver.lastFrame.getPixel(muzzle.centerX() - 5, muzzle.centerY());
        assertEquals(255, Color.red(flash));
        assertTrue(Color.green(flash) > 100);
        driver.touch(MotionEvent.ACTION_UP);
        driver.play(1000);
        assertEquals("6", game.magazineView.getText().toString());
        assertTrue(shadowOf(GameAC.soundPool).wasResourcePlayed(R.raw.snd_shot));
        // With vibrate on, the shot vibrates for 50 ms.
        assertEquals(50, shadowOf(game.vibrator).getMilliseconds());

        // Six rounds remain, so the seventh tap meets an empty magazine: the count stays 0 and
        // gameState is 3 again.
        for (int i = 0; i < 7; i++) {
            driver.tap();
            driver.play(1000);
        }
        assertEquals("0", game.magazineView.getText().toString());
        assertEquals(0, GameAC.currentGun.patron);
        assertEquals(3, GameAC.gameState);

        game.magazineView.performClick();
        driver.play(2000);
        // The reload fills the magazine to 7 from the reserve: 35 - 7 = 28.
        assertEquals("7", game.magazineView.getText().toString());
        assertEquals("28", game.ammoView.getText().toString());

        game.scopeView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Right after the click gameState is 5; after playing, zoomed is set and the state is back
        // to 3.
        assertEquals(5, GameAC.gameState);
        driver.play(1000);
        assertTrue(GameAC.zoomed);
        assertEquals(3, GameAC.gameState);
        game.scopeView.performClick();
        driver.play(1000);
        assertFalse(GameAC.zoomed);
        assertEquals(3, GameAC.gameState);
    }

    @Test
    public void vibrationOffAndUnlimitedAmmoKeepsTheReserveFull() {
        options(false, false, true);
        startFromMenu();
        driver.tap();
        driver.play(1000);
        // With vibrate off, the shot records 0 ms of vibration.
        assertEquals(0, shadowOf(game.vibrator).getMilliseconds());
        game.magazineView.performClick();
        driver.play(2000);
        assertEquals(7, GameAC.currentGun.patron);
        // With unlimited ammo, the reserve boezapas equals maxPatron after the reload.
        assertEquals(GameAC.currentGun.maxPatron, GameAC.currentGun.boezapas);
    }

    @Test
    public void holdingFiresUntilTheMagazineIsEmptyThenStops() {
        options(false, true, false);
        startFromMenu();
        driver.touch(MotionEvent.ACTION_DOWN);
        // Holding for 5000 fires the whole magazine but reloads nothing, so the reserve stays at
        // 35.
        driver.play(5000);
        assertEquals(0, GameAC.currentGun.patron);
        assertEquals(35, GameAC.currentGun.boezapas);
        driver.touch(MotionEvent.ACTION_UP);
        driver.play(1000);
        assertEquals(3, GameAC.gameState);
        assertEquals("0", game.magazineView.getText().toString());
    }

    /** The placeholder gun, inserted as a pack would, is the last gun chosen. */
    static void sampleGun(int type, int subtype, int reloadType, int zoom) {
        // Must run before startFromMenu so that the game reads lastgun as it starts.
        GunsTest.insertSample(type, subtype, reloadType, zoom);
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("lastgun", GunsTest.SAMPLE).commit();
    }

    @Test
    public void roundByRoundReloadRunsOnTheGunsOwnFramesWhileThereIsRoomAndReserve() {
        options(false, true, false);
        sampleGun(3, 0, 1, 0);
        startFromMenu();
        // Three shots leave 2, so this sample's magazine holds 5.
        for (int i = 0; i < 3; i++) {
            driver.tap();
            driver.play(1000);
        }
        assertEquals("2", game.magazineView.getText().toString());
        game.magazineView.performClick();
        driver.play(3000);
        assertEquals(3, GameAC.gameState);
        // The reload adds 3 to reach 5, leaving 10 - 3 = 7 in reserve.
        assertEquals("5", game.magazineView.getText().toString());
        assertEquals("7", game.ammoView.getText().toString());

        // With room for 3 but a reserve of only 1, one round goes in: patron 3, boezapas 0.
        GameAC.currentGun.patron = 2;
        GameAC.currentGun.boezapas = 1;
        game.magazineView.performClick();
        driver.play(3000);
        assertEquals(3, GameAC.currentGun.patron);
        assertEquals(0, GameAC.currentGun.boezapas);
    }

    @Test
    public void aSniperScopeShowsReadyToFireHidesAndStepsAsideForAReload() {
        options(false, true, false);
        sampleGun(3, 0, 0, 2);
        startFromMenu();
        View scope = game.findViewById(R.id.sniperviewRL);
        // With zoom 2, the scope view shows after the click and the state is 3 again.
        game.scopeView.performClick();
        driver.play(500);
        assertEquals(View.VISIBLE, scope.getVisibility());
        assertEquals(3, GameAC.gameState);
        driver.tap();
        driver.play(1000);
        // One shot through the scope leaves 4 of 5.
        assertEquals(4, GameAC.currentGun.patron);
        game.scopeView.performClick();
        driver.play(500);
        assertEquals(View.INVISIBLE, scope.getVisibility());

        // Reloading while zoomed hides the scope at once and shows it again when the reload ends
        // with 5 rounds.
        game.scopeView.performClick();
        game.magazineView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, scope.getVisibility());
        driver.play(1000);
        assertEquals(View.VISIBLE, scope.getVisibility());
        assertEquals(5, GameAC.currentGun.patron);
        game.scopeView.performClick();
    }

    /** Type 11's explosion has a delay base of 1, and is heard all the same. */
    @Test
    public void anExplosionOfType11IsHeard() {
        options(false, true, false);
        sampleGun(1, 11, 0, 0);
        startFromMenu();
        driver.tap();
        driver.play(2000);
        // Playbacks of both explosion sounds are pooled so the check does not depend on which one
        // plays. Exactly one must occur, with a left volume above 0.
        List<ShadowSoundPool.Playback> blasts = new ArrayList<>(shadowOf(GameAC.soundPool).getResourcePlaybacks(R.raw.fx_explo_0));
        blasts.addAll(shadowOf(GameAC.soundPool).getResourcePlaybacks(R.raw.fx_explo_1));
        assertEquals(1, blasts.size());
        assertTrue(blasts.get(0).leftVolume > 0);
    }

    /** On a low-density screen (0.75) the blood and sparks of a hit keep their size. */
    @Test
    @Config(qualifiers = "land-ldpi")
    public void hitEffectsKeepTheirSizeOnALowDensityScreen() {
        options(false, true, false);
        startFromMenu();
        driver.tap();
        driver.play(100);
        // The bounds are 2 × (75 - 38) = 74 pixels for blood and 2 × 75 = 150 for sparks, checked
        // 100 after the shot.
        assertTrue(GameAC.effects.bloodRect.width() >= 2 * (75 - 38));
        assertTrue(GameAC.effects.sparkRect.width() >= 2 * 75);
    }

    @Test
    public void tutorialShowsUntilDismissed() {
        // Clearing every setting leaves no howto key, so the overlay shows and gameState is 0.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit().clear().commit();
        startFromMenu();
        View howto = game.findViewById(R.id.howtolayout);
        assertEquals(View.VISIBLE, howto.getVisibility());
        assertEquals(0, GameAC.gameState);
        howto.performClick();
        driver.play(1000);
        assertEquals(View.GONE, howto.getVisibility());
        assertEquals(3, GameAC.gameState);
        // A second start keeps the overlay gone, so the dismissal is stored.
        startFromMenu();
        assertEquals(View.GONE, game.findViewById(R.id.howtolayout).getVisibility());
    }

    @Test
    public void bulletButtonsChangeTheCountWithinOneToEightAndKeepIt() {
        options(false, true, false);
        startFromMenu();
        game.findViewById(R.id.bulletMinus).performClick();
        assertEquals("1", game.bulletsText.getText().toString());
        // One minus press shows 1, the low end. Nine plus presses from there would reach 10, but
        // the count stops at 8.
        for (int i = 0; i < 9; i++) game.findViewById(R.id.bulletPlus).performClick();
        assertEquals("8", game.bulletsText.getText().toString());
        startFromMenu();
        // A new start shows the stored 8.
        assertEquals("8", game.bulletsText.getText().toString());
    }

    @Test
    public void photoModuleAndTinyButtonOptionsShapeTheScreen() {
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putBoolean("howto", false).putBoolean("options.photomodule", false).putBoolean("options.tinybut", true).commit();
        startFromMenu();
        assertEquals(View.GONE, game.photoButton.getVisibility());
        assertEquals(View.GONE, game.recordButton.getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.hudLayout).getVisibility());
        // tinybut scales the buttons layout to exactly GameAC.TINY; the delta is 0.
        assertEquals(GameAC.TINY, game.findViewById(R.id.buttonsLayout).getScaleX(), 0);
    }
}
