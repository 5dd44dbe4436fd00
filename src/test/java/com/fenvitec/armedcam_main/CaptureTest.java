/*
 * Robolectric tests take GameAC through saving a photo, recording a video and handing it to the
 * video module's service, a recording ended by leaving the screen, the ten-second limit without
 * pro, and having no videos left. Each test starts from cleared settings, with the tutorial off,
 * pro locked and an empty photo directory. Results are read back from files, the videos provider,
 * started intents, toasts and views.
 */
package com.fenvitec.armedcam_main;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.fenvitec.armedcam_main.game_classes.BaseCPAC;
import com.fenvitec.armedcam_main.utils.CameraController;
import com.fenvitec.armedcam_videomodule.VideoModuleService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode gives bitmaps real pixels, which the photo and gallery checks read with
 * getPixel. The land qualifier runs every test in landscape.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureTest {
    ActivityController<GameAC> controller;
    GameAC game;
    GameDriver driver;
    File dir;

    @Before
    public void start() {
        // proUnlocked is static and outlives each test, so it is reset here; the ten-second limit
        // test needs it to be false.
        MainAC.proUnlocked = false;
        // Clearing the settings and then writing howto as false keeps the tutorial overlay from
        // showing. commit writes the settings before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit().clear()
                .putBoolean("howto", false).commit();
        dir = GalleryAC.photoDirectory(RuntimeEnvironment.getApplication());
        for (File f : dir.listFiles()) f.delete();
        open();
    }

    void open() {
        controller = Robolectric.buildActivity(GameAC.class).setup();
        game = controller.get();
        driver = new GameDriver(game);
        driver.play(1000);
    }

    @Test
    public void photoSavesTheGunOverTheCameraPicture() throws Exception {
        game.photoButton.performClick();
        String saidSaved = game.getString(R.string.photosaved);
        // Waits up to 200 rounds of 10 ms, about two seconds, for the saved toast. Each round
        // idles the main looper so posted work runs. The file checks run whether or not the toast
        // appeared.
        for (int i = 0; i < 200 && !saidSaved.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        byte[] jpeg = java.nio.file.Files.readAllBytes(saved[0].toPath());
        Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // the gun's grip, grey, stands at the bottom right of the picture
        int grip = photo.getPixel(GameAC.gunRect.left + GameAC.gunRect.width() * 89 / 100, GameAC.gunRect.bottom - 5);
        // Red and blue must each lie within 20 of 150, which allows for JPEG loss; green is not
        // checked.
        assertTrue(Math.abs(Color.red(grip) - 150) < 20 && Math.abs(Color.blue(grip) - 150) < 20);
    }

    int videoCount() {
        return Integer.parseInt(((android.widget.TextView) game.findViewById(R.id.videoCounter)).getText().toString());
    }

    @Test
    public void videoLeavesARowWithItsFramesAndTheModuleRunsItToTheEnd() throws Exception {
        int before = videoCount();
        game.recordButton.performClick();
        assertTrue(CameraController.recording);
        // the recorder's file, as a device's recorder writes it
        new FileOutputStream(new File(dir, game.cameraController.fileName + ".mp4")).close();
        driver.tap();
        driver.play(1000);
        game.recordButton.performClick();
        driver.play(100);
        assertFalse(CameraController.recording);
        assertEquals(before - 1, videoCount());

        // The row is found by the game's videoId. It must name the recorder's file, and its events
        // text must hold a colt1911 shot frame and the gunfire effect.
        Cursor row = game.getContentResolver().query(BaseCPAC.VIDEOS_URI, null, "_id = ?",
                new String[]{String.valueOf(game.videoId)}, null);
        assertTrue(row.moveToFirst());
        assertEquals(game.cameraController.fileName, row.getString(row.getColumnIndex("name")));
        String events = row.getString(row.getColumnIndex("events"));
        assertTrue(events, events.contains("gun_colt1911_shot00"));
        assertTrue(events.contains("fx_gunfire"));
        row.close();
        // While the module works, the progress layout shows and the record button is hidden.
        assertEquals(View.VISIBLE, game.progressLayout.getVisibility());
        assertEquals(View.INVISIBLE, game.recordButton.getVisibility());

        // Building the module's service with the very intent the game started, and calling
        // startCommand with flags 0 and start id 1, must bring the progress to 100%.
        Intent module = shadowOf(game).getNextStartedService();
        assertEquals("com.fenvitec.armedcam_videomodule", module.getPackage());
        Robolectric.buildService(VideoModuleService.class, module).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("100%", game.progressText.getText().toString());
        assertEquals(View.GONE, game.progressLayout.getVisibility());
        assertEquals(View.VISIBLE, game.recordButton.getVisibility());

        // the gallery lists the finished video with the play mark, and plays it
        GalleryAC gallery = GalleryACTest.open(1);
        assertTrue(gallery.isVideoFile(gallery.photoFiles.get(0)));
        Bitmap item = ((PhotoItem) gallery.photoAdapter.getItem(0)).getBitmap();
        assertTrue(Color.red(item.getPixel(item.getWidth() / 2, item.getHeight() / 2)) > 200);
        gallery.gridView.performItemClick(null, 0, 0);
        gallery.playButton.performClick();
        assertEquals(new File(dir, game.cameraController.fileName + ".mp4").getPath(), shadowOf(gallery.videoView).getVideoPath());

        // the count is kept, encrypted, across a new start of the screen
        byte[] stats = java.nio.file.Files.readAllBytes(new File(game.getFilesDir(), "stats.dat").toPath());
        // ISO-8859-1 maps each byte to one character, so any bytes decode, and the key name would
        // show if it were stored as plain text.
        assertFalse(new String(stats, "ISO-8859-1").contains("capturedVideos"));
        open();
        assertEquals(before - 1, videoCount());
    }

    @Test
    public void leavingWhileRecordingEndsItAsASecondPressWould() {
        int before = videoCount();
        game.recordButton.performClick();
        driver.play(2000);
        // the driver runs the loop on this thread: no render thread for onPause to join
        org.robolectric.util.ReflectionHelpers.setField(game.gameLoop, "renderThread", new Thread());
        // An unstarted Thread is not alive, so joining it returns at once.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(CameraController.recording);
        assertEquals(before - 1, game.getRemainingVideos());
        assertEquals("com.fenvitec.armedcam_videomodule", shadowOf(game).getNextStartedService().getPackage());
        Cursor rows = game.getContentResolver().query(BaseCPAC.VIDEOS_URI, null, null, null, null);
        // Only one row exists: the one written when leaving stopped the recording.
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        // the first frame is labelled even with no shot
        assertTrue(rows.getString(rows.getColumnIndex("events")).contains("gun_colt1911_normal"));
        assertTrue(rows.getFloat(rows.getColumnIndex("fps")) > 0);
        rows.close();
    }

    @Test
    public void withoutProARecordingStopsAtTenSecondsAndTheTimeIsShown() {
        game.recordButton.performClick();
        // The start time is moved back on the wall clock instead of waiting. 7340 ms elapsed shows
        // as 7:3, whole seconds and then tenths.
        CameraController.recordStartTime = Calendar.getInstance().getTimeInMillis() - 7340;
        // Idling 40 ms runs the timer's posted update; at 7380 ms the text still reads 7:3.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(40));
        assertEquals("7:3", game.timerText.getText().toString());
        assertTrue(CameraController.recording);
        // At 10100 ms elapsed, the next update shows 10:0, stops the recording and disables the
        // record button.
        CameraController.recordStartTime = Calendar.getInstance().getTimeInMillis() - 10100;
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(40));
        assertEquals("10:0", game.timerText.getText().toString());
        assertFalse(CameraController.recording);
        assertFalse(game.recordButton.isEnabled());
    }

    @Test
    public void withNoVideosLeftRecordingDoesNotStart() throws Exception {
        // With capturedVideos set to 0, the click must leave recording off and show the
        // novideosleft message.
        game.settings.put("capturedVideos", 0);
        game.recordButton.performClick();
        assertFalse(CameraController.recording);
        assertEquals(View.VISIBLE, game.findViewById(R.id.messageRL).getVisibility());
        assertEquals(game.getString(R.string.novideosleft),
                ((android.widget.TextView) game.findViewById(R.id.messageText)).getText().toString());
    }
}
