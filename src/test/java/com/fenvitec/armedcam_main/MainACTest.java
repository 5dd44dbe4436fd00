/*
 * Robolectric tests of MainAC, the start menu: its launcher entry and buttons, a pro purchase
 * found through BillingStore and how it removes the ad, and the like dialog. Each test starts
 * unpaid, with the static proUnlocked flag false and the store cleared, because both outlive a
 * single activity. settle waits in real time for background work and store answers by sleeping and
 * idling the main looper. adStripDrawn renders the whole window into a bitmap to tell whether the
 * ad still shows. The pixel checks run in native graphics mode so that draw() really produces
 * pixels.
 */
package com.fenvitec.armedcam_main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.android.vending.billing.BillingStore;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainACTest {

    @Before
    public void unpaid() {
        MainAC.proUnlocked = false;
        BillingStore.clear();
    }

    /** Lets the start check's background task and the store's answers run. */
    static void settle(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds of 10 ms, about a second, ended early by the supplier. With () -> false
        // it always spends the full time, which the tests use where no state marks the end.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** True while any pixel of the ad stand-in's yellow strip is drawn on the screen. */
    static boolean adStripDrawn(Activity screen) {
        View root = screen.getWindow().getDecorView();
        // Sized from the laid-out decor view, so the activity must be set up first; a zero width
        // or height would make createBitmap throw.
        Bitmap drawn = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(drawn));
        int[] pixels = new int[drawn.getWidth() * drawn.getHeight()];
        drawn.getPixels(pixels, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
        // An exact colour match, so any pixel changed by scaling or blending counts as not drawn.
        for (int p : pixels) if (p == Color.rgb(255, 210, 64)) return true;
        return false;
    }

    @Test
    public void launcherIsTheMenuAndEachButtonOpensItsScreen() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first activity answering the launcher intent must be MainAC.
        assertEquals(MainAC.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0).activityInfo.name);
        MainAC menu = Robolectric.buildActivity(MainAC.class).setup().get();
        assertEquals("ArmedCam 1.0", menu.lastVersionText.getText().toString());
        int[] buttons = {R.id.gameButton, R.id.optionsButton, R.id.galleryButton};
        Class<?>[] screens = {GameAC.class, OptionsAC.class, GalleryAC.class};
        // Buttons and screens are paired by index; getNextStartedActivity removes the intent it
        // returns, so each click is checked on its own.
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(View.VISIBLE, menu.findViewById(buttons[i]).getVisibility());
            menu.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void unpaidStoreShowsTheAdAndNoPro() throws Exception {
        MainAC menu = Robolectric.buildActivity(MainAC.class).setup().get();
        // No state marks the end of the start check, so the full second of settling passes.
        settle(() -> false);
        assertFalse(MainAC.proUnlocked);
        assertNotNull(menu.adView);
        // The ad must sit directly under mainRoot.
        assertEquals(menu.mainRoot, menu.adView.getParent());
        assertEquals(View.GONE, menu.findViewById(R.id.proversion).getVisibility());
        // a purchase attempt is not paid and changes nothing
        menu.getProButton.performClick();
        settle(() -> false);
        assertFalse(MainAC.proUnlocked);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void proPurchaseFoundAtStartUnlocksProOnlyWithThisInstallsPayload() throws Exception {
        // another install's payload: no pro on the menu, nor in the game it opens
        BillingStore.setPurchase("pro", "pro:com.someone.else");
        MainAC menu = Robolectric.buildActivity(MainAC.class).setup().get();
        settle(() -> false);
        assertTrue(adStripDrawn(menu));
        menu.getProButton.performClick();
        settle(() -> false);
        assertFalse(MainAC.proUnlocked);
        menu.findViewById(R.id.gameButton).performClick();
        // The game is built from the intent the menu started, as a launch from the menu would be.
        // Its loop is stopped because only its views are checked.
        GameAC game = Robolectric.buildActivity(GameAC.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        game.gameLoop.stop();
        settle(() -> false);
        // No friendlyFire, a fireView present and the video counter shown make up the unpaid
        // game's state.
        assertFalse(game.friendlyFire);
        assertNotNull(game.fireView);
        assertEquals(View.VISIBLE, game.findViewById(R.id.videoCounter).getVisibility());

        // Now the payload this install makes, and a new menu that must find it when it starts.
        BillingStore.setPurchase("pro", GameAC.purchasePayload(menu));
        menu = Robolectric.buildActivity(MainAC.class).setup().get();
        // Waits until the flag turns on, then idles once more for the view changes that follow it.
        settle(() -> MainAC.proUnlocked);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MainAC.proUnlocked);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.proversion).getVisibility());
        assertEquals(View.GONE, menu.getProButton.getVisibility());
        assertNull(menu.adView);
        assertFalse(adStripDrawn(menu));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void buyingProBurnsTheAdAwayAndThanks() throws Exception {
        MainAC menu = Robolectric.buildActivity(MainAC.class).setup().get();
        settle(() -> false);
        AdView ad = menu.adView;
        // Placed before the click, so the button's purchase finds it paid.
        BillingStore.setPurchase("pro", GameAC.purchasePayload(menu));
        menu.getProButton.performClick();
        // the fire animation runs its frames, then removes itself and the ad
        settle(() -> menu.adView == null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MainAC.FIRE_MS + 200));
        assertNull(menu.mainRoot.findViewWithTag("fire"));
        // Read from the reference kept before the purchase, since the menu's field is null by now.
        assertTrue(ad.destroyed);
        assertNull(menu.adView);
        assertEquals(menu.getString(R.string.tnx), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.proversion).getVisibility());
        assertFalse(adStripDrawn(menu));
    }

    @Test
    public void likeDialogAnswersAreKeptAndLikeOrNoEndIt() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
        int[] answers = {DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE};
        // Paired by index: neutral stores 0, positive 1, negative -1.
        int[] stored = {0, 1, -1};
        for (int i = 0; i < answers.length; i++) {
            // Cleared each round so the dialog is due again and no earlier answer carries over.
            prefs.edit().clear().commit();
            ActivityController<MainAC> controller = Robolectric.buildActivity(MainAC.class).setup();
            controller.get().findViewById(R.id.optionsButton).performClick();
            // Opening options and coming back through restart is what brings the dialog up.
            controller.pause().stop().restart().start().resume();
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            dialog.getButton(answers[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // 99 is a default that no answer stores, so a missing value fails the check.
            assertEquals(stored[i], prefs.getInt("like", 99));
            // after any answer the dialog does not come back at once
            controller.pause().stop().restart().start().resume();
            // The same dialog is still the latest, so no new one was shown on this return.
            assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
        }
    }

    @Test
    public void likeDialogTiming() {
        // Ten pauses, so every last-shown time below stays non-negative.
        long now = 10 * MainAC.LIKE_PAUSE;
        assertTrue(MainAC.likeDue(0, 0, now));
        assertFalse(MainAC.likeDue(0, now - 1000, now));
        // Exactly one pause since the last showing is enough, so the bound is inclusive.
        assertTrue(MainAC.likeDue(0, now - MainAC.LIKE_PAUSE, now));
        // An answer of 1 or -1 keeps the dialog off even after a long gap.
        assertFalse(MainAC.likeDue(1, 0, now));
        assertFalse(MainAC.likeDue(-1, 0, now));
    }
}
