/*
 * Robolectric tests, run in landscape, of gun choice in GameAC and of the content provider behind
 * it. Each test starts with cleared settings, howto and debugMode off, a freshly set-up GameAC,
 * and a GameDriver that has played one second of game time. insertSample adds a gun row the way a
 * pack would. swipe and tile drive the swipe area and the menu's type tiles. The checks read
 * GameAC's static current gun, mode and game state, with keys compared as name|package strings.
 */
package com.fenvitec.armedcam_main;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenvitec.armedcam_main.game_classes.BaseCPAC;
import com.fenvitec.armedcam_main.game_classes.GunData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class GunsTest {
    static final String PACKAGE = "com.fenvitec.armedcam_main";
    /**
     * The form GameAC.gunKey gives: the name, a bar, then the package.
     */
    static final String SAMPLE = "sample|" + PACKAGE, COLT = "colt1911|" + PACKAGE;
    GameAC game;
    GameDriver driver;

    @Before
    public void fresh() {
        // commit rather than apply, so the values are written before open() builds the activity
        // that reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit().clear()
                .putBoolean("howto", false).commit();
        // debugMode is static and outlives the activity, so it is reset by hand; one test below
        // turns it on.
        GameAC.debugMode = false;
        open();
    }

    void open() {
        // Also used mid-test to reopen the game over the same stored settings.
        game = Robolectric.buildActivity(GameAC.class).setup().get();
        driver = new GameDriver(game);
        driver.play(1000);
    }

    /** A gun with placeholder frames under its name, as a pack would register it. */
    static void insertSample(int type, int subtype, int reloadType, int zoom) {
        // Only type, subtype, reload type and zoom vary per call; the name "sample" is what makes
        // the row's key equal SAMPLE.
        ContentValues sample = GunData.toContentValues(PACKAGE, false, "sample", type, subtype, 200, reloadType, 263, 147, 0, 0,
                5, 5, 10, 0, zoom, 0, false, true, false, "Sample", "xx");
        RuntimeEnvironment.getApplication().getContentResolver().insert(BaseCPAC.GUNS_URI, sample);
        // The first test depends on this idle: only after it does tile 3 show at full alpha.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void swipe(float fromX, float toX) {
        View area = game.findViewById(R.id.swipeArea);
        // Both events use time 0 and y = 50; only x differs, so 300 to 50 is a leftward swipe and
        // 50 to 300 a rightward one.
        area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, 50, 0));
        driver.play(1000);
    }

    View tile(int type) {
        // Tiles are found by their tag, which is the gun type as a string.
        return ((LinearLayout) game.findViewById(R.id.tilesLayout)).findViewWithTag(String.valueOf(type));
    }

    @Test
    public void aPackGunIsListedAndChosenBySwipeAndListAndKeptAsLastGun() {
        // Half alpha marks a type with no gun; once the sample of type 3 is inserted the tile goes
        // to full alpha.
        assertEquals(0.5f, tile(3).getAlpha(), 0);
        insertSample(3, 0, 0, 0);
        assertEquals(1f, tile(3).getAlpha(), 0);

        swipe(300, 50);
        assertEquals(SAMPLE, GameAC.gunKey(GameAC.currentGun));
        // The magazine and ammo views then show 5 and 10, as given in the sample's values.
        assertEquals("5", game.magazineView.getText().toString());
        assertEquals("10", game.ammoView.getText().toString());
        // nothing lies beyond the highest type: sound 2
        swipe(300, 50);
        assertEquals(SAMPLE, GameAC.gunKey(GameAC.currentGun));
        assertTrue(shadowOf(GameAC.soundPool).wasResourcePlayed(R.raw.snd_deny));
        swipe(50, 300);
        assertEquals(COLT, GameAC.gunKey(GameAC.currentGun));
        // nothing lies below the lowest type, colt1911's 2: sound 2
        shadowOf(GameAC.soundPool).clearPlayed();
        swipe(50, 300);
        assertEquals(COLT, GameAC.gunKey(GameAC.currentGun));
        assertTrue(shadowOf(GameAC.soundPool).wasResourcePlayed(R.raw.snd_deny));

        // the menu: tile 3 lists the sample gun, a tap on it chooses it
        game.findViewById(R.id.menuButton).performClick();
        View t = tile(3);
        // Only an ACTION_UP is sent to the tile, and that is enough for it to act.
        t.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        // gunKeys can fill only after real time passes, so this sleeps and idles for up to about a
        // second until it has an entry.
        for (int i = 0; i < 100 && game.gunKeys.isEmpty(); i++) {
            try { Thread.sleep(10); } catch (InterruptedException e) { }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(java.util.Collections.singletonList(SAMPLE), game.gunKeys);
        ListView list = (ListView) game.findViewById(R.id.gunsLV);
        // Position 0 is the list's only row, the sample gun.
        list.performItemClick(null, 0, 0);
        driver.play(1000);
        assertEquals(SAMPLE, GameAC.gunKey(GameAC.currentGun));
        assertEquals(0, GameAC.mode);
        assertEquals(3, GameAC.gameState);

        // Reopening over the same settings; the sample must still be the current gun.
        open();
        assertEquals(SAMPLE, GameAC.gunKey(GameAC.currentGun));
    }

    @Test
    public void aDisabledTilePlaysSoundTwoAndOpensNothing() {
        game.findViewById(R.id.menuButton).performClick();
        // false means the tile did not consume the touch; no gun of type 5 has been inserted in
        // this test.
        assertFalse(tile(5).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0)));
        assertTrue(shadowOf(GameAC.soundPool).wasResourcePlayed(R.raw.snd_deny));
        assertEquals(View.VISIBLE, tile(5).getVisibility());
    }

    @Test
    public void gpacButtonStartsItsActivityAndWithNoPacksTheDebugPromptTurnsDebugOn() {
        ContentValues gpac = new ContentValues();
        gpac.put("name", "Range");
        gpac.put("activity", "com.example.pack.RangeActivity");
        // The package the test expects in the started intent is the activity name up to its last
        // dot: com.example.pack.RangeActivity gives com.example.pack.
        game.getContentResolver().insert(BaseCPAC.GPAC_URI, gpac);
        game.findViewById(R.id.menuButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Opening the menu with no pack guns brings up the debug prompt; its positive button turns
        // debugMode on.
        android.app.AlertDialog prompt = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GameAC.debugMode);

        LinearLayout packs = (LinearLayout) game.findViewById(R.id.packsLayout);
        // One child per gpac row, here only the Range row inserted above.
        assertEquals(1, packs.getChildCount());
        packs.getChildAt(0).performClick();
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals("com.example.pack.RangeActivity", started.getComponent().getClassName());
        assertEquals("com.example.pack", started.getComponent().getPackageName());
        // The row's name reaches the pack's activity as the gpac extra.
        assertEquals("Range", started.getCharSequenceExtra("gpac").toString());
    }

    @Test
    public void providerQueriesInsertsUpdatesAndDeletesSingleRows() {
        android.content.ContentResolver resolver = game.getContentResolver();
        // The same round trip runs on each table: insert, read by row URI, update, query by the
        // new value, delete, then read again.
        for (Uri table : new Uri[]{BaseCPAC.GUNS_URI, BaseCPAC.VIDEOS_URI, BaseCPAC.GPAC_URI}) {
            ContentValues values = new ContentValues();
            values.put("name", "row");
            Uri row = resolver.insert(table, values);
            android.database.Cursor c = resolver.query(row, null, null, null, null);
            assertEquals(1, c.getCount());
            c.close();
            values.put("name", "changed");
            // update and delete on a row URI each report exactly one row.
            assertEquals(1, resolver.update(row, values, null, null));
            c = resolver.query(table, new String[]{"name"}, "name = ?", new String[]{"changed"}, null);
            assertEquals(1, c.getCount());
            c.close();
            assertEquals(1, resolver.delete(row, null, null));
            // After the delete, the row URI gives an empty cursor, not null.
            c = resolver.query(row, null, null, null, null);
            assertEquals(0, c.getCount());
            c.close();
        }
        // the seeded gun is there
        android.database.Cursor guns = resolver.query(BaseCPAC.GUNS_URI, null, "name = ?", new String[]{"colt1911"}, null);
        assertEquals(1, guns.getCount());
        guns.close();
    }
}
