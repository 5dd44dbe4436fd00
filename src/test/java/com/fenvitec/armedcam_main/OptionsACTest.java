/*
 * Robolectric tests of OptionsAC on a small portrait screen, unless a test sets its own size.
 * Settings are cleared and pro is reset before each test. Most tests open the screen through the
 * menu's intent, as a user would. onScreen and touch send real finger events at a view's centre
 * through the window's root, so a view reacts only if it lies within the screen's width. aboutTaps
 * builds on them to reach the about panel and tap its button.
 */
package com.fenvitec.armedcam_main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OptionsACTest {
    /**
     * The check boxes that everyBoxIsKeptAcrossRecreation flips and checks again after recreation.
     */
    static final int[] BOXES = {R.id.opt_checkbox_vibrate, R.id.opt_checkbox_flash, R.id.opt_checkbox_unlimammo,
            R.id.opt_checkbox_updbullet, R.id.opt_checkbox_photomodule, R.id.opt_checkbox_showhud, R.id.opt_checkbox_tinybut};
    SharedPreferences prefs;

    @Before
    public void fresh() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
        prefs.edit().clear().commit();
        MainAC.proUnlocked = false;
    }

    OptionsAC openFromMenu() {
        MainAC menu = Robolectric.buildActivity(MainAC.class).setup().get();
        menu.findViewById(R.id.optionsButton).performClick();
        Intent started = shadowOf(menu).getNextStartedActivity();
        // Built from the menu's own intent, so the screen gets whatever the menu puts in it.
        return Robolectric.buildActivity(OptionsAC.class, started).setup().get();
    }

    @Test
    public void everyBoxIsKeptAcrossRecreation() {
        ActivityController<OptionsAC> controller = Robolectric.buildActivity(OptionsAC.class).setup();
        boolean[] toggled = new boolean[BOXES.length];
        for (int i = 0; i < BOXES.length; i++) {
            CheckBox box = controller.get().findViewById(BOXES[i]);
            // Each box is flipped from where it starts, so the check below holds whatever the
            // defaults are.
            toggled[i] = !box.isChecked();
            box.setChecked(toggled[i]);
        }
        // The first activity is destroyed before the second is built, so the state has to come
        // back from what was saved.
        controller.pause().stop().destroy();
        OptionsAC again = Robolectric.buildActivity(OptionsAC.class).setup().get();
        for (int i = 0; i < BOXES.length; i++)
            assertEquals(toggled[i], ((CheckBox) again.findViewById(BOXES[i])).isChecked());
        // Keys take the form options.<name>. vibrate starts checked and tinybut unchecked, so the
        // flips leave false and true. The lookup defaults are the opposite values, so a missing
        // key fails.
        assertFalse(prefs.getBoolean("options.vibrate", true));
        assertTrue(prefs.getBoolean("options.tinybut", false));
    }

    @Test
    public void showHudFollowsThePhotoModule() {
        OptionsAC options = openFromMenu();
        CheckBox photo = options.findViewById(R.id.opt_checkbox_photomodule);
        CheckBox hud = options.findViewById(R.id.opt_checkbox_showhud);
        assertTrue(hud.isEnabled());
        photo.setChecked(false);
        // hud is enabled only while the photo module box is checked.
        assertFalse(hud.isEnabled());
        photo.setChecked(true);
        assertTrue(hud.isEnabled());
    }

    static boolean onScreen(OptionsAC options, int id) {
        View v = options.findViewById(id);
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // Only the horizontal bounds are checked, 0 to the window width; the vertical position is
        // never looked at.
        return at[0] >= 0 && at[0] + v.getWidth() <= options.getWindow().getDecorView().getWidth();
    }

    /** A finger's tap where the view is drawn, which must be on the screen. */
    static void touch(OptionsAC options, int id) {
        assertTrue(onScreen(options, id));
        View v = options.findViewById(id), root = options.getWindow().getDecorView();
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // Aims at the view's centre in screen coordinates.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // UP 50 ms after DOWN at the same spot makes a tap. The 500 ms idle lets the click and
        // anything it starts run before the next call.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** "?" brings the about button, just beyond it, onto the screen; then about and its button's taps. */
    static void aboutTaps(OptionsAC options, int taps) {
        assertFalse(onScreen(options, R.id.copyright));
        touch(options, R.id.question);
        touch(options, R.id.copyright);
        for (int i = 0; i < taps; i++) touch(options, R.id.aboutbut);
    }

    /** A finger lands on a box, then scrolls the list: the box's touch is cancelled, and its hint goes. */
    @Test
    @Config(qualifiers = "w640dp-h320dp-xhdpi")
    public void scrollingOffABoxHidesItsHint() {
        OptionsAC options = openFromMenu();
        // On this wide, short screen the box's position is read from layout rather than assumed.
        View box = options.findViewById(R.id.opt_checkbox_updbullet), hint = options.findViewById(R.id.hint);
        int[] at = new int[2];
        box.getLocationOnScreen(at);
        float x = at[0] + box.getWidth() / 2f, y = at[1] + box.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View root = options.getWindow().getDecorView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // While the finger is down, the hint shows with an animated background.
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertTrue(hint.getBackground() instanceof AnimationDrawable);
        // Five moves, each 20 ms later and 20 px higher, 100 px in all; the scroll view takes the
        // gesture and scrolls.
        for (int i = 1; i <= 5; i++)
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y - i * 20, 0));
        assertTrue(options.findViewById(R.id.scrollView2).getScrollY() > 0);
        assertEquals(View.INVISIBLE, hint.getVisibility());
        // Once the touch is cancelled, the animated background is gone.
        assertFalse(hint.getBackground() instanceof AnimationDrawable);
    }

    @Test
    public void verifyAppearsOnTheFifthAboutTapAndBackClosesPanelsInTurn() {
        OptionsAC options = openFromMenu();
        // Four taps leave verify hidden; one more is needed.
        aboutTaps(options, 4);
        assertEquals(View.GONE, options.findViewById(R.id.verify).getVisibility());
        touch(options, R.id.aboutbut);
        assertEquals(View.VISIBLE, options.findViewById(R.id.verify).getVisibility());
        options.findViewById(R.id.verify).performClick();
        assertEquals(View.VISIBLE, options.findViewById(R.id.verifyRL).getVisibility());
        // Each back closes the innermost open panel, verify and then about; only with none open
        // does the activity finish.
        options.onBackPressed();
        assertEquals(View.GONE, options.findViewById(R.id.verifyRL).getVisibility());
        assertEquals(View.VISIBLE, options.findViewById(R.id.about).getVisibility());
        options.onBackPressed();
        assertEquals(View.GONE, options.findViewById(R.id.about).getVisibility());
        options.onBackPressed();
        assertTrue(options.isFinishing());
    }

    @Test
    public void serverQueryRefusesABadIdAndEndsDenied() throws Exception {
        OptionsAC options = openFromMenu();
        aboutTaps(options, 5);
        options.findViewById(R.id.verify).performClick();
        EditText id = options.findViewById(R.id.verifyPurchaseNumber_ED);
        // Fifteen digits, one short of the 16 that are needed, so the id is refused before it is
        // saved.
        id.setText("123456789012345");
        options.findViewById(R.id.verifyServerQuery_B).performClick();
        assertEquals("Error: invalid transaction ID (16 digits)", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains("transaction_id"));

        id.setText("1234567890123456");
        options.findViewById(R.id.verifyServerQuery_B).performClick();
        // A 16-digit id is saved under transaction_id before any answer arrives.
        assertEquals("1234567890123456", prefs.getString("transaction_id", ""));
        // Polls for up to 500 rounds of 20 ms, about ten seconds of real time, until a toast
        // mentions denied.
        for (int i = 0; i < 500 && !ShadowToast.getTextOfLatestToast().contains("denied"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Responce: \"PRO access denied\"", ShadowToast.getTextOfLatestToast());
        assertFalse(MainAC.proUnlocked);
    }

    @Test
    public void emailQueryChooserHoldsBothIds() {
        OptionsAC options = openFromMenu();
        aboutTaps(options, 5);
        options.findViewById(R.id.verify).performClick();
        // Read from the screen's own field, so the check holds whatever id the device reports.
        String deviceId = ((EditText) options.findViewById(R.id.verifyAndroidID_ED)).getText().toString();
        ((EditText) options.findViewById(R.id.verifyPurchaseNumber_ED)).setText("ABCDEFGHIJKLMNOP");
        options.findViewById(R.id.verifyEmailQuery_B).performClick();
        Intent chooser = shadowOf(options).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the mail intent in EXTRA_INTENT, and the mail's text must hold both
        // labelled ids.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("ANDROID ID: " + deviceId));
        assertTrue(text.contains("TRANSACTION ID: ABCDEFGHIJKLMNOP"));
    }
}
