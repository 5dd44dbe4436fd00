/*
 * Runs the game screen and holds, in static fields, the state the other game classes share:
 * gameState, mode, currentGun with its frame counts, frameBitmaps, and the handler that
 * GameMessageHandler serves. onCreate reads settings, wires views and listeners, loads sounds and
 * the guns from the BaseCPAC provider, and picks a gun. onResume opens the camera, starts
 * GunSurfaceView and deploys; onPause ends a recording, drops queued messages, stops the loop and
 * releases the camera. selectGun must run before any frames load, since it switches the static
 * resources and sets the frame counts FrameLoaderTask reads.
 */
package com.fenvitec.armedcam_main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvitec.armedcam_main.game_classes.BaseCPAC;
import com.fenvitec.armedcam_main.game_classes.GunData;
import com.fenvitec.armedcam_main.game_classes.GunSurfaceView;
import com.fenvitec.armedcam_main.game_classes.ShotEffects;
import com.fenvitec.armedcam_main.game_classes.StatsStorage;
import com.fenvitec.armedcam_main.utils.BillingHelper;
import com.fenvitec.armedcam_main.utils.BillingResult;
import com.fenvitec.armedcam_main.utils.BillingSetupListener;
import com.fenvitec.armedcam_main.utils.BitmapLoader;
import com.fenvitec.armedcam_main.utils.CameraController;
import com.fenvitec.armedcam_main.utils.CircularProgress;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The game screen: the camera picture with the animated gun of GunSurfaceView over it. Touches,
 * buttons and the gun's own animation talk through messages to GameMessageHandler.
 */
public class GameAC extends Activity implements View.OnClickListener, View.OnTouchListener {

    // gameState: 1 deploy, 2 shoot, 3 ready, 4 reload, 5 zoom
    public static int gameState = 0;
    // mode: 0 playing, 2 gun menu open, 4 tutorial shown
    public static int mode = 0;
    /**
     * Static so that listeners, the handler and GunSurfaceView can read and write them without a
     * reference to this activity. They outlive the activity, which is why onCreate resets
     * currentGun.
     */
    public static boolean active = false, debugMode = false, silent = false, hasFlash = false,
            perFrameLoading = true, unlimitedAmmo = false, zoomed = false, sniperMode = false,
            touchMode = true, reloading = false, secondShotActive = false, shotPending = false,
            gunDeployed = false;
    // The context and resources of the current gun's package (the app's own for built-in guns)
    public static Context appContext;
    public static Resources resources;
    public static BitmapLoader bitmapLoader = new BitmapLoader();
    public static GunData currentGun;
    public static float density = 1;
    public static int screenWidth, screenHeight;
    public static SharedPreferences.Editor editor;
    public static ShotEffects effects;
    /**
     * Filled by FrameLoaderTask in a fixed block order; the frame counts set in selectGun decide
     * how long each block is.
     */
    public static ArrayList<Bitmap> frameBitmaps = new ArrayList<Bitmap>();
    public static ArrayList<String> frameNames = new ArrayList<String>();
    /**
     * The screen area the gun picture is drawn into, set by placeGun.
     */
    public static Rect gunRect = new Rect();
    public static Handler handler;
    public static ArrayList<String> installedPacks = new ArrayList<String>();
    /**
     * Indexed by sound: slot 3 is the empty-magazine click that onTouch plays and slot 7 the shot.
     * Slots with no raw file stay 0.
     */
    public static int[] soundIds = new int[14];
    public static SoundPool soundPool;

    // Free videos for a user without pro; a trial limit that only pro lifts
    static final int FREE_VIDEOS = 3;
    static final int GUN_TYPES = 8;
    /**
     * Milliseconds before GameRunnable runs after onResume, used only without pro.
     */
    static final int OFFER_DELAY = 3000;
    /**
     * Scale of the button column when tiny buttons are on.
     */
    static final float TINY = 0.6f;

    ArrayList<GunData> guns = new ArrayList<GunData>();
    /**
     * One ItemInfo per gun type, rebuilt each time the gun list is.
     */
    ArrayList<ItemInfo> gunSlots = new ArrayList<ItemInfo>();
    ArrayList<String> gunKeys = new ArrayList<String>();
    /**
     * bulletCount is stored under options.bullets; videoId names the row of BaseCPAC.VIDEOS_URI
     * that showVideoProgress reads.
     */
    int selectedIndex = 0, bulletCount = 1, videoId = -1;
    /**
     * friendlyFire is true while pro is owned or unlocked. It hides the video counter, skips the
     * ad and lifts the video limit.
     */
    boolean busy = false, secondBarrel = false, flashOn = true, torchOn = false, vibrationOn = true,
            refreshAfterShot = true, photoModuleOn = true, showHud = true, tinyButtons = false,
            friendlyFire = false, proOwned = false, animating = false, noticeDismissed = false,
            howToShowing = false, debugPromptAllowed = true;

    SharedPreferences prefs;
    JSONObject settings = new JSONObject();
    StatsStorage statsStorage;
    Vibrator vibrator;
    AnimationDrawable shotAnimation;
    GunSurfaceView gameLoop;
    CameraController cameraController;
    FrameLoaderTask frameLoader;
    BillingHelper billingHelper;
    InterstitialAd advert;
    AdView fireView;

    RelativeLayout gameLayout, previewLayout, progressLayout, overlayView, popupView;
    ImageView crosshair, weaponIndicator, recordDoneView;
    ImageButton flashIcon, toolButton;
    Button scopeView, recordButton, photoButton, attachedButton;
    TextView magazineView, ammoView, timerText, recordHint, progressText, noticeView, bulletsText;
    ProgressBar progressBar;
    CircularProgress circularProgress;
    LinearLayout tilesLayout;
    View anchorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flags and requestWindowFeature come before setContentView, because Android
        // throws if a feature is requested after the content is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.game);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
        appContext = getApplicationContext();
        resources = getResources();

        prefs = getSharedPreferences("settings", MODE_PRIVATE);
        editor = prefs.edit();
        statsStorage = new StatsStorage(this);
        // If the stats can't be read, settings stays an empty object and getRemainingVideos falls
        // back to FREE_VIDEOS.
        try {
            settings = statsStorage.loadStats();
        } catch (Exception e) {
            e.printStackTrace();
        }

        gameLayout = (RelativeLayout) findViewById(R.id.gameLayout);
        previewLayout = (RelativeLayout) findViewById(R.id.previewLayout);
        progressLayout = (RelativeLayout) findViewById(R.id.progressLayout);
        overlayView = (RelativeLayout) findViewById(R.id.overlayView);
        popupView = (RelativeLayout) findViewById(R.id.popupView);
        crosshair = (ImageView) findViewById(R.id.crosshair);
        weaponIndicator = (ImageView) findViewById(R.id.weaponIndicator);
        recordDoneView = (ImageView) findViewById(R.id.recordDone);
        scopeView = (Button) findViewById(R.id.scopeButton);
        flashIcon = (ImageButton) findViewById(R.id.flashButton);
        recordButton = (Button) findViewById(R.id.recordButton);
        photoButton = (Button) findViewById(R.id.photoButton);
        toolButton = (ImageButton) findViewById(R.id.toolButton);
        attachedButton = (Button) findViewById(R.id.attachedButton);
        magazineView = (TextView) findViewById(R.id.magazineText);
        ammoView = (TextView) findViewById(R.id.ammoText);
        timerText = (TextView) findViewById(R.id.timerText);
        recordHint = (TextView) findViewById(R.id.recordHint);
        progressText = (TextView) findViewById(R.id.progressText);
        noticeView = (TextView) findViewById(R.id.noticeText);
        bulletsText = (TextView) findViewById(R.id.bulletsText);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        circularProgress = (CircularProgress) findViewById(R.id.circularProgress);
        tilesLayout = (LinearLayout) findViewById(R.id.tilesLayout);
        anchorView = findViewById(R.id.toolFrame);

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Messages run on the main thread through GameMessageHandler, so they can touch views;
        // other classes post numbered messages here.
        handler = new Handler(Looper.getMainLooper(), new GameMessageHandler(this));

        effects = new ShotEffects(this);
        effects.loadFrames();
        shotAnimation = effects.buildAnimation("aim", 2, 50, "1");
        crosshair.setBackground(shotAnimation);

        gameLoop = new GunSurfaceView(this);
        // Puts the gun surface above the camera preview's surface, and the transparent format lets
        // the camera show wherever the gun isn't drawn.
        gameLoop.setZOrderMediaOverlay(true);
        gameLoop.getHolder().setFormat(android.graphics.PixelFormat.TRANSPARENT);
        // Index 1 puts the gun surface just above the layout's first child.
        gameLayout.addView(gameLoop, 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        gameLoop.setOnTouchListener(this);
        findViewById(R.id.swipeArea).setOnTouchListener(new SwipeTouchListener(this));

        loadSounds();
        // currentGun is static and may still hold a gun from an earlier instance; clearing it
        // stops loadGuns from reusing that object.
        currentGun = null;
        loadGuns();
        buildTiles();
        // Uses the last gun played, or else the first in sorted order. With no guns at all,
        // currentGun stays null and onTouch ignores touches.
        if (!selectGun(prefs.getString("lastgun", "")) && !guns.isEmpty()) selectGun(gunKey(guns.get(0)));

        // All of these go to onClick, which tells them apart by id.
        for (int id : new int[]{R.id.scopeButton, R.id.flashButton, R.id.recordButton, R.id.photoButton,
                R.id.toolButton, R.id.attachedButton, R.id.magazineText, R.id.ammoText, R.id.menuButton})
            findViewById(id).setOnClickListener(this);
        findViewById(R.id.bulletPlus).setOnClickListener(new BulletIncreaseListener(this));
        findViewById(R.id.bulletMinus).setOnClickListener(new BulletDecreaseListener(this));
        findViewById(R.id.menuCloseButton).setOnClickListener(new HideMenuClickListener(this));
        ((ListView) findViewById(R.id.gunsLV)).setOnItemClickListener(new ListItemClickListener(this));
        findViewById(R.id.messageRL).setOnClickListener(new Message24ClickListener(this));
        findViewById(R.id.howtolayout).setOnClickListener(new HowToDismissListener(this));

        bulletCount = prefs.getInt("options.bullets", 1);
        bulletsText.setText(String.valueOf(bulletCount));
        updateVideoCounter();

        billingHelper = new BillingHelper(this, null);
        // Setup is asynchronous; purchases are queried only when it succeeds, and
        // ProPurchaseCheckListener gets the answer.
        billingHelper.startSetup(new BillingSetupListener() {
            public void onBillingSetup(BillingResult result) {
                if (result.isSuccess()) billingHelper.queryPurchases(new ProPurchaseCheckListener(GameAC.this));
            }
        });
        // Pro state before the purchase query answers; refreshProState works it out again on each
        // resume.
        friendlyFire = MainAC.proUnlocked;
        if (!friendlyFire) {
            fireView = new AdView(this);
            fireView.loadAd(new AdRequest.Builder().build());
            // The ad is 50 dp tall, converted to pixels with the screen density.
            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density));
            adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // beneath the gun menu, the message layer and the tutorial
            gameLayout.addView(fireView, gameLayout.indexOfChild(findViewById(R.id.messageRL)), adParams);
            handler.sendEmptyMessage(45);
        }

        // guns that a pack inserts show up at once
        getContentResolver().registerContentObserver(BaseCPAC.GUNS_URI, true, gunsObserver);
        getContentResolver().registerContentObserver(BaseCPAC.VIDEOS_URI, true, videosObserver);

        // While the tutorial shows, mode 4 makes onTouch ignore touches and onResume skips
        // resumeGame.
        howToShowing = prefs.getBoolean("howto", true);
        if (howToShowing) {
            mode = 4;
            findViewById(R.id.howtolayout).setVisibility(View.VISIBLE);
        }
    }

    /** Reads the options that OptionsAC stores, with its defaults. */
    void readOptions() {
        vibrationOn = prefs.getBoolean("options.vibrate", true);
        flashOn = prefs.getBoolean("options.flash", true);
        unlimitedAmmo = prefs.getBoolean("options.unlimammo", true);
        refreshAfterShot = prefs.getBoolean("options.bullet.update", true);
        photoModuleOn = prefs.getBoolean("options.photomodule", true);
        // Turning the photo module off forces the HUD on, whatever showhud says.
        showHud = !photoModuleOn || prefs.getBoolean("options.showhud", true);
        tinyButtons = prefs.getBoolean("options.tinybut", false);
    }

    void loadSounds() {
        // At most 8 sounds play at once, on the music stream.
        soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
        // Each position matches a soundIds slot; a 0 leaves that slot unloaded.
        int[] raw = {0, 0, R.raw.snd_deny, R.raw.snd_empty, 0, R.raw.snd_deploy, R.raw.snd_preshot,
                R.raw.snd_shot, R.raw.snd_postshot, R.raw.snd_prereload, R.raw.snd_reload,
                R.raw.snd_reloadend, R.raw.snd_hit, 0};
        for (int i = 0; i < raw.length; i++)
            if (raw[i] != 0) soundIds[i] = soundPool.load(this, raw[i], 1);
    }

    /** The guns of BaseCPAC whose package is installed, ordered by type. */
    void loadGuns() {
        guns.clear();
        installedPacks.clear();
        // With a null cursor the gun list stays empty, but the type slots are still built.
        Cursor cursor = getContentResolver().query(BaseCPAC.GUNS_URI, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                GunData gun = new GunData(cursor);
                // the current gun keeps its state (rounds left) across a reload of the list
                if (currentGun != null && gunKey(gun).equals(gunKey(currentGun))) gun = currentGun;
                // The app's own guns are always kept; a pack's guns are kept only while its
                // package is installed, and each pack is listed once for buildPacks.
                if (!gun.packageName.equals(getPackageName())) {
                    if (!isInstalled(gun.packageName)) continue;
                    if (!installedPacks.contains(gun.packageName)) installedPacks.add(gun.packageName);
                }
                guns.add(gun);
            }
            cursor.close();
        }
        Collections.sort(guns, new ItemOrderComparator(this));
        gunSlots.clear();
        // GUN_TYPES slots, types 0 to 7, each given an empty string.
        for (int type = 0; type < GUN_TYPES; type++) gunSlots.add(new ItemInfo(this, type, ""));
    }

    boolean isInstalled(String pack) {
        try {
            getPackageManager().getPackageInfo(pack, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The packs row of the gun menu: a button per installed pack that lets it register its guns,
     * and a button per gpac row that opens that activity.
     */
    void buildPacks() {
        LinearLayout packs = (LinearLayout) findViewById(R.id.packsLayout);
        packs.removeAllViews();
        for (String pack : installedPacks) {
            Button b = new Button(this);
            // The label is the last segment of the package name, so a.b.pack shows as pack; the
            // content description keeps the full name for the listener.
            b.setText(pack.substring(pack.lastIndexOf('.') + 1));
            b.setContentDescription(pack);
            b.setOnClickListener(new LaunchRegistratorClickListener(this));
            packs.addView(b);
        }
        Cursor cursor = getContentResolver().query(BaseCPAC.GPAC_URI, new String[]{"name", "activity"}, null, null, null);
        // Without a cursor, only the pack buttons are shown.
        if (cursor == null) return;
        while (cursor.moveToNext()) {
            Button b = new Button(this);
            b.setText(cursor.getString(0));
            b.setContentDescription(cursor.getString(0));
            // The tag carries the activity that LaunchTaggedActivityClickListener opens.
            b.setTag(cursor.getString(1));
            b.setOnClickListener(new LaunchTaggedActivityClickListener(this));
            packs.addView(b);
        }
        cursor.close();
    }

    /** One tile per gun type; a type with no gun is shown at half alpha. */
    void buildTiles() {
        for (int i = 0; i < tilesLayout.getChildCount(); i++) {
            View tile = tilesLayout.getChildAt(i);
            tile.setOnTouchListener(new TileTouchListener(this));
            boolean has = false;
            // A tile's tag is compared with the gun type as text, so tag "3" matches any gun of
            // type 3.
            for (GunData g : guns) has |= String.valueOf(g.type).equals(tile.getTag());
            tile.setAlpha(has ? 1f : 0.5f);
        }
    }

    public static String gunKey(GunData g) {
        // Joins name and package with a bar; openMarket takes everything after the first bar as
        // the package.
        return g.name + "|" + g.packageName;
    }

    public static boolean isSmoothScaling() {
        return true;
    }

    /** A round can go in while the magazine has room and the reserve has one. */
    public static boolean canLoadRound() {
        // With 29 of 30 rounds and 10 in reserve this gives true; 30 of 30, or an empty reserve,
        // gives false.
        return currentGun.patron < currentGun.maxPatron && currentGun.boezapas > 0;
    }

    /**
     * Makes the gun of that key current: its package's resources, and its frame counts taken from
     * its drawables gun_NAME_STATEnn. Returns false when no such gun or package exists.
     */
    boolean selectGun(String key) {
        GunData gun = null;
        // Scans the whole list, so with duplicate keys the last match wins.
        for (GunData g : guns) if (gunKey(g).equals(key)) gun = g;
        if (gun == null) return false;
        Context context;
        try {
            // A pack's drawables live in its own package and are read through a package context;
            // the app's own guns use the application context.
            context = gun.packageName.equals(getPackageName()) ? getApplicationContext() : createPackageContext(gun.packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        // These statics are switched before the frame counts, because drawableId and
        // FrameLoaderTask look up names in resources under the gun's package.
        appContext = context;
        resources = context.getResources();
        gun.deployFrames = frameCount(gun, "deploy");
        gun.preShotFrames = frameCount(gun, "preshot");
        gun.shotFrames = frameCount(gun, "shot");
        gun.postShotFrames = frameCount(gun, "postshot");
        gun.secondShotFrames = frameCount(gun, "shot2");
        gun.reloadFrames = frameCount(gun, "reload");
        gun.preReloadFrames = frameCount(gun, "prereload");
        gun.postReloadFrames = frameCount(gun, "postreload");
        gun.zoomFrames = frameCount(gun, "zoom");
        gun.zoomShotFrames = frameCount(gun, "zoomshot");
        gun.magazineFrame = drawableId(gun, "gun_" + gun.name + "_normalx") != 0;
        // inJustDecodeBounds reads only the size, and inScaled false gives the raw pixel size
        // rather than a density-scaled one.
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        size.inScaled = false;
        BitmapFactory.decodeResource(resources, drawableId(gun, "gun_" + gun.name + "_normal"), size);
        // At least 1, so placeGun never divides by zero or gets a negative size when the _normal
        // picture can't be decoded.
        gun.pictureWidth = Math.max(size.outWidth, 1);
        gun.pictureHeight = Math.max(size.outHeight, 1);
        gun.shotPhase = 0;
        gun.reloadPhase = 0;
        currentGun = gun;
        // placeGun reads currentGun, so it has to come after the assignment.
        placeGun();
        zoomed = false;
        // A new gun starts undeployed, unzoomed and in state 0, none of the play states, until
        // message 1 deploys it.
        gunDeployed = false;
        secondShotActive = false;
        gameState = 0;
        if (!perFrameLoading) handler.sendEmptyMessage(33);
        return true;
    }

    static int drawableId(GunData gun, String name) {
        return resources.getIdentifier(name, "drawable", gun.packageName);
    }

    /** The last frame number of an animation: frames 00..N give N, none gives 0. */
    static int frameCount(GunData gun, String state) {
        int n = 0;
        while (drawableId(gun, "gun_" + gun.name + "_" + state + (n < 10 ? "0" : "") + n) != 0) n++;
        // With 00, 01 and 02 present the loop stops at n = 3 and returns 2; no frames and a lone
        // 00 both return 0.
        return Math.max(n - 1, 0);
    }

    /** The gun picture fills the screen's width, standing on its bottom edge. */
    static void placeGun() {
        // Keeps the picture's aspect at full width, multiplying in long before dividing. A 1000 by
        // 500 picture on a 1080 by 1920 screen is 540 high, so the rect runs from 1380 to 1920.
        int height = (int) ((long) screenWidth * currentGun.pictureHeight / currentGun.pictureWidth);
        gunRect = new Rect(0, screenHeight - height, screenWidth, screenHeight);
    }

    /**
     * The main-looper handler makes onChange run on the UI thread, where the tiles can be rebuilt.
     */
    final ContentObserver gunsObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        public void onChange(boolean selfChange) {
            loadGuns();
            buildTiles();
        }
    };

    final ContentObserver videosObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        public void onChange(boolean selfChange) {
            showVideoProgress();
        }
    };

    @Override
    protected void onDestroy() {
        // Unregisters here so the provider stops calling into a destroyed activity.
        getContentResolver().unregisterContentObserver(gunsObserver);
        getContentResolver().unregisterContentObserver(videosObserver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
        // Options are read before resumeGame, which shows and sizes the HUD and buttons from them.
        readOptions();
        openCamera();
        gameLoop.start();
        // While the tutorial shows, the gun is not deployed.
        if (!howToShowing) resumeGame();
        handler.sendEmptyMessage(43);
        refreshProState();
        // Without pro, GameRunnable runs OFFER_DELAY ms later; removeCallbacksAndMessages in
        // onPause cancels it if the screen is left first.
        if (!friendlyFire) handler.postDelayed(new GameRunnable(this), OFFER_DELAY);
    }

    @Override
    protected void onPause() {
        super.onPause();
        active = false;
        // leaving ends a recording as a second press does, with message 50 while the camera is here
        if (CameraController.recording) {
            toggleRecording();
            handler.dispatchMessage(handler.obtainMessage(50));
        }
        // Null removes every pending message and posted runnable, so nothing queued runs while
        // paused.
        handler.removeCallbacksAndMessages(null);
        handler.removeMessages(2);
        gameLoop.stop();
        if (cameraController != null) {
            previewLayout.removeView(cameraController);
            // Releases the camera so other apps can open it; onResume opens it again.
            if (cameraController.camera != null) cameraController.camera.release();
            cameraController = null;
        }
    }

    void openCamera() {
        Camera camera = null;
        try {
            // Camera.open throws when the camera is missing or in use, and returns null on a
            // device without a back-facing camera; in either case no controller is made.
            camera = Camera.open();
        } catch (RuntimeException e) {
            showMessage(getString(R.string.nocamera), new OneShotMessageClickListener(this));
        }
        if (camera == null) return;
        java.util.List<String> flashModes = camera.getParameters().getSupportedFlashModes();
        // Flash here means torch mode; without it, the options get flashbox.disable set.
        hasFlash = flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH);
        if (!hasFlash) editor.putBoolean("options.flashbox.disable", true).apply();
        cameraController = new CameraController(this, camera);
        // Posted so the setup runs later from the handler's queue, not inside onResume.
        handler.post(new CameraSetupTask(this));
    }

    /** Deploys the current gun (message 1) and shows the HUD. */
    void resumeGame() {
        mode = 0;
        if (currentGun != null) handler.sendEmptyMessage(1);
        findViewById(R.id.hudLayout).setVisibility(showHud ? View.VISIBLE : View.INVISIBLE);
        // the photo module is the photo and record buttons; tiny buttons shrink the column
        photoButton.setVisibility(photoModuleOn ? View.VISIBLE : View.GONE);
        recordButton.setVisibility(photoModuleOn ? View.VISIBLE : View.GONE);
        View buttons = findViewById(R.id.buttonsLayout);
        buttons.setScaleX(tinyButtons ? TINY : 1f);
        buttons.setScaleY(tinyButtons ? TINY : 1f);
    }

    /** Magazine and reserve counts. */
    void updateHud() {
        magazineView.setText(String.valueOf(currentGun.patron));
        ammoView.setText(String.valueOf(currentGun.boezapas));
    }

    void updateSettings(int bullets) {
        bulletsText.setText(String.valueOf(bullets));
        editor.putInt("options.bullets", bullets).apply();
    }

    /** Toggles the sniper scope picture. */
    void cycleScope() {
        sniperMode = !sniperMode;
        findViewById(R.id.sniperviewRL).setVisibility(sniperMode ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false outside play, or with no gun, lets the touch pass on to other views.
        if (mode != 0 || currentGun == null) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only the ready state fires. touchMode is false while a pre-shot animation runs,
                // so a second touch can't start another shot.
                if (gameState != 3 || !touchMode) return true;
                if (currentGun.patron == 0) {
                    // An empty magazine only plays the empty click from slot 3 and stays ready.
                    soundPool.play(soundIds[3], 1, 1, 0, 0, 1);
                    return true;
                }
                gameState = 2;
                if (currentGun.preShotFrames > 0) {
                    // the pre-shot animation plays first; GunSurfaceView fires when it ends
                    currentGun.shotPhase = -1;
                    touchMode = false;
                    shotPending = true;
                    gameLoop.stateChanged = true;
                    gameLoop.drawRequested = true;
                } else {
                    // dispatchMessage runs message 2 at once on this thread rather than through
                    // the queue, so the shot starts within this touch.
                    handler.dispatchMessage(handler.obtainMessage(2));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Letting go ends auto-fire: a running shot animation returns to state 3 by
                // itself, a stopped one (the magazine ran empty) is put back to rest here.
                handler.removeMessages(2);
                if (gameState == 2 && !gameLoop.drawRequested && !handler.hasMessages(10)) {
                    gameState = 3;
                    gameLoop.stateChanged = true;
                    gameLoop.drawRequested = true;
                }
                return true;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.magazineText || id == R.id.ammoText) {
            handler.sendEmptyMessage(4);
        } else if (id == R.id.scopeButton) {
            // The scope works only in the ready state and only on a gun with zoom.
            if (gameState != 3 || currentGun.zoom == 0) return;
            zoomed = !zoomed;
            // a sniper (zoom 2) has no zoom frames: its scope shows and hides, ready to fire, and
            // the gun is drawn again (GunSurfaceView draws none under the scope)
            if (currentGun.zoom != 2) {
                handler.sendEmptyMessage(5);
            } else {
                // Keeps the scope picture matched to zoomed, toggling it only when the two differ.
                if (sniperMode != zoomed) cycleScope();
                handler.sendEmptyMessage(10);
            }
        } else if (id == R.id.flashButton) {
            // Needs torch support and an open camera.
            if (!hasFlash || cameraController == null) return;
            torchOn = !torchOn;
            Camera.Parameters p = cameraController.camera.getParameters();
            p.setFlashMode(torchOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            cameraController.camera.setParameters(p);
            flashIcon.setImageResource(torchOn ? R.drawable.gui_litern_on : R.drawable.gui_litern_off);
        } else if (id == R.id.photoButton) {
            // Without a camera the press does nothing; PhotoTakenCallback gets the picture.
            if (cameraController != null) cameraController.camera.takePicture(null, null, new PhotoTakenCallback(this));
        } else if (id == R.id.recordButton) {
            toggleRecording();
        } else if (id == R.id.toolButton || id == R.id.attachedButton) {
            // The purchase flow opens only without pro and once billing exists.
            if (!friendlyFire && billingHelper != null)
                billingHelper.launchPurchaseFlow("pro", new LicenseCheckListener(this));
        } else if (id == R.id.menuButton) {
            // Mode 2 stops touches from firing while the gun menu is open.
            mode = 2;
            buildPacks();
            fadeIn(findViewById(R.id.menuLayout), 150);
            handler.post(new DebugPromptTask(this));
        } else if (v == popupView) {
            popupView.setVisibility(View.GONE);
        }
    }

    void toggleRecording() {
        if (cameraController == null) return;
        // A second press stops the recording and restores the button.
        if (CameraController.recording) {
            recordButton.setBackgroundResource(R.drawable.gui_rec_off);
            cameraController.stopRecording();
            return;
        }
        // Without pro, at least one video must remain.
        if (!friendlyFire && getRemainingVideos() <= 0) {
            showMessage(getString(R.string.novideosleft), new SingleUseMessageClickListener(this));
            return;
        }
        // Recording writes into the folder GalleryAC reads.
        if (cameraController.startRecording(GalleryAC.photoDirectory(this))) {
            recordButton.setBackgroundResource(R.drawable.gui_rec_on);
            recordDoneView.setVisibility(View.INVISIBLE);
            timerText.setVisibility(View.VISIBLE);
            handler.sendEmptyMessage(47);
            // the first frame is labelled at the start, shots or not
            gameLoop.drawRequested = true;
        }
    }

    /** Shows a line in the message layer; a tap on it slides it out (message 24). */
    void showMessage(String text, View.OnClickListener closer) {
        TextView line = (TextView) findViewById(R.id.messageText);
        line.setText(text);
        // Each call replaces the tap listener, so the latest closer decides what a tap does.
        line.setOnClickListener(closer);
        findViewById(R.id.messageRL).setVisibility(View.VISIBLE);
    }

    /** Closes the gun menu; with true it stays in menu mode. */
    void hideMenuVG(boolean keepMode) {
        fadeOut(findViewById(R.id.menuLayout), 150);
        findViewById(R.id.gunsLV).setVisibility(View.GONE);
        // Shows the tiles again and hides the gun list.
        for (int i = 0; i < tilesLayout.getChildCount(); i++) tilesLayout.getChildAt(i).setVisibility(View.VISIBLE);
        if (!keepMode) mode = 0;
    }

    void fadeIn(View v, int ms) {
        AlphaAnimation a = new AlphaAnimation(0f, 1f);
        a.setDuration(ms);
        v.setVisibility(View.VISIBLE);
        v.startAnimation(a);
    }

    void fadeOut(View v, int ms) {
        AlphaAnimation a = new AlphaAnimation(1f, 0f);
        a.setDuration(ms);
        // animating stays true until AnimationFlagResetListener runs at the animation's end.
        animating = true;
        a.setAnimationListener(new AnimationFlagResetListener(this));
        v.startAnimation(a);
        v.setVisibility(View.GONE);
    }

    /** Fades a view out and back in once, as a blink. */
    void animateView(View v, int ms) {
        AlphaAnimation a = new AlphaAnimation(1f, 0f);
        a.setDuration(ms);
        a.setRepeatMode(Animation.REVERSE);
        // One repeat in reverse fades out over ms and back in over ms, 2 * ms in all.
        a.setRepeatCount(1);
        animating = true;
        a.setAnimationListener(new AnimationEndResetListener(this));
        v.startAnimation(a);
    }

    /** Opens the store page of the package of a gun key "name|package". */
    void openMarket(String key) {
        String pack = key.substring(key.indexOf('|') + 1);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pack)));
        } catch (ActivityNotFoundException e) {
            // Without an app for the market scheme, the same store page opens in a browser.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pack)));
        }
    }

    void performScheduledTask() {
        handler.sendEmptyMessage(20);
    }

    /**
     * The video module's progress on the last recording: each step counts 100, so the bar's max
     * (200 with pro, 300 without) is the end. Then the record button returns (message 21).
     */
    void showVideoProgress() {
        Cursor row = getContentResolver().query(Uri.withAppendedPath(BaseCPAC.VIDEOS_URI, String.valueOf(videoId)),
                new String[]{"step", "percent"}, null, null, null);
        if (row == null) return;
        if (row.moveToFirst()) {
            // Each step counts 100 and percent is added, so step 1 at 40 gives 140; the result is
            // capped at the bar's max.
            int progress = Math.min(row.getInt(0) * 100 + row.getInt(1), progressBar.getMax());
            progressBar.setProgress(progress);
            circularProgress.setProgress((float) progress / progressBar.getMax());
            // With max 300, a progress of 140 shows 46%, as integer division rounds down.
            progressText.setText(progress * 100 / progressBar.getMax() + "%");
            // Because of the cap this matches once the last step is reached, and the bar hides.
            if (progress == progressBar.getMax()) {
                progressLayout.setVisibility(View.GONE);
                handler.sendEmptyMessage(21);
            }
        }
        row.close();
    }

    int getRemainingVideos() {
        // With no stored count, the user has FREE_VIDEOS left.
        return settings.optInt("capturedVideos", FREE_VIDEOS);
    }

    /** Shows the videos left without pro and keeps the count. */
    void updateVideoCounter() {
        TextView counter = (TextView) findViewById(R.id.videoCounter);
        if (friendlyFire) {
            counter.setVisibility(View.GONE);
            return;
        }
        counter.setText(String.valueOf(getRemainingVideos()));
        try {
            // Saving on every call stores the default the first time the count is read.
            statsStorage.saveStat("capturedVideos", getRemainingVideos());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The developer payload a pro purchase of this install carries; the menu checks it too. */
    static String purchasePayload(Context context) {
        // Ties a pro purchase to this app's package name.
        return "pro:" + context.getPackageName();
    }

    String getPurchasePayload() {
        return purchasePayload(this);
    }

    void onProOwned() {
        friendlyFire = true;
    }

    /** Shows what pro changes: no video count, no ad. */
    void refreshProState() {
        friendlyFire = proOwned || MainAC.proUnlocked;
        // the pro button wears the offer beside it (message 20) while there is no pro
        anchorView.setActivated(!friendlyFire);
        if (friendlyFire) attachedButton.setVisibility(View.GONE);
        updateVideoCounter();
        // The ad burns away only when pro is on and the ad was created.
        if (friendlyFire && fireView != null) enableProFeatures();
    }

    /** Burns the ad away with the fire animation, which ends in FireRemovalAnimationListener. */
    void enableProFeatures() {
        // A view already tagged fire means the burn is running, so a second call does nothing.
        if (fireView == null || gameLayout.findViewWithTag("fire") != null) return;
        ImageView fire = new ImageView(this);
        fire.setTag("fire");
        fire.setImageResource(R.drawable.fire);
        // The fire takes a copy of the ad's layout params, so it covers the ad's spot.
        gameLayout.addView(fire, new RelativeLayout.LayoutParams(fireView.getLayoutParams()));
        AlphaAnimation burn = new AlphaAnimation(1f, 0f);
        // The fire fades out over 600 ms.
        burn.setDuration(600);
        burn.setAnimationListener(new FireRemovalAnimationListener(this));
        fire.startAnimation(burn);
    }

    void onDialogConfirmed() {
        noticeView.setVisibility(View.GONE);
    }

    void onDebugCancelled() {
        debugPromptAllowed = false;
    }
}
