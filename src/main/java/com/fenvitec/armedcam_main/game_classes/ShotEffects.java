/*
 * Keeps the screen-space state of a gun's shot effects: the muzzle, explosion, blood and spark
 * frame lists, the rectangles they are drawn in, and the matrix for subtype 11 to 13 explosions.
 * The screen size is copied from GameAC at construction. Density, currentGun, gunRect, handler and
 * bitmapLoader are read from GameAC at each call, so currentGun must be set with a nonzero picture
 * size before any placement method runs. Points given in the gun picture's coordinates are scaled
 * either to the whole screen or into gunRect. Trigger methods only set a frame index to 0 and
 * choose a rect or style.
 */
package com.fenvitec.armedcam_main.game_classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

import com.fenvitec.armedcam_main.GameAC;
import com.fenvitec.armedcam_main.R;

import java.util.ArrayList;

public class ShotEffects {
    private Context context;
    private int screenWidth;
    private int screenHeight;
    private int rotation;
    public ArrayList frames;
    public ArrayList sounds;
    public ArrayList effects;
    public ArrayList listeners;
    public int count;
    public int layer;
    public int index;
    public int target;
    public boolean active;
    public int stage;
    public int delay;
    public int lastX;
    public int lastY;
    public int phase;
    public int frame;
    public boolean autoFire;
    public boolean visible;
    public String cacheKey;
    public int recoilOffset;
    /**
     * Null until the first applyTransform, which then keeps reusing it.
     */
    Matrix transform;
    /**
     * flashRect, hitRect and smokeRect stay null until their randomize method first runs.
     */
    Rect flashRect;
    Rect hitRect;
    Rect smokeRect;
    public int scaledSize;
    public int scaledHeight;

    // Effect frames being shown, -1 when idle; GunSurfaceView advances them after each draw.
    public int muzzleFrame = -1, exploFrame = -1, bloodFrame = -1, sparkFrame = -1;
    /**
     * The defaults pick the first group of each kind that loadFrames loads.
     */
    public int muzzleStyle = 1, exploStyle = 11, bloodStyle = 1;
    public Rect muzzleRect = new Rect(), bloodRect = new Rect(), sparkRect = new Rect();
    public ArrayList<Bitmap> muzzleFrames = new ArrayList<Bitmap>(), exploFrames = new ArrayList<Bitmap>(),
            bloodFrames = new ArrayList<Bitmap>(), sparkFrames = new ArrayList<Bitmap>();
    public boolean muzzleFireEnabled = true, hitEffectEnabled = true, secondaryEffectEnabled = true;
    public int burstCount = 1, hitEffectCountdown, secondaryEffectCountdown;
    /**
     * explosionDelay is the wait in milliseconds that startCountdown passes to postDelayed.
     */
    public int explosionDelayBase = 1, explosionDelay, countdownBlink;

    public ShotEffects(Context context) {
        this.frames = new ArrayList();
        this.sounds = new ArrayList();
        this.effects = new ArrayList();
        this.listeners = new ArrayList();
        lastX = -1;
        lastY = -1;
        stage = 1;
        index = -1;
        target = -1;
        // Screen size is copied once, so later changes to GameAC.screenWidth or screenHeight are
        // not seen by this instance.
        screenWidth = GameAC.screenWidth;
        screenHeight = GameAC.screenHeight;
        this.context = context;
    }

    /**
     * Non-aim animations get a 1 ms vacuum frame at each end; the aim animation has no leading
     * blank and ends on fx_aim1_00 instead.
     */
    public AnimationDrawable buildAnimation(String fxName, int framesCount, int duration, String style) {
        AnimationDrawable animDrawable = new AnimationDrawable();
        if (!fxName.equals("aim")) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.vacuum);
            animDrawable.addFrame(new BitmapDrawable(context.getResources(), bitmap), 1);
        }
        // The bound is inclusive, so framesCount 3 adds four frames, numbers 0 to 3.
        for (int i = 0; i <= framesCount; i++) {
            // Names are built as fx_ + fxName + style + _0 + i, so fxName "aim", style "1" and i 0
            // give fx_aim1_00, and i 10 gives _010. getIdentifier returns 0 for a name it cannot
            // find.
            int drawableId = context.getResources().getIdentifier("fx_" + fxName + style + "_0" + i, "drawable", context.getPackageName());
            Bitmap bitmap = GameAC.bitmapLoader.loadBitmapFromResource(context.getApplicationContext(), drawableId, 50, 50, false);
            animDrawable.addFrame(new BitmapDrawable(context.getResources(), bitmap), duration);
        }
        Bitmap bitmap;
        if (!fxName.equals("aim")) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.vacuum);
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.fx_aim1_00);
        }
        animDrawable.addFrame(new BitmapDrawable(context.getResources(), bitmap), 1);
        return animDrawable;
    }

    public void randomizeFlashRect() {
        // size is half the square's side: with density 2 it is 200 plus 2 times an integer in
        // -25..24, so 150 to 248 pixels.
        int size = (int) (GameAC.density * 100) + (int) (GameAC.density * ((int) (50 * Math.random()) - 25));
        float mX = screenWidth / 2.0F;
        float mY = screenHeight / 2.0F;
        // An offset of -5 to 4 pixels moves the whole square off the screen centre.
        int shift = (int) (10 * Math.random()) - 5;
        flashRect = new Rect((int) mX - size + shift, (int) mY - size + shift, (int) mX + size + shift, (int) mY + size + shift);
    }

    public void randomizeHitRect(int eventX, int eventY) {
        // A 0 coordinate leaves hitRect as it was, which is null until the first call that gets
        // past this test.
        if (eventX == 0 || eventY == 0) {
            return;
        }
        int size = (int) (GameAC.density * 100) + (int) (GameAC.density * ((int) (100 * Math.random()) - 50));
        // Scales picture coordinates to the screen: screenWidth 1920, pictureWidth 480 and eventX
        // 240 give mX 960.
        float mX = (float) screenWidth / GameAC.currentGun.pictureWidth * eventX;
        float mY = (float) screenHeight / GameAC.currentGun.pictureHeight * eventY;
        int shift = (int) (20 * Math.random()) - 10;
        hitRect = new Rect((int) mX - size + shift, (int) mY - size + shift, (int) mX + size + shift, (int) mY + size + shift);
    }

    public void randomizeSmokeRect() {
        // The random term is 1 to 100, so size always exceeds 100 × density, unlike the flash and
        // hit squares, which can be smaller.
        int size = (int) (GameAC.density * 100) + (int) (GameAC.density * ((int) (100 * Math.random()) + 1));
        float mX = screenWidth / 2.0F;
        float mY = screenHeight / 2.0F;
        // The cast comes after subtracting 10 and truncates toward zero, so the shift runs -9 to
        // 9, with 0 twice as likely as any other value.
        int shift = (int) ((20 * Math.random()) - 10);
        smokeRect = new Rect((int) mX - size + shift, (int) mY - size + shift, (int) mX + size + shift, (int) mY + size + shift);
    }

    public void applyTransform() {
        // The matrix is reused and reset, so each call starts from identity; a subtype other than
        // 11, 12 or 13 leaves it as identity and keeps the earlier scaledSize.
        if (this.transform != null) {
            this.transform.reset();
        } else {
            this.transform = new Matrix();
        }
        float scaleX;
        float scaleY;
        int shift;
        switch (GameAC.currentGun.subtype) {
            case 11:
                // Half the screen height, shrunk by the recoil offset: screenHeight 1080 and
                // recoilOffset 0 give 540, scaling a 128-pixel frame by about 4.22.
                this.scaledSize = (int) ((this.screenHeight / 2) - ((this.recoilOffset * GameAC.density) / 10.0f));
                scaleX = (float) this.scaledSize / 128;
                scaleY = (float) this.scaledSize / 128;
                this.transform.postScale(scaleX, scaleY);
                // floor(random × 360) + 1 gives 1 to 360 degrees, turned about the scaled frame's
                // centre before it is moved to the screen centre.
                this.rotation = ((int) Math.floor((Math.random() * 180.0d) * 2.0d)) + 1;
                this.transform.postRotate(this.rotation, this.scaledSize / 2.0f, this.scaledSize / 2.0f);
                this.transform.postTranslate(this.screenWidth / 2 - this.scaledSize / 2, this.screenHeight / 2 - this.scaledSize / 2);
                break;
            case 12:
                this.scaledSize = (int) ((this.screenHeight / 2) - ((this.recoilOffset * GameAC.density) / 30.0f));
                // Keeps the 80 by 96 frame's shape in integer steps: scaledSize 540 gives
                // scaledHeight 648.
                this.scaledHeight = this.scaledSize * 96 / 80;
                scaleX = (float) this.scaledSize / 80;
                scaleY = (float) this.scaledHeight / 96;
                this.transform.postScale(scaleX, scaleY);
                shift = (int) (100 * Math.random()) - 50;
                // Centred across, but the top edge sits at mid-screen plus -50..49 pixels, and no
                // rotation is applied, so rotation keeps its last value.
                this.transform.postTranslate(this.screenWidth / 2 - this.scaledSize / 2, this.screenHeight / 2 + shift);
                break;
            case 13:
                this.scaledSize = (int) ((this.screenHeight / 2) - ((this.recoilOffset * GameAC.density) / 30.0f));
                scaleX = (float) this.scaledSize / 64;
                scaleY = (float) this.scaledSize / 64;
                this.transform.postScale(scaleX, scaleY);
                this.rotation = ((int) Math.floor((Math.random() * 180.0d) * 2.0d)) + 1;
                this.transform.postRotate(this.rotation, this.scaledSize / 2.0f, this.scaledSize / 2.0f);
                this.transform.postTranslate(this.screenWidth / 2 - this.scaledSize / 2, this.screenHeight / 2 - this.scaledSize / 2);
                break;
        }
        // The key joins subtype, rotation and recoil offset, for example "11,90,0"; for subtype 12
        // it carries the rotation left from an earlier call.
        this.cacheKey = GameAC.currentGun.subtype + "," + this.rotation + "," + this.recoilOffset;
    }
    /**
     * Loads the effect frames in the order GunSurfaceView reads them: muzzle styles 1-3 with three
     * frames each, explosions 11 (0-6), 12 (7-14) and 13 (15-), blood 1 (0-6), 2 (7-11) and
     * 3 (12-14), and sparks.
     */
    public void loadFrames() {
        for (int style = 1; style <= 3; style++) loadInto(muzzleFrames, "gunfire" + style, 3);
        loadInto(exploFrames, "explo11", 7);
        loadInto(exploFrames, "explo12", 8);
        loadInto(exploFrames, "explo13", 6);
        loadInto(bloodFrames, "blood1", 7);
        loadInto(bloodFrames, "blood2", 5);
        loadInto(bloodFrames, "blood3", 3);
        loadInto(sparkFrames, "spark1", 4);
    }

    private void loadInto(ArrayList<Bitmap> list, String name, int count) {
        // Appends and never clears, so frame indices depend on call order, and a second loadFrames
        // call would add every group again.
        for (int i = 0; i < count; i++)
            list.add(GameAC.bitmapLoader.loadNamedBitmap(context, "fx_", name, "_", i));
    }

    /** Places the muzzle flash at a barrel point given in the gun picture's coordinates. */
    public void setMuzzlePosition(int x, int y) {
        // Maps the barrel point into gunRect: a gunRect 960 wide at left 0 with pictureWidth 480
        // puts x 263 at 526. The flash is a square reaching 40 × density from there on each side.
        int size = (int) (GameAC.density * 40);
        int mX = (int) ((float) GameAC.gunRect.width() / GameAC.currentGun.pictureWidth * x) + GameAC.gunRect.left;
        int mY = (int) ((float) GameAC.gunRect.height() / GameAC.currentGun.pictureHeight * y) + GameAC.gunRect.top;
        muzzleRect = new Rect(mX - size, mY - size, mX + size, mY + size);
    }

    /** Starts the muzzle flash at the given barrel. */
    public void fireAt(int x, int y) {
        muzzleFrame = 0;
        // Picks style 1, 2 or 3 at random, one per gunfire group loaded first.
        muzzleStyle = (int) (Math.random() * 3) + 1;
        setMuzzlePosition(x, y);
    }

    /** The explosion of a thrown or fired charge shows once its delay has run out. */
    public void startCountdown() {
        countdownBlink = 1;
        // The runnable runs on GameAC.handler's thread after explosionDelay milliseconds and picks
        // a fresh transform before starting the explosion at frame 0.
        GameAC.handler.postDelayed(new Runnable() {
            public void run() {
                applyTransform();
                exploFrame = 0;
            }
        }, explosionDelay);
    }

    /** Blood at the aim point, the middle of the gun picture. */
    public void triggerHitEffect() {
        bloodStyle = (int) (Math.random() * 3) + 1;
        // The picture centre is 0 only for a picture narrower or shorter than 2 pixels, and then
        // hitRect is left as it was.
        randomizeHitRect(GameAC.currentGun.pictureWidth / 2, GameAC.currentGun.pictureHeight / 2);
        // bloodRect then shares hitRect's object, which the next randomizeHitRect call replaces
        // with a new Rect rather than changing it.
        if (hitRect != null) bloodRect = hitRect;
    }

    /** Sparks around the aim point. */
    public void triggerSecondaryEffect() {
        randomizeSmokeRect();
        // sparkRect shares smokeRect's object, which each randomizeSmokeRect call replaces rather
        // than changes.
        sparkRect = smokeRect;
    }
}
