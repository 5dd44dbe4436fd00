/*
 * Runs the start menu. onCreate binds the menu buttons and the version label, starts
 * StartCheckTask and posts a first pro check through handler. A store answer with a matching
 * payload, from updateListener or the purchase callback, sets the static proUnlocked and
 * reschedules message 1 so ProCheckRunnable checks pro again. A purchase made here first plays a
 * fire animation over the ad. Once a menu screen has been opened, coming back to this activity may
 * show the like dialog.
 */
package com.fenvitec.armedcam_main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvitec.armedcam_main.utils.BillingHelper;
import com.fenvitec.armedcam_main.utils.BillingResult;
import com.fenvitec.armedcam_main.utils.Inventory;
import com.fenvitec.armedcam_main.utils.InventoryCallback;
import com.fenvitec.armedcam_main.utils.Purchase;
import com.fenvitec.armedcam_main.utils.PurchaseCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * The start menu: opens the game, the options and the gallery, checks for pro at start and shows
 * an ad while there is none.
 */
public class MainAC extends Activity implements View.OnClickListener {

    /**
     * Static, so it outlives this activity and is shared with every screen; the code here only
     * ever sets it to true, never back to false.
     */
    public static boolean proUnlocked = false;

    // A "later" answer to the like dialog asks again after this long
    static final long LIKE_PAUSE = 3L * 24 * 60 * 60 * 1000;
    /**
     * Length of the fire animation in ms; the pro check after a purchase waits FIRE_MS + 100,
     * which is 900 ms, so it runs after the fire is done.
     */
    static final int FIRE_MS = 800;

    RelativeLayout mainRoot;
    TextView lastVersionText;
    Button getProButton;
    AdView adView;
    BillingHelper billingHelper;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Set when any menu screen other than Get Pro is opened; onRestart asks for a like only after
     * that, so other restarts don't.
     */
    boolean menuUsed = false;

    // message 1: check pro again
    Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        // Runs on the main looper; any other message number is consumed and ignored.
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) new ProCheckRunnable(MainAC.this).run();
            return true;
        }
    });

    // The store's answer at start: the pro purchase unlocks pro
    InventoryCallback updateListener = new InventoryCallback() {
        public void onInventoryResult(BillingResult result, Inventory inv) {
            Purchase pro = inv.getPurchase("pro");
            // The payload must equal GameAC.purchasePayload for this activity; a purchase with any
            // other payload is ignored, and pro stays as it was.
            if (result.isSuccess() && pro != null && pro.getPayload().equals(GameAC.purchasePayload(MainAC.this))) {
                proUnlocked = true;
                // Removing before sending keeps at most one check pending, so an earlier queued
                // check does not run twice.
                handler.removeMessages(1);
                handler.sendEmptyMessage(1);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        prefs = getSharedPreferences("settings", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        mainRoot = (RelativeLayout) findViewById(R.id.mainRoot);
        lastVersionText = (TextView) findViewById(R.id.lastVersionText);
        getProButton = (Button) findViewById(R.id.getProButton);
        lastVersionText.setText(versionLabel());
        lastVersionText.setOnClickListener(new ChangeLoginClickListener(this));
        for (int id : new int[]{R.id.gameButton, R.id.optionsButton, R.id.galleryButton, R.id.getProButton})
            findViewById(id).setOnClickListener(this);

        new StartCheckTask(this).execute();
        // This first check runs right away, before any store answer; updateListener queues another
        // one when it finds pro.
        handler.sendEmptyMessage(1);
    }

    String versionLabel() {
        try {
            return getString(R.string.app_name) + ' ' + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return getString(R.string.app_name);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only a restart can ask, not the first start, and only after menuUsed.
        if (menuUsed && likeDue(prefs.getInt("like", 0), prefs.getLong("likeT", 0), System.currentTimeMillis()))
            showLikeDialog();
    }

    /** Like (1) and no (-1) answer it for good; a later (0 with its time) waits LIKE_PAUSE. */
    static boolean likeDue(int like, long likeTime, long now) {
        // Example: a "later" answer is stored as like 0 with its time; two days later now - likeT
        // is under LIKE_PAUSE (259,200,000 ms), so no dialog appears. A like that was never
        // answered is 0 with likeT 0, so it is always due.
        return like == 0 && now - likeTime >= LIKE_PAUSE;
    }

    void showLikeDialog() {
        new AlertDialog.Builder(this).setTitle(R.string.liketitle).setMessage(R.string.likemessage)
                .setPositiveButton(R.string.likeyes, new LikeFacebookClickListener(this))
                .setNeutralButton(R.string.likelater, new LikeResetClickListener(this))
                .setNegativeButton(R.string.likeno, new DislikeClickListener(this))
                .show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.getProButton) {
            // With no billingHelper the tap does nothing. The callback runs on the main thread and
            // unlocks pro only when the store reports success and the payload matches.
            if (billingHelper != null) billingHelper.launchPurchaseFlow("pro", new PurchaseCallback() {
                public void onLicenseResult(BillingResult result, Purchase purchase) {
                    if (result.isSuccess() && purchase.getPayload().equals(GameAC.purchasePayload(MainAC.this))) onProBought();
                }
            });
            return;
        }
        menuUsed = true;
        // Get Pro has already returned above, so only the game, options and gallery buttons reach
        // this line, and any id other than game or options opens GalleryAC.
        Class<?> screen = id == R.id.gameButton ? GameAC.class : id == R.id.optionsButton ? OptionsAC.class : GalleryAC.class;
        startActivity(new Intent(this, screen));
    }

    /** A purchase just made: fire burns the ad away (FireAnimationListener), then pro shows. */
    void onProBought() {
        proUnlocked = true;
        // Cancels any pending check, so the check runs only once, after the fire.
        handler.removeMessages(1);
        if (adView != null) {
            ImageView fire = new ImageView(this);
            fire.setTag("fire");
            fire.setImageResource(R.drawable.fire);
            // A copy of the ad's layout params places the fire exactly over the ad's spot.
            mainRoot.addView(fire, new RelativeLayout.LayoutParams(adView.getLayoutParams()));
            AnimationSet burn = new AnimationSet(true);
            // Scales only the height, from 0 to full, about the bottom edge, so the flame rises
            // from the ad's bottom while it fades to 0.3 alpha; passing true makes both animations
            // share one interpolator.
            burn.addAnimation(new ScaleAnimation(1f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f));
            burn.addAnimation(new AlphaAnimation(1f, 0.3f));
            burn.setDuration(FIRE_MS);
            burn.setAnimationListener(new FireAnimationListener(this));
            fire.startAnimation(burn);
        }
        // Sent even when there is no ad, so pro is always checked 900 ms after a purchase.
        handler.sendEmptyMessageDelayed(1, FIRE_MS + 100);
    }

    /** The store's key is not held by this app: there is nothing here to decode. */
    String decryptLicense() {
        return null;
    }

    void loadAd() {
        adView = new AdView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) (50 * getResources().getDisplayMetrics().density));
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mainRoot.addView(adView, params);
        adView.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());
    }

    void fadeOutView(int id, int ms) {
        View v = findViewById(id);
        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        fade.setDuration(ms);
        v.startAnimation(fade);
        // Set at once: the fade still plays because the view has a running animation, and the view
        // stays hidden when it ends.
        v.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Drops any queued check, so ProCheckRunnable never runs on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
