/*
 * Draws an animated weapon and its effect sprites (explosion, muzzle flash, blood, spark) onto a
 * surface from a render thread, driven by the numeric game state in GameAC. Other code sets
 * drawRequested, stateChanged and shotRequested. Each pass of run() then picks the animation for
 * the state, draws one frame and advances the frame counters; at an animation's last frame it
 * moves GameAC to the next state and posts handler messages. Gun images are either looked up by
 * resource name each frame (drawGun) or taken from a preloaded list indexed by computeFrameIndex
 * (drawFrames). While CameraController is recording, queueEffects opens a timestamped CodeLabel
 * each pass and appendEffect adds the name of each drawn image to it.
 */
package com.fenvitec.armedcam_main.game_classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.fenvitec.armedcam_main.GameAC;
import com.fenvitec.armedcam_main.R;
import com.fenvitec.armedcam_main.utils.CameraController;

import java.util.Calendar;

public class GunSurfaceView extends SurfaceView implements Runnable {

    /**
     * Resource ids of the last gun image and overlay chosen by drawGun; the debug line prints
     * their names, and 0 means no drawable matched the built name.
     */
    public int secondaryBitmapId = 0, gunBitmapId=0;
    /**
     * Request flags consumed by run(): drawRequested gates a whole pass and is cleared at its end,
     * stateChanged makes the pass load the animation for GameAC.gameState, and shotRequested
     * restarts the second-shot overlay.
     */
    public boolean drawRequested = false, stateChanged = false, shotRequested = false;

    /**
     * Holds the pass start time, then the elapsed time, then the delay left of a 75 ms budget
     * before the next frame.
     */
    long  frameTime=0;
    /**
     * Animation segment used in resource names built by drawGun, such as deploy or shot; empty in
     * state 3.
     */
    String stateName="";
    /**
     * stateFrameCount is the last frame index of the current animation (frames run from 0 up to it
     * inclusive, and 0 means no animation); frameIndex is the frame shown now and shotIndex the
     * frame of the second-shot overlay.
     */
    private int stateFrameCount=0,frameIndex =0, shotIndex=0;
    /**
     * volatile so the loop in run() sees stop() clearing it from another thread.
     */
    private volatile boolean running=false;
    /**
     * Set in debug mode when a state other than 3 starts; makes the loop re-run the state setup
     * when a pass ends with nothing animating.
     */
    private boolean redrawPending=false;

    private Thread renderThread;
    private SurfaceHolder holder;
    /**
     * Taken from GameAC's screen size at construction, not from the view's layout; sizes the
     * snapshot bitmap and centers the aim square.
     */
    private int surfaceWidth, surfaceHeight;

    public GunSurfaceView(Context context) {
        super(context);
        holder = getHolder();
        surfaceWidth = GameAC.screenWidth;
        surfaceHeight = GameAC.screenHeight;
    }

    /**
     * Chooses the gun image by resource name, draws it into GameAC.gunRect, then draws the
     * second-shot overlay where it applies. While an animation is active the name is
     * gun_<name>_<stateName><two-digit frame>, so name m67, state deploy and frame 3 give
     * gun_m67_deploy03; otherwise a static image is used.
     */
    private void drawGun(Canvas canvas) {

        GunData gun = GameAC.currentGun;
        int gameState = GameAC.gameState;

        // The animation still has frames to show; a frameIndex up to 9 gets a leading zero, and
        // from 10 on it is used as is.
        if ((frameIndex <= stateFrameCount) && (stateFrameCount != 0)) {
            gunBitmapId = GameAC.resources.getIdentifier(
                    "gun_" + gun.name + "_" + stateName + (frameIndex<10?"0":"") + frameIndex,
                    "drawable", GameAC.appContext.getPackageName());

            // In round-by-round reload the last frame pushes frameIndex one past stateFrameCount,
            // so the overlay test below already treats the animation as finished in this pass;
            // run() still takes its last-frame branch because frameIndex is not below
            // stateFrameCount.
            if (gameState==4 && frameIndex==stateFrameCount && gun.reloadType==1) frameIndex++;
        } else if (gun.name.equals("m67") && gun.patron==0) gunBitmapId=0;
        else {
            // Static image: _normal, plus x when the magazine image applies (partly empty
            // magazine, or subtype 13 empty and ready while not zoomed), plus _zoom for a
            // zoom-type-1 gun while zoomed, e.g. gun_<name>_normalx_zoom.
            String suffix = "_normal";
            if ((gun.magazineFrame && gun.patron != gun.maxPatron)
                    || ((gun.subtype == 13) && (gun.patron==0) && (gameState==3) && !GameAC.zoomed))
                suffix += "x"; //magazine
            if ((gun.zoom == 1) && GameAC.zoomed) suffix+="_zoom";
                gunBitmapId = GameAC.resources.getIdentifier(
                        "gun_" + gun.name + suffix,
                        "drawable", GameAC.appContext.getPackageName());
        }

        // An id of 0 means the name matched no drawable, and then neither the gun nor its overlay
        // is drawn.
        if (gunBitmapId!=0) {
            // A zoom-type-2 gun draws no gun image while zoomed; when recording, only the sniper
            // view name is logged, prefixed by the side-transparency flag in braces, with
            // sniperview_def when the gun sets no sniperView.
            if (GameAC.zoomed && gun.zoom==2) {
                if (CameraController.recording)
                    appendEffect("{" + GameAC.currentGun.sniperviewSidesTransparent + "}"
                            + (gun.sniperView!=0?GameAC.resources.getResourceName(gun.sniperView):
                                    getResources().getResourceName(R.drawable.sniperview_def)));
            } else {

                // Logs the resource name before drawing, so the recorded label lists the image
                // shown in this frame.
                if (CameraController.recording) appendEffect(GameAC.resources.getResourceName(gunBitmapId));
                canvas.drawBitmap(GameAC.bitmapLoader.loadBitmapFromResource(GameAC.appContext, gunBitmapId, getWidth(), getHeight(), GameAC.isSmoothScaling()),
                        null, GameAC.gunRect, null);
            }

            // && binds tighter than ||. With secondShotFrames above 0, the overlay draws after a
            // finished animation, in state 3, or in state 2 while no second shot is active.
            if ((gun.secondShotFrames>0) && ((frameIndex > stateFrameCount) && (stateFrameCount != 0)
                    || (gameState == 3)
                    || (gameState == 2) && !GameAC.secondShotActive)) {
                // Looked up in gun.packageName, not the app package used for the gun image above.
                secondaryBitmapId = GameAC.resources.getIdentifier("gun_" + gun.name + "_normal2", "drawable", gun.packageName);
                if (CameraController.recording)
                    appendEffect(GameAC.resources.getResourceName(secondaryBitmapId));

                canvas.drawBitmap(GameAC.bitmapLoader.loadBitmapFromResource(GameAC.appContext, secondaryBitmapId, getWidth(), getHeight(), false), null, GameAC.gunRect, null);
            }
        }

        // Second-shot overlay: shot2 frames while shotIndex is within secondShotFrames, else the
        // normal2 resting image; shotIndex 4 gives the suffix _shot204.
        if (GameAC.secondShotActive) {
            String i = (shotIndex<10?"0":"") + shotIndex;
            if (shotIndex > gun.secondShotFrames)
                secondaryBitmapId = GameAC.resources.getIdentifier("gun_"+gun.name+"_normal2", "drawable", gun.packageName);
            else
                secondaryBitmapId = GameAC.resources.getIdentifier("gun_"+gun.name+"_shot2"+i, "drawable", gun.packageName);
            if (CameraController.recording) appendEffect(GameAC.resources.getResourceName(secondaryBitmapId));
            canvas.drawBitmap(GameAC.bitmapLoader.loadBitmapFromResource(GameAC.appContext, secondaryBitmapId, getWidth(), getHeight(), false), null, GameAC.gunRect, null);
        }
    }

    /**
     * Preloaded counterpart of drawGun: draws the list entry for layer 1 and, in state 2 for guns
     * with a second shot, the layer 2 overlay, logging each entry's name from GameAC.frameNames
     * when recording.
     */
    private void drawFrames(Canvas canvas) {

        // Zoom-type-2 guns are not drawn while zoomed, and nothing is logged for them here.
        if (GameAC.zoomed && GameAC.currentGun.zoom == 2) return;
        canvas.drawBitmap(GameAC.frameBitmaps.get(computeFrameIndex(1)), null, GameAC.gunRect, null);

        if (CameraController.recording) appendEffect(
                (!GameAC.zoomed || GameAC.currentGun.zoom != 2)?
                                GameAC.frameNames.get(computeFrameIndex(1))
                                :"{"+GameAC.currentGun.sniperviewSidesTransparent+"}"+GameAC.resources.getResourceName(GameAC.currentGun.sniperView));


        if ((GameAC.currentGun.secondShotFrames > 0) && (GameAC.gameState == 2)) {
            canvas.drawBitmap(GameAC.frameBitmaps.get(computeFrameIndex(2)), null, GameAC.gunRect, null);
            if (CameraController.recording) appendEffect(
                (GameAC.zoomed && GameAC.currentGun.zoom == 2)?
                                "{"+GameAC.currentGun.sniperviewSidesTransparent+"}" + GameAC.resources.getResourceName(GameAC.currentGun.sniperView)
                                : GameAC.frameNames.get(computeFrameIndex(2)));

        }
    }

    // Records the drawables of the current frame with a timestamp
    private void queueEffects() {
        // Each call adds a new CodeLabel stamped with milliseconds since
        // CameraController.startTime, and appendEffect writes into the newest label, so this must
        // run before the draw calls of the same pass. Zoomed guns other than zoom type 1 get an
        // empty label with no aim marker.
        if (GameAC.zoomed && GameAC.currentGun.zoom!=1) {
            CameraController.codeLabels.add(new CodeLabel(
                    (int)(Calendar.getInstance().getTimeInMillis() - CameraController.startTime),""));
        } else {
            // The square is 40 dp: a scale of 2.75 gives 110 px.
            int
                    size = (int)(GameAC.density*40);


            // Aim square centered on the surface: with 1080 x 1920 and size 110 it spans 485,905
            // to 595,1015, which flattenToString writes as space-separated left, top, right,
            // bottom.
            float centerX = surfaceWidth/2.0f, centerY = surfaceHeight/2.0f;

            Rect drawArea =
                    new Rect((int)centerX-size/2,(int)centerY-size/2,
                            (int)centerX+size/2,(int)centerY+size/2);

            String aimName;
            // While shooting, the aim marker steps through frames 00 to 02 with frameIndex and
            // then stays on 00; other states use 00.
            switch(GameAC.gameState) {
                case 2: // SHOOT
                    aimName = (frameIndex > 2)?"fx_aim1_00":"fx_aim1_0"+frameIndex;
                    break;
                default:
                    aimName = "fx_aim1_00";
                    break;
            }
            CameraController.codeLabels.add(new CodeLabel(
                    (int)(Calendar.getInstance().getTimeInMillis()-CameraController.startTime),aimName+"?1["+drawArea.flattenToString()+"];"));

        }

        // Effect counters are read before run() advances them, so each logged frame matches the
        // one drawn in this pass. Frames are written as _0 plus one digit, which holds because
        // run() resets each effect counter before it reaches 10. Explosions log the cache key with
        // ?2, the other effects their rectangle with ?1.
        if (GameAC.effects.muzzleFrame != -1) appendEffect("fx_gunfire"+GameAC.effects.muzzleStyle+"_0"+GameAC.effects.muzzleFrame+"?1["+GameAC.effects.muzzleRect.flattenToString()+"]");
        if (GameAC.effects.exploFrame != -1) appendEffect("fx_explo"+GameAC.effects.exploStyle+"_0"+GameAC.effects.exploFrame+"?2["+GameAC.effects.cacheKey+"]");
        if (GameAC.effects.bloodFrame != -1) appendEffect("fx_blood"+GameAC.effects.bloodStyle+"_0"+GameAC.effects.bloodFrame+"?1["+GameAC.effects.bloodRect.flattenToString()+"]");
        if (GameAC.effects.sparkFrame != -1) appendEffect("fx_spark1_0"+GameAC.effects.sparkFrame+"?1["+GameAC.effects.sparkRect.flattenToString()+"]");
    }

    /**
     * Debug label for the state line; state 2 is split by shotPhase and state 4 by reloadPhase.
     */
    private String getGameStatus() {
        // Any state outside 1 to 4, including zoom state 5, reads NONE.
        String ret = "NONE";
        switch (GameAC.gameState) {
            case 1:
                ret = "DEPLOING";
            break;
            case 2:
                // Any shotPhase other than -1 and 1 reads SHOTING.
                switch (GameAC.currentGun.shotPhase) {
                    default:
                        ret = "SHOTING";
                        break;
                    case 1:
                        ret = "POST_SHOTING";
                        break;
                    case -1:
                        ret = "PRE_SHOTING";
                        break;
                }
            break;
            case 3:
                ret = "SHOT_READY";
            break;
            case 4:
                 // Only reloadPhase 0 and 2 get their own label; every other phase reads
                 // RELOADING.
                 switch (GameAC.currentGun.reloadPhase) {
                     case 0:
                         ret = "PRE_RELOAD";
                         break;
                     default:
                         ret = "RELOADING";
                         break;
                     case 2:
                         ret = "POST_RELOAD";
                         break;
                 }
            break;
        }
        return  ret;
    }

    /**
     * Maps the current state to an index in GameAC.frameBitmaps, which is read as consecutive
     * blocks of frames, one per animation. Each block holds its frame-count field plus one frame,
     * and some blocks add nothing when their field is zero. Changing any block size shifts every
     * later block, so this method must match the order in which the list is filled. Example:
     * deployFrames 5, preShotFrames 0, state 2, shotPhase 0, frameIndex 3 gives 3 + 6 + 0 = 9.
     * Layer 1 is the gun itself, layer 2 the second shot's overlay.
     */
    int computeFrameIndex(int layer) {
        int ret = frameIndex;
        GunData gun = GameAC.currentGun;
        int gameState = GameAC.gameState;
        // State 1 (deploy) skips every offset and returns frameIndex, since deploy frames open the
        // list.
        if (GameAC.gameState>1) {

            // A ready gun showing its magazine image uses the final list entry, whatever
            // frameIndex is.
            if ((gun.subtype==13 && gun.patron==0&& (gameState==3) && !GameAC.zoomed)
                 || (gun.magazineFrame && gun.patron != gun.maxPatron && gameState==3))
                return GameAC.frameBitmaps.size()-1;
            else {

                // This switch runs for every state above 1, so states 3 to 5 also start from the
                // deploy and pre-shot offsets when shotPhase is 0.
                switch (gun.shotPhase) {
                    case -1: /* PRESHOT */
                        // Pre-shot frames follow the deploy block of deployFrames+1 entries.
                        ret += gun.deployFrames + 1;
                        return ret;
                    case 0: /* SHOT */
                        ret += gun.deployFrames + 1;
                        ret += gun.preShotFrames + ((gun.preShotFrames == 0) ? 0 : 1);
                        break;
                    case 1: /* POSTSHOT*/
                        ret += gun.deployFrames + 1;
                        ret += gun.preShotFrames + ((gun.preShotFrames == 0) ? 0 : 1);
                        // Post-shot frames follow a shot block of shotFrames+2 entries. Example:
                        // deployFrames 5, preShotFrames 4, shotFrames 3 and frameIndex 2 give 2 +
                        // 6 + 5 + 5 = 18.
                        ret += gun.shotFrames + 2;
                        return ret;
                }
            }

            if (gameState==2) {
                if (gun.zoom == 1 && GameAC.zoomed) {
                    // Zoomed shot frames of a zoom-type-1 gun sit after the shot, reload and zoom
                    // blocks.
                    ret += gun.shotFrames + 3 + gun.reloadFrames + 1; //zoom
                    ret += gun.zoomFrames + 1;
                } else {
                    if (layer == 2) {
                        if (GameAC.secondShotActive) {
                            // The overlay's shot2 frames follow the post-shot block and use
                            // shotIndex, replacing ret instead of adding frameIndex.
                            ret = shotIndex + gun.deployFrames + 1;
                            ret += gun.preShotFrames + ((gun.preShotFrames == 0) ? 0 : 1) + gun.shotFrames  + 2;
                            ret += gun.postShotFrames + (gun.postShotFrames == 0 ? 0 : 1);
                            return ret;
                        } else {
                            // With no second shot running, the overlay shows the entry right after
                            // its animation block, which holds secondShotFrames+1 entries.
                            ret = gun.deployFrames + 1;
                            ret += gun.preShotFrames + ((gun.preShotFrames == 0) ? 0 : 1) + gun.shotFrames + 2;
                            ret += gun.postShotFrames + ((gun.postShotFrames == 0) ? 0 : 1);
                            ret += gun.secondShotFrames + 1;
                            return ret;
                        }
                    } else {
                        // While a second shot starts, layer 1 shows the entry one past the shot
                        // block's last animated frame.
                        if (GameAC.secondShotActive && frameIndex==0) {
                            ret = gun.deployFrames + 1;
                            ret += gun.preShotFrames + ((gun.preShotFrames == 0) ? 0 : 1);
                            ret += gun.shotFrames + 1; //POST-SHOT
                            return ret;
                        }
                    }
                }
            }

        }
        // States 3 and above add the shot block and, when there is one, the second-shot block with
        // two extra entries. Example for state 3 with shotPhase 0 and frameIndex 0: deployFrames
        // 5, preShotFrames 0, shotFrames 3 and secondShotFrames 0 give 0 + 6 + 4 = 10, the ready
        // image.
        if (GameAC.gameState>2) {

            ret += gun.shotFrames+1;
            ret += gun.secondShotFrames+((gun.secondShotFrames == 0) ? 0 : 2);

            // Zoomed ready image of a zoom-type-1 gun, placed after the reload and zoom blocks.
            if (gun.zoom == 1 && GameAC.zoomed && gameState==3) {
                ret += gun.reloadFrames + 1 + 1;
                ret += gun.zoomFrames + 1;
            }

            // m67 with exactly one round loaded uses the entry after the ready image.
            if (gun.name.equals("m67") && gun.patron==1) ret+=1;
        }

        // reloadPhase 0 starts one entry after the ready image, phase 1 after the pre-reload
        // block, and phase 2 after both the pre-reload and reload blocks. State 5 also passes
        // here, so with reloadPhase 0 it gets the extra 1 before the reload block is added below.
        if (GameAC.gameState>3) {   //RELOAD
            switch (gun.reloadPhase) {
                case 0:
                    ret += 1;
                    break;
                case 1:
                    ret += gun.preReloadFrames+((gun.preReloadFrames==0)?0:1);
                    break;
                case 2:
                    ret += gun.preReloadFrames+((gun.preReloadFrames==0)?0:1);
                    ret += gun.reloadFrames+1;
                    return ret;
            }
        }

        // Zoom frames (state 5) follow the reload block of reloadFrames+1 entries.
        if (GameAC.gameState>4) { ret+=gun.reloadFrames+1; }
     return ret;
    }

    /**
     * Draws the current frame into a new ARGB_8888 bitmap of the stored screen size: effect
     * sprites first, loaded by name through bitmapLoader, then the gun on top. Unlike run() it
     * advances no counter and changes no GameAC state; while recording, drawGun and drawFrames
     * append to the newest CodeLabel, so one must already exist.
     */
    public Bitmap renderToBitmap() {
        Bitmap retBitmap = Bitmap.createBitmap(surfaceWidth,surfaceHeight,Bitmap.Config.ARGB_8888);


        Canvas c = new Canvas();
        c.setBitmap(retBitmap);

        //Effects under weapon
        if (GameAC.effects.muzzleFrame!=-1) c.drawBitmap(GameAC.bitmapLoader.loadNamedBitmap(GameAC.appContext,"fx_","gunfire"+GameAC.effects.muzzleStyle,"_",GameAC.effects.muzzleFrame),null, GameAC.effects.muzzleRect, null);

        if (GameAC.effects.exploFrame!=-1) c.drawBitmap(GameAC.bitmapLoader.loadNamedBitmap(GameAC.appContext,"fx_","explo"+GameAC.effects.exploStyle,"_",GameAC.effects.exploFrame),GameAC.effects.transform, null);
        if (GameAC.effects.bloodFrame!=-1) c.drawBitmap(GameAC.bitmapLoader.loadNamedBitmap(GameAC.appContext,"fx_","blood"+GameAC.effects.bloodStyle,"_",GameAC.effects.bloodFrame),null, GameAC.effects.bloodRect, null);
        if (GameAC.effects.sparkFrame!=-1) c.drawBitmap(GameAC.bitmapLoader.loadNamedBitmap(GameAC.appContext,"fx_","spark1","_",GameAC.effects.sparkFrame),null, GameAC.effects.sparkRect, null);

        if (GameAC.perFrameLoading) drawGun(c); else drawFrames(c);
        return retBitmap;
    }

    /**
     * Appends s and a semicolon to the newest CodeLabel; with an empty codeLabels list, get(-1)
     * throws IndexOutOfBoundsException, so a label must be added first.
     */
    void appendEffect(String s) {
        CodeLabel label = CameraController.codeLabels.get(CameraController.codeLabels.size()-1);
        label.label+= s+";";
    }

    /**
     * Clears running and blocks until the render loop finishes its current pass; must follow
     * start(), since renderThread is null before it.
     */
    public void stop() {
       running = false;
        try {
            renderThread.join();
        } catch (InterruptedException e) {
            // On interrupt the wait ends early, the trace is printed and the thread reference is
            // still dropped.
            e.printStackTrace();
        }
       renderThread = null;
   }

    /**
     * Starts a new render thread on run(); pair each call with stop() before starting again.
     */
    public void start() {
        running = true;
        renderThread = new Thread(this);
        renderThread.start();
    }

    /**
     * Loops until stop(). A pass with a valid surface and drawRequested set draws one frame: it
     * sets up the animation if stateChanged, draws effects and the gun, advances counters or
     * finishes the state, then posts message 10 after what remains of 75 ms if anything still
     * animates. With drawRequested clear, the loop just checks the flag again.
     */
    @Override
    public void run() {
        while(running) {

            if (holder.getSurface().isValid()) {

                if (drawRequested) {
                    frameTime = Calendar.getInstance().getTimeInMillis();

                if (stateChanged) {
                    // Each new state starts from frame 0; pending message 10 is removed so a frame
                    // scheduled for the old state does not fire, except while a second shot is
                    // still animating.
                    frameIndex = 0;
                    if (!GameAC.secondShotActive) GameAC.handler.removeMessages(10);

                    if (GameAC.gameState!=3 && GameAC.debugMode) redrawPending=true;

                    switch (GameAC.gameState) {
                        case 1:
                            stateName = "deploy"; stateFrameCount = GameAC.currentGun.deployFrames;
                            break;
                        case 4:
                            // reloadType 0 plays a single reload animation; other types step
                            // through reloadPhase, and this setup re-runs for each phase.
                            if (GameAC.currentGun.reloadType == 0) {
                                stateName = "reload"; stateFrameCount = GameAC.currentGun.reloadFrames;
                            }  else {
                                switch (GameAC.currentGun.reloadPhase) {
                                    case  0:
                                        stateName="prereload"; stateFrameCount = GameAC.currentGun.preReloadFrames;
                                        // Sound slot 9 plays at pre-reload only when it holds a
                                        // nonzero id.
                                        if (GameAC.soundIds[9]!=0)
                                            GameAC.soundPool.play(GameAC.soundIds[9], 1, 1, 0, 0, 1);
                                        break;
                                    case  1:
                                        stateName = "reload"; stateFrameCount = GameAC.currentGun.reloadFrames;
                                        // Round-by-round reload: if no round can be loaded, it
                                        // skips straight to the post-reload animation and moves
                                        // reloadPhase to 2.
                                        if (!GameAC.canLoadRound()) {
                                            if (GameAC.soundIds[11]!=0)
                                                GameAC.soundPool.play(GameAC.soundIds[11], 1, 1, 0, 0, 1);
                                            GameAC.currentGun.reloadPhase += 1;
                                            stateName="postreload"; stateFrameCount=GameAC.currentGun.postReloadFrames;
                                        }
                                        else {
                                            // Each round that can be loaded plays sound slot 10.
                                            GameAC.soundPool.play(GameAC.soundIds[10], 1, 1, 0, 0, 1);
                                        }
                                        break;
                                }
                            }
                            break;
                        case 2:
                            switch (GameAC.currentGun.shotPhase) {
                                case -1:
                                    stateName="preshot"; stateFrameCount=GameAC.currentGun.preShotFrames;
                                    break;
                                case 0:
                                    // Zoom-type-1 guns use a separate zoomshot animation while
                                    // zoomed.
                                    if (GameAC.zoomed && GameAC.currentGun.zoom==1) {
                                        stateName="zoomshot"; stateFrameCount=GameAC.currentGun.zoomShotFrames;
                                    } else {
                                        stateName="shot"; stateFrameCount=GameAC.currentGun.shotFrames;
                                    }
                                    // Muzzle flash at the primary barrel for guns with a barrel
                                    // position, not zoomed and of a type other than 1; the style
                                    // is picked at random from 1, 2 and 3.
                                    if (GameAC.effects.muzzleFireEnabled && GameAC.currentGun.barrelX!=0 && !GameAC.zoomed && GameAC.currentGun.type!=1) {
                                        GameAC.effects.muzzleFrame=0;
                                        GameAC.effects.muzzleStyle = (int)(Math.random()*3)+1;
                                        GameAC.effects.setMuzzlePosition(GameAC.currentGun.barrelX,GameAC.currentGun.barrelY);
                                    }

                                    // A zoomed zoom-type-1 gun flashes at its second barrel
                                    // position instead.
                                    if (GameAC.zoomed && GameAC.currentGun.zoom==1 && GameAC.currentGun.barrelX!=0) {
                                        GameAC.effects.muzzleFrame=0;
                                        GameAC.effects.muzzleStyle = (int)(Math.random()*3)+1;
                                        GameAC.effects.setMuzzlePosition(GameAC.currentGun.barrel2X,GameAC.currentGun.barrel2Y);
                                    }
                                    break;
                                case 1:
                                    stateName="postshot"; stateFrameCount=GameAC.currentGun.postShotFrames;
                                    break;
                            }
                            break;
                        case 3:
                                // The ready state has no animation, and a pending debug redraw is
                                // dropped.
                                stateName=""; stateFrameCount=0; redrawPending=false;
                                break;
                        case 5: stateName="zoom"; stateFrameCount=GameAC.currentGun.zoomFrames;
                                // Leaving zoom plays the zoom animation backwards from its last
                                // frame; the countdown happens after drawing.
                                if (!GameAC.zoomed) frameIndex=stateFrameCount;
                                break;
                    }
                    stateChanged = false;
                }

                    if (shotRequested) {
                        // A new second shot restarts its overlay at frame 0 and flashes at the
                        // second barrel with style 1 or 2.
                        shotIndex = 0; shotRequested = false;
                        if (GameAC.effects.muzzleFireEnabled) {
                            GameAC.effects.muzzleFrame = 0;
                            GameAC.effects.muzzleStyle = (int) (Math.random() * 2) + 1;
                            GameAC.effects.setMuzzlePosition(GameAC.currentGun.barrel2X, GameAC.currentGun.barrel2Y);
                        }
                    }

                    // In state 2, once past the last shot frame, a pending message 2 restarts the
                    // animation from frame 0.
                    if (GameAC.gameState==2 && frameIndex>stateFrameCount)
                        if (GameAC.handler.hasMessages(2)) frameIndex=0;


                    // Must come before drawing so that appendEffect calls from drawGun or
                    // drawFrames land in this pass's label.
                    if (CameraController.recording) queueEffects();

                    Canvas canvas = holder.lockCanvas();

                    //Draw scene
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                    // Set whenever something still has frames left; the next frame is scheduled
                    // only then.
                    boolean areEffects = false;
                    //explosion FX
                    if (GameAC.effects.exploFrame!=-1) {
                        // Explosion styles 12 and 13 start at entries 7 and 15 of exploFrames,
                        // others at 0, and each plays frames 0 to 5; style 13 frame 2 reads entry
                        // 17.
                        int offset=0; if (GameAC.effects.exploStyle==12) offset=7; else if (GameAC.effects.exploStyle==13) offset=15;
                        canvas.drawBitmap(GameAC.effects.exploFrames.get(offset+GameAC.effects.exploFrame),GameAC.effects.transform,null);
                        GameAC.effects.exploFrame++;
                        if (GameAC.effects.exploFrame==6) GameAC.effects.exploFrame=-1;
                        areEffects = true;
                    }

                    //muzzlefire FX
                    if (GameAC.effects.muzzleFrame!=-1) {
                        // Each muzzle style owns three consecutive entries, but only frames 0 and
                        // 1 are shown; style 3 frame 1 reads entry 7.
                        canvas.drawBitmap(GameAC.effects.muzzleFrames.get(GameAC.effects.muzzleFrame+(GameAC.effects.muzzleStyle-1)*3),null,GameAC.effects.muzzleRect,null);
                        GameAC.effects.muzzleFrame++;
                        if (GameAC.effects.muzzleFrame==2) GameAC.effects.muzzleFrame=-1;
                        areEffects=true;
                    }

                    //blood
                    if (GameAC.effects.bloodFrame!=-1) {
                        // Blood style 1 uses entries 0 to 6, style 2 entries 7 to 10 and style 3
                        // entries 12 to 14, matching the end checks below.
                        int offset =  0;
                        if (GameAC.effects.bloodStyle==2) offset=7;
                        if (GameAC.effects.bloodStyle==3) offset=12;

                        canvas.drawBitmap(GameAC.effects.bloodFrames.get(offset+GameAC.effects.bloodFrame),null,GameAC.effects.bloodRect,null);
                        GameAC.effects.bloodFrame++;

                        if (GameAC.effects.bloodFrame==7 && GameAC.effects.bloodStyle==1) GameAC.effects.bloodFrame=-1;
                        if (GameAC.effects.bloodFrame==4 && GameAC.effects.bloodStyle==2) GameAC.effects.bloodFrame=-1;
                        if (GameAC.effects.bloodFrame==3 && GameAC.effects.bloodStyle==3) GameAC.effects.bloodFrame=-1;
                        areEffects=true;
                    }

                    //spark
                    if (GameAC.effects.sparkFrame!=-1) {
                        canvas.drawBitmap(GameAC.effects.sparkFrames.get(GameAC.effects.sparkFrame),null,GameAC.effects.sparkRect,null);
                        GameAC.effects.sparkFrame++;
                        if (GameAC.effects.sparkFrame==4) GameAC.effects.sparkFrame=-1;
                        areEffects=true;
                    }

                    if (GameAC.perFrameLoading) drawGun(canvas); else drawFrames(canvas);

                    if (GameAC.debugMode) {
                        Paint p = new Paint();
                        p.setColor(Color.RED); p.setTextSize(20); p.setStyle(Paint.Style.STROKE); p.setStrokeWidth(1);

                        String lineText = getGameStatus();
                        if (gunBitmapId!=0) {
                            lineText+= ": "+GameAC.resources.getResourceEntryName(gunBitmapId);
                        if (GameAC.currentGun.secondShotFrames !=0 && secondaryBitmapId!=0) lineText+= " / "+GameAC.resources.getResourceEntryName(secondaryBitmapId);
                        }

                        canvas.drawText(lineText,10,getHeight()-2,p);

                        int lineIndex=1;
                        if (GameAC.effects.transform!=null && (GameAC.currentGun.type==1)) {
                            canvas.drawText(GameAC.effects.transform.toString(), 10, getHeight() - lineIndex * 22, p);
                            lineIndex += 1;
                        }

                        if (GameAC.effects.exploFrame!=-1) {
                            // exploFrame was already advanced after drawing, so one is subtracted
                            // to name the image shown.
                            int id = GameAC.resources.getIdentifier("fx_explo"+GameAC.effects.exploStyle+"_0"+(GameAC.effects.exploFrame-1),
                                    "drawable", GameAC.appContext.getPackageName());
                            if (id!=0) {
                                canvas.drawText(GameAC.resources.getResourceEntryName(id), 10, getHeight() - lineIndex * 22, p);
                                lineIndex+=1;
                            }
                        }
                        canvas.drawText("bloodStyle: "+GameAC.effects.bloodStyle, 10, getHeight() - lineIndex * 22, p);
                    }

                    holder.unlockCanvasAndPost(canvas);

                    // Reverse zoom: frameIndex counts down, and going below frame 0 returns to
                    // state 3 with stateChanged so the next pass sets it up.
                    if ((GameAC.gameState==5) && !GameAC.zoomed) {
                       frameIndex -= 1;
                       if (frameIndex==-1) { GameAC.gameState=3; stateChanged=true;}
                       areEffects=true;
                    }
                    else {
                        // More frames to show, so advance and keep animating; otherwise the last
                        // frame was just drawn, and states with an animation move on below.
                        if ((frameIndex < stateFrameCount) && (stateFrameCount != 0)) {
                            frameIndex += 1;
                            areEffects=true;
                        } else { //last frame

                            if (stateFrameCount != 0) {

                                switch (GameAC.gameState) {
                                    // Finished deploy: the gun is ready, its key is saved as
                                    // lastgun through the preferences editor, and gunDeployed is
                                    // set.
                                    case 1:
                                        GameAC.gameState = 3;
                                        GameAC.handler.removeMessages(10);
                                        GameAC.editor.putString("lastgun",GameAC.gunKey(GameAC.currentGun));
                                        GameAC.editor.apply();
                                        GameAC.gunDeployed = true;
                                        break;

                                    case 2:
                                        switch (GameAC.currentGun.shotPhase) {
                                            // Pre-shot finished: move to the shot phase, and only
                                            // when message 2 was queued, schedule message 11 after
                                            // shotDelay and clear shotPending.
                                            case -1: GameAC.currentGun.shotPhase += 1;
                                                if (GameAC.handler.sendEmptyMessage(2)) {
                                                    GameAC.handler.sendEmptyMessageDelayed(11, GameAC.currentGun.shotDelay);
                                                    GameAC.shotPending = false;
                                                }
                                                break;
                                            // Subtype 61 continues into the post-shot animation
                                            // through stateChanged; the gun returns to ready only
                                            // when no message 2 is pending and no second shot is
                                            // running.
                                            case  0: if (GameAC.currentGun.subtype==61) { stateChanged=true; GameAC.currentGun.shotPhase+=1; }
                                                if (!GameAC.handler.hasMessages(2) && !GameAC.secondShotActive) GameAC.gameState = 3;

                                                // For m67, message 13 is posted after 500 ms while
                                                // reserve rounds remain; with none left, message 46
                                                // is sent, followed by message 1 when it was queued
                                                // and images are loaded per frame.
                                                if (GameAC.currentGun.name.equals("m67") && GameAC.currentGun.boezapas>0)
                                                    GameAC.handler.sendEmptyMessageDelayed(13,500L);
                                                else
                                                    if (GameAC.currentGun.name.equals("m67") && GameAC.currentGun.boezapas==0) {
                                                        if (GameAC.handler.sendEmptyMessage(46)) {
                                                            if (GameAC.perFrameLoading) GameAC.handler.sendEmptyMessage(1);
                                                        }
                                                    }
                                                break;
                                            // Post-shot finished: the shot phase resets and the
                                            // gun is ready.
                                            case  1: GameAC.currentGun.shotPhase=0;
                                                GameAC.gameState = 3;
                                                break;
                                        }
                                        break;
                                    case 4:

                                       // A whole-magazine reload moves rounds from boezapas to
                                       // patron until the magazine is full or the reserve is
                                       // empty: boezapas 7, patron 2 and maxPatron 5 end at 4 and
                                       // 5.
                                       if (GameAC.currentGun.reloadType !=1) {
                                           while (GameAC.currentGun.boezapas>0 && GameAC.currentGun.patron<GameAC.currentGun.maxPatron) {
                                               GameAC.currentGun.boezapas-=1; GameAC.currentGun.patron+=1;
                                           }
                                           GameAC.handler.removeMessages(10);
                                           GameAC.gameState = 3;
                                       } else {
                                           // reloadPhase steps through pre-reload (0), one round
                                           // per pass (1) and post-reload (2). Each stateChanged
                                           // re-enters the state 4 setup in the next draw.
                                           switch (GameAC.currentGun.reloadPhase) {
                                               case 0:
                                                   GameAC.currentGun.reloadPhase = 1;
                                                   stateChanged = true;
                                                   break;
                                               case 1:
                                                   // Loads one round per pass; stateChanged re-enters
                                                   // setup, which checks canLoadRound again before the
                                                   // next round.
                                                   GameAC.currentGun.boezapas -= 1;
                                                   GameAC.currentGun.patron += 1;
                                                   stateChanged = true;
                                                   break;
                                               case 2:
                                                   stateChanged = true;
                                                   GameAC.reloading = false;
                                                   GameAC.currentGun.reloadPhase = 0;
                                                   GameAC.gameState = 3;
                                                   break;
                                           }
                                       }
                                        // After each reload step, the reserve is refilled to
                                        // maxPatron when unlimitedAmmo is on, and message 12 is
                                        // posted.
                                        if (GameAC.unlimitedAmmo) GameAC.currentGun.boezapas = GameAC.currentGun.maxPatron; // unlimited ammo
                                        GameAC.handler.sendEmptyMessage(12);
                                        break;
                                    // Zoom-in finished: back to the ready state.
                                    case 5: GameAC.gameState=3; break;
                                }

                                // Zeroing stateFrameCount keeps later passes without stateChanged
                                // out of this branch.
                                frameIndex = 0; stateFrameCount = 0;
                                areEffects=true;
                            }
                        }
                    }

                    // secondary shot animation
                    if (GameAC.secondShotActive) {
                        // The second shot plays frames 0..secondShotFrames, then clears itself and
                        // returns to state 3 unless a shot is queued.
                        if (shotIndex<GameAC.currentGun.secondShotFrames) {shotIndex+=1; areEffects=true; } else {
                            // Returns to state 3 only when no message 2 is queued.
                            if (!GameAC.handler.hasMessages(2)) GameAC.gameState = 3;
                            shotIndex = 0; GameAC.secondShotActive=false;
                        }
                    }

                    // The loop idles until drawRequested is set again.
                    drawRequested = false;
                    //Calculate frame useful time, and plan to draw next
                    frameTime = Calendar.getInstance().getTimeInMillis()-frameTime;
                    // Time left in the 75 ms budget: a 20 ms pass gives 55 ms, while a pass over
                    // 75 ms gives a negative value, which Handler treats as no delay.
                    frameTime = 75-frameTime;

                    //SAFETY
                    if (GameAC.debugMode)
                        if (!areEffects && redrawPending)
                            if (!GameAC.secondShotActive)
                            { GameAC.handler.sendEmptyMessageDelayed(10, frameTime);
                               // Debug fallback: when nothing animated after a non-ready state
                               // began, the state setup runs again on the next scheduled frame.
                               stateChanged=true;
                            }
                    //NORMAL
                    if (areEffects) {
                        // The next frame is requested through message 10 after the remaining
                        // budget; when nothing animates, no message is posted here.
                        GameAC.handler.sendEmptyMessageDelayed(10, frameTime);
                    }


                }
            }
        }
    }
}
