/*
 * Robolectric tests of pro and ads inside GameAC. Each test starts unpaid, with the store cleared
 * and howto off, then sets up a fresh GameAC, stops its game loop and settles. toolButton starts
 * the purchase, whose result depends on the payload the store holds. The checks read friendlyFire,
 * the static proUnlocked flag, the fireView ad and the offer button tied to anchorView.
 */
package com.fenvitec.armedcam_main;

import android.content.Context;
import android.content.Intent;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProGameTest {
    GameAC game;

    @Before
    public void unpaid() throws Exception {
        MainAC.proUnlocked = false;
        BillingStore.clear();
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit().clear()
                .putBoolean("howto", false).commit();
        game = Robolectric.buildActivity(GameAC.class).setup().get();
        game.gameLoop.stop();
        settle();
    }

    /**
     * Twenty rounds of 5 ms, about 100 ms of real time, with no condition to end early.
     */
    void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void withoutProTheAdsLoadAndAnUnpaidPurchaseChangesNothing() throws Exception {
        assertNotNull(game.fireView);
        assertEquals(game.gameLayout, game.fireView.getParent());
        assertNotNull(game.advert.lastRequest);
        // 100 ms past OFFER_DELAY, the offer button is showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GameAC.OFFER_DELAY + 100));
        assertEquals(View.VISIBLE, game.attachedButton.getVisibility());

        game.toolButton.performClick();
        settle();
        assertFalse(game.friendlyFire);
        assertFalse(MainAC.proUnlocked);
        assertNotNull(game.fireView);
    }

    @Test
    public void theOfferWaitsForItsAnchorToBeActivated() {
        // With the anchor deactivated, the offer stays hidden after the delay. Once the anchor is
        // active again, the offer appears within a second.
        game.anchorView.setActivated(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GameAC.OFFER_DELAY + 100));
        assertTrue(game.attachedButton.getVisibility() != View.VISIBLE);
        game.anchorView.setActivated(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.VISIBLE, game.attachedButton.getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theOpenGunMenuAndItsCloseButtonStandAboveTheBanner() {
        // The banner shows at first; 300 ms after the gun menu opens none of its pixels are drawn,
        // so the menu covers it.
        assertTrue(MainACTest.adStripDrawn(game));
        game.findViewById(R.id.menuButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(MainACTest.adStripDrawn(game));
    }

    @Test
    public void aPurchaseWithAnotherPayloadDoesNotCount() throws Exception {
        BillingStore.setPurchase("pro", "someone else");
        game.toolButton.performClick();
        settle();
        assertFalse(game.friendlyFire);
        assertFalse(MainAC.proUnlocked);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPurchaseWithThisPayloadTurnsProOnAndBurnsTheAd() throws Exception {
        // Kept so destroyed can still be read after fireView is cleared.
        AdView ad = game.fireView;
        BillingStore.setPurchase("pro", game.getPurchasePayload());
        game.toolButton.performClick();
        settle();
        assertTrue(game.friendlyFire);
        assertTrue(MainAC.proUnlocked);
        // Once pro is on, the tool button's icon becomes the vacuum drawable.
        assertEquals(R.drawable.vacuum, shadowOf(game.toolButton.getDrawable()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(game.fireView);
        assertTrue(ad.destroyed);
        assertNull(game.gameLayout.findViewWithTag("fire"));
        assertEquals(game.getString(R.string.tnx), ShadowToast.getTextOfLatestToast());
        assertFalse(MainACTest.adStripDrawn(game));
    }

    @Test
    public void marketPageOfAGunAndBrokenFlashIcon() {
        GameAC.handler.sendEmptyMessage(46);
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The view intent points at the market page for the app's own package id.
        assertEquals("market://details?id=com.fenvitec.armedcam_main", market.getDataString());
        // Robolectric's camera has no flash
        assertFalse(GameAC.hasFlash);
        assertEquals(R.drawable.gui_litern_broken, shadowOf(game.flashIcon.getDrawable()).getCreatedFromResId());
    }
}
