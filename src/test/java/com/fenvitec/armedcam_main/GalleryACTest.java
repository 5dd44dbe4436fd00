/*
 * Robolectric tests open GalleryAC from MainAC's gallery button over JPEG files written into the
 * photo directory. They check the newest-first grid, marking and unmarking, deleting marked items,
 * all items or the item shown in the pager, paging by swipes, playing a video, and rebuilding the
 * activity. Static helpers wait for the adapter to fill, mark grid items, send synthetic touches
 * to the pager, and answer the popup menu and the confirmation dialog; CaptureTest reuses open.
 */
package com.fenvitec.armedcam_main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListPopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewConfiguration;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Three photos and one video, named as the game names them, newest first in the gallery. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryACTest {
    File dir;
    /**
     * Static so that the static open can store it and a test can recreate the same activity.
     */
    static ActivityController<GalleryAC> controller;

    @Before
    public void shots() throws IOException {
        dir = GalleryAC.photoDirectory(RuntimeEnvironment.getApplication());
        // Every test starts with an empty photo directory and cleared settings.
        for (File f : dir.listFiles()) f.delete();
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().clear().commit();
        // a phone without a menu key, as today's are: the menu opens from the action bar
        ShadowViewConfiguration.setHasPermanentMenuKey(false);
    }

    void photo(String name, int color) throws IOException {
        // Writes a solid 90 by 60 bitmap as JPEG at quality 90. JPEG loss is why colour checks
        // elsewhere use thresholds rather than exact values.
        Bitmap b = Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".jpg"))) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    GalleryAC openWithFourItems() throws Exception {
        photo("1000", Color.RED);
        photo("2000", Color.GREEN);
        photo("3000", Color.BLUE);
        photo("4000", Color.YELLOW);
        // An empty 4000.mp4 beside 4000.jpg makes that item a video; the grid still counts four
        // items for these five files.
        new FileOutputStream(new File(dir, "4000.mp4")).close();
        return open(4);
    }

    static GalleryAC open(int items) throws Exception {
        // Going through the menu's button gives the gallery the same intent the menu starts it
        // with.
        MainAC menu = Robolectric.buildActivity(MainAC.class).setup().get();
        menu.findViewById(R.id.galleryButton).performClick();
        controller = Robolectric.buildActivity(GalleryAC.class, shadowOf(menu).getNextStartedActivity()).setup();
        return loaded(controller.get(), items);
    }

    static GalleryAC loaded(GalleryAC gallery, int items) throws Exception {
        // Polls up to 200 times, 10 ms apart, until the adapter holds the expected number of
        // items, idling the main looper each time. With items 0 the loop ends at once.
        for (int i = 0; i < 200 && gallery.photoAdapter.getCount() < items; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle runs work posted after the last item, such as the empty-gallery toast.
        shadowOf(Looper.getMainLooper()).idle();
        return gallery;
    }

    static String[] names(GalleryAC gallery) {
        String[] names = new String[gallery.photoFiles.size()];
        for (int i = 0; i < names.length; i++) names[i] = gallery.photoFiles.get(i).getName();
        return names;
    }

    static ActionMode mark(GalleryAC gallery, int... positions) {
        for (int p : positions) gallery.gridView.setItemChecked(p, true);
        // The action mode started by the checks is read by reflection from AbsListView's private
        // mChoiceActionMode field.
        return ReflectionHelpers.getField(gallery.gridView, "mChoiceActionMode");
    }

    /** A finger on the pager's middle, held for ms, moved to toX and lifted: a tap, a press, a swipe. */
    static void touch(GalleryAC gallery, float toX, long ms) {
        float x = gallery.pager.getWidth() / 2f, y = gallery.pager.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // DOWN lands on the pager's centre. Idling ms after it lets a long-press timeout fire when
        // ms is long, as with 1000, but not with 10 or 0.
        gallery.pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        // Five moves 20 ms apart each go a further fifth of the way. From x 400 to 0 they land at
        // 320, 240, 160, 80 and 0.
        for (int i = 1; i <= 5; i++)
            gallery.pager.dispatchTouchEvent(MotionEvent.obtain(t, t + ms + i * 20, MotionEvent.ACTION_MOVE, x + (toX - x) * i / 5, y, 0));
        // UP comes 100 ms after the hold, and the 500 ms idle lets the page settle before the
        // caller checks it.
        gallery.pager.dispatchTouchEvent(MotionEvent.obtain(t, t + ms + 100, MotionEvent.ACTION_UP, toX, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Opens the slide's menu with a tap or a long press, and chooses its only item, Delete. */
    static void chooseDelete(GalleryAC gallery, long pressMs) {
        touch(gallery, gallery.pager.getWidth() / 2f, pressMs);
        // The latest popup must be showing and hold exactly one entry, dfdelete, before that entry
        // is clicked.
        ListPopupWindow menu = ShadowListPopupWindow.getLatestListPopupWindow();
        assertTrue(menu.isShowing());
        assertEquals(1, menu.getListView().getAdapter().getCount());
        assertEquals(gallery.getString(R.string.dfdelete), menu.getListView().getAdapter().getItem(0).toString());
        menu.performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void confirm() {
        // Presses the positive button of the latest dialog and idles so the deletion runs.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gridListsNewestFirstAndAnEmptyGallerySaysSo() throws Exception {
        GalleryAC gallery = openWithFourItems();
        assertEquals(4, gallery.gridView.getAdapter().getCount());
        // The list runs from 4000 down to 1000. Only 4000 has an mp4, so only the first entry is a
        // video.
        assertEquals(Arrays.asList("4000.jpg", "3000.jpg", "2000.jpg", "1000.jpg"), Arrays.asList(names(gallery)));
        assertTrue(gallery.isVideoFile(gallery.photoFiles.get(0)));
        assertFalse(gallery.isVideoFile(gallery.photoFiles.get(1)));

        for (File f : dir.listFiles()) f.delete();
        // open(0) idles only once, which is enough for the galleryempty toast.
        open(0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.galleryempty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void markingGreysOutAndCancelRestores() throws Exception {
        GalleryAC gallery = openWithFourItems();
        PhotoItem before = (PhotoItem) gallery.photoAdapter.getItem(1);
        // 45, 30 is the centre of the 90 by 60 bitmap.
        int original = before.getBitmap().getPixel(45, 30);
        ActionMode mode = mark(gallery, 1);
        // Checking item 1 must change its bitmap, and unchecking it must restore the same pixel.
        assertTrue(((PhotoItem) gallery.photoAdapter.getItem(1)).getBitmap().getPixel(45, 30) != original);
        gallery.gridView.setItemChecked(1, false);
        assertEquals(original, ((PhotoItem) gallery.photoAdapter.getItem(1)).getBitmap().getPixel(45, 30));
        mark(gallery, 2);
        mode = ReflectionHelpers.getField(gallery.gridView, "mChoiceActionMode");
        // Finishing the mode without choosing a menu item must keep all four entries and files.
        mode.finish();
        assertEquals(4, gallery.photoAdapter.getCount());
        assertEquals(4, gallery.photoFiles.size());
    }

    @Test
    public void deletingMarkedGoesFromTheHighestIndexAndKeepsTheRest() throws Exception {
        GalleryAC gallery = openWithFourItems();
        // Marks 3000 and 1000, then runs menu item 1 through the menu item's internal invoke
        // method.
        ActionMode mode = mark(gallery, 1, 3);
        ReflectionHelpers.callInstanceMethod(mode.getMenu().getItem(1), "invoke");
        confirm();
        // Only 4000 and 2000 remain, in that order, so neither removal moved the other onto the
        // wrong item.
        assertEquals(Arrays.asList("4000.jpg", "2000.jpg"), Arrays.asList(names(gallery)));
        assertEquals(2, gallery.photoAdapter.getCount());
        assertEquals(3, dir.listFiles().length); // two photos and the video
        assertFalse(gallery.isFinishing());
    }

    @Test
    public void deleteAllFromTheSelectionEmptiesTheFolderAndCloses() throws Exception {
        GalleryAC gallery = openWithFourItems();
        // Menu item 0, with only one item marked, deletes every file, the mp4 included, and the
        // gallery finishes.
        ReflectionHelpers.callInstanceMethod(mark(gallery, 0).getMenu().getItem(0), "invoke");
        confirm();
        assertEquals(0, dir.listFiles().length);
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void deleteAllButtonDeletesEveryItem() throws Exception {
        GalleryAC gallery = openWithFourItems();
        gallery.deleteAllButton.performClick();
        confirm();
        assertEquals(0, dir.listFiles().length);
        // The in-memory list empties along with the directory.
        assertEquals(0, gallery.photoFiles.size());
    }

    @Test
    public void tapOpensThePagerThereAndPlaysTheVideo() throws Exception {
        GalleryAC gallery = openWithFourItems();
        // Position 2 is 3000, a photo, so the pager opens there without the play button.
        gallery.gridView.performItemClick(null, 2, 2);
        assertEquals(View.VISIBLE, gallery.pager.getVisibility());
        assertEquals(2, gallery.pager.getCurrentItem());
        assertEquals(View.GONE, gallery.playButton.getVisibility());
        gallery.onBackPressed();

        gallery.gridView.performItemClick(null, 0, 0);
        assertEquals(0, gallery.pager.getCurrentItem());
        assertEquals(View.VISIBLE, gallery.playButton.getVisibility());
        // Play follows the swipes: a photo next, then the video again
        touch(gallery, 0, 0);
        // A swipe from the centre to x 0 goes to page 1, and a swipe to the full width returns to
        // page 0.
        assertEquals(1, gallery.pager.getCurrentItem());
        assertEquals(View.GONE, gallery.playButton.getVisibility());
        touch(gallery, gallery.pager.getWidth(), 0);
        assertEquals(0, gallery.pager.getCurrentItem());
        assertEquals(View.VISIBLE, gallery.playButton.getVisibility());
        gallery.playButton.performClick();
        assertEquals(View.VISIBLE, gallery.videoView.getVisibility());
        // Play shows the VideoView with the path of the mp4 beside 4000.jpg.
        assertEquals(new File(dir, "4000.mp4").getPath(), shadowOf(gallery.videoView).getVideoPath());
    }

    /** Made again (as after a turn of the phone), the gallery's slides come back with their photos. */
    @Test
    public void slidesComeBackWithTheirPhotosWhenTheGalleryIsMadeAgain() throws Exception {
        GalleryAC gallery = openWithFourItems();
        gallery.gridView.performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys and rebuilds the activity, so loaded waits again for the new
        // instance's four items.
        controller.recreate();
        gallery = loaded(controller.get(), 4);
        gallery.gridView.performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap shown = Bitmap.createBitmap(gallery.pager.getWidth(), gallery.pager.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the pager into a bitmap of its size captures what is shown; the centre must be
        // mostly green.
        gallery.pager.draw(new Canvas(shown));
        int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        assertTrue(Color.green(pixel) > 200 && Color.red(pixel) < 60 && Color.blue(pixel) < 60); // 2000.jpg
    }

    @Test
    public void deletingTheShownItemTakesItsPhotoAndVideo() throws Exception {
        GalleryAC gallery = openWithFourItems();
        gallery.gridView.performItemClick(null, 0, 0);
        // a long press: Cancel keeps it; a tap: OK deletes it
        chooseDelete(gallery, 1000);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(new File(dir, "4000.jpg").exists());
        chooseDelete(gallery, 10);
        confirm();
        // Deleting the shown video removes both its jpg and its mp4, leaves three entries and
        // closes the pager.
        assertFalse(new File(dir, "4000.jpg").exists());
        assertFalse(new File(dir, "4000.mp4").exists());
        assertEquals(3, gallery.photoFiles.size());
        assertEquals(View.INVISIBLE, gallery.pager.getVisibility());
        assertEquals(View.GONE, gallery.playButton.getVisibility());
        // the grid's menu holds none
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, shadowOf(gallery).getOptionsMenu().size());
    }
}
