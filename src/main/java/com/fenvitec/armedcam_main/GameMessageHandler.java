/*
 * Turns numbered messages posted to GameAC's static handler into changes to the activity's views,
 * sound pool, camera and game loop. Each case reads and writes static GameAC state, such as
 * currentGun, gameState, effects and sniperMode, together with fields of the game instance. It
 * then signals the game loop through its stateChanged, drawRequested and shotRequested flags. Many
 * cases post follow-up messages on the same handler: a shot can post 2 again for auto-fire, 22 to
 * restore the flash, 23 for a delayed explosion and 30 to cycle the scope. Reload message 13 posts
 * 1 to refresh the panel, and the recording timer 47 re-posts itself while recording lasts.
 */
package com.fenvitec.armedcam_main;

import android.content.ContentValues;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.fenvitec.armedcam_main.game_classes.BaseCPAC;
import com.fenvitec.armedcam_main.utils.CameraController;

import java.util.Calendar;

// Processes the game's UI, sound and recording messages posted to GameAC's handler
class GameMessageHandler implements Handler.Callback {
    /**
     * The activity whose views and instance fields every case reads and changes.
     */
    final GameAC game;

    GameMessageHandler(GameAC gameAC) {
        game = gameAC;
    }

    /**
     * Returns true for every message, so each counts as handled. A what value that matches no case
     * does nothing.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {

            case 1://--------------------------------------draw panel
                // When sound is on and the game is busy, the panel update is put off by posting 1
                // again after 100 ms, and this repeats until busy clears. In silent mode it goes
                // ahead at once.
                if (!GameAC.silent) {
                    if (game.busy) {//try again later
                        GameAC.handler.sendEmptyMessageDelayed(1, 100);
                        break;
                    }
                }
                // The indicator image comes from an android.resource URI built from the gun's
                // packageName and the drawable named indicator_ plus the gun's name.
                game.weaponIndicator.setImageURI(Uri.parse("android.resource://" + GameAC.currentGun.packageName + "/drawable/indicator_" + GameAC.currentGun.name));
                game.updateHud();

                // Both counters are made visible first so the type switch below starts from a
                // known state and only hides what the current gun needs. Without this, a previous
                // gun's hidden counters would stay hidden.
                if (game.magazineView.getVisibility() == View.INVISIBLE || game.ammoView.getVisibility() == View.INVISIBLE) {
                    game.magazineView.setVisibility(View.VISIBLE);
                    game.ammoView.setVisibility(View.VISIBLE);
                }
                // Type 0 hides both counters and sets burstCount to 2. Type 1 named m67 hides only
                // the ammo counter, and with unlimited ammo forces the magazine to 1. It then
                // falls through to burstCount 1, the value every other type also gets.
                switch (GameAC.currentGun.type) {
                    case 0:
                        game.magazineView.setVisibility(View.INVISIBLE);
                        game.ammoView.setVisibility(View.INVISIBLE);
                        GameAC.effects.burstCount = 2;
                        break;
                    case 1:
                        if (GameAC.currentGun.name.equals("m67")) {
                            if (GameAC.unlimitedAmmo) {
                                GameAC.currentGun.patron = 1;
                            }
                            game.ammoView.setVisibility(View.INVISIBLE);
                        }
                        // falls through
                    default:
                        GameAC.effects.burstCount = 1;
                }

                // Changing to a new weapon always leaves sniper mode and hides its overlay.
                if (GameAC.sniperMode) {
                    GameAC.sniperMode = false;
                    game.findViewById(R.id.sniperviewRL).setVisibility(View.INVISIBLE);
                }
                //Scope (pic or just translucent)
                switch (GameAC.currentGun.zoom) {
                    case 0:game.scopeView.setVisibility(View.GONE); break;
                    case 1:game.scopeView.setVisibility(View.VISIBLE); break;
                    case 2:
                        // getIdentifier returns 0 when the gun's package has no drawable named
                        // sniperview_ plus the gun name, and the built-in default scope image is
                        // used instead. A found image is loaded as a 300 by 300 bitmap.
                        int scopeResId = GameAC.resources.getIdentifier("sniperview_"+ GameAC.currentGun.name, "drawable", GameAC.currentGun.packageName);
                        if (scopeResId != 0) ((ImageView)game.findViewById(R.id.sniperviewCenter)).setImageBitmap(GameAC.bitmapLoader.loadBitmapFromResource(GameAC.appContext, scopeResId, 300, 300, false));
                        else ((ImageView)game.findViewById(R.id.sniperviewCenter)).setImageResource(R.drawable.sniperview_def);
                        if (GameAC.currentGun.sniperviewSidesTransparent) {
                            game.findViewById(R.id.sniperviewLeftSide).setVisibility(View.INVISIBLE);
                            game.findViewById(R.id.sniperviewRightSide).setVisibility(View.INVISIBLE);
                        } else {
                            game.findViewById(R.id.sniperviewLeftSide).setVisibility(View.VISIBLE);
                            game.findViewById(R.id.sniperviewRightSide).setVisibility(View.VISIBLE);
                        }
                        game.scopeView.setVisibility(View.VISIBLE);
                }

                if (!GameAC.silent) GameAC.soundPool.play(GameAC.soundIds[5], 1, 1, 0, 0, 1);
                //initializations
                game.gameLoop.stateChanged = true;//draw
                // State 1 is set here only after the panel has been applied.
                GameAC.gameState = 1;
                game.gameLoop.drawRequested = true;//call game loop
                game.shotAnimation.start();
                game.shotAnimation.stop();
                // aimVisibility is passed directly as a View visibility constant.
                game.crosshair.setVisibility(GameAC.currentGun.aimVisibility);//crosshair
                break;
            case 2://shot
                // The pending draw is cleared first. A shot with an empty magazine then leaves no
                // draw request behind, while the early-exit branches below set it again.
                game.gameLoop.drawRequested = false;
                // shotPhase -1 and 1 each play their own sound and skip the shot. Only other
                // values fire.
                if (GameAC.currentGun.shotPhase == -1) {
                    GameAC.soundPool.play(GameAC.soundIds[6], 1, 1, 0, 0, 1);
                    game.gameLoop.stateChanged = true;
                    game.gameLoop.drawRequested = true;
                    break;
                }
                if (GameAC.currentGun.shotPhase == 1) {
                    GameAC.soundPool.play(GameAC.soundIds[8], 1, 1, 0, 0, 1);
                    game.gameLoop.stateChanged = true;
                    game.gameLoop.drawRequested = true;
                    break;
                }
                // With an empty magazine the whole shot is skipped, including the auto-fire
                // re-post, so holding the trigger stops here.
                if (GameAC.currentGun.patron != 0) {
                    // The flash is only touched when the device has one, the player has it on, the
                    // camera is open and the gun asks for a shot flash.
                    if (GameAC.hasFlash && game.flashOn && game.cameraController.camera != null && GameAC.currentGun.shotFlash) {
                        //toggle the flash, it is restored by message 22
                        Camera.Parameters flashParams = game.cameraController.camera.getParameters();
                        // This inverts the torch setting. If the torch is on it briefly goes off,
                        // otherwise it briefly goes on, and 30 ms later message 22 sets it back
                        // from torchOn.
                        flashParams.setFlashMode(game.torchOn ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
                        game.cameraController.camera.setParameters(flashParams);
                        GameAC.handler.sendEmptyMessageDelayed(22, 30);
                    }
                    game.shotAnimation.stop();
                    game.crosshair.clearAnimation();
                    game.shotAnimation.start();
                    switch (GameAC.currentGun.type) {
                        case 1://explosive
                            // The subtype chooses both the explosion style and the base delay: 11
                            // gives 1 ms, 12 gives 3000 ms and 13 gives 2000 ms. Any other subtype
                            // keeps the previous base.
                            GameAC.effects.exploStyle = GameAC.currentGun.subtype;
                            switch (GameAC.currentGun.subtype) {
                                case 11: GameAC.effects.explosionDelayBase = 1; break;
                                case 12: GameAC.effects.explosionDelayBase = 3000; break;
                                case 13: GameAC.effects.explosionDelayBase = 2000; break;
                            }
                            // Slot 13 holds the one explosion sound loaded for the pending blast.
                            // The old one is unloaded before the next load, and a value of 0 means
                            // none was loaded yet.
                            if (GameAC.soundIds[13] != 0) {
                                GameAC.soundPool.unload(GameAC.soundIds[13]);
                            }
                            // (int)(Math.random() * 2.0) is 0 or 1, so one of fx_explo_0 or
                            // fx_explo_1 is picked from this package's raw resources.
                            GameAC.soundIds[13] = GameAC.soundPool.load(game.getApplicationContext(),
                                    game.getResources().getIdentifier("fx_explo_" + (int) (Math.random() * 2.0), "raw", game.getPackageName()), 1);
                            // The delay adds 0 to 999 ms to the base, so base 2000 gives 2000 to
                            // 2999 ms. Message 23 then plays the blast 500 ms after that.
                            GameAC.effects.explosionDelay = (int) (Math.random() * 1000.0) + GameAC.effects.explosionDelayBase;
                            GameAC.effects.startCountdown();
                            GameAC.handler.sendEmptyMessageDelayed(23, GameAC.effects.explosionDelay + 500);
                            break;
                        case 7:
                            // For type 7 in sniper mode, every gun except svd cycles the scope 300
                            // ms after the shot.
                            if (GameAC.sniperMode && !GameAC.currentGun.name.equals("svd")) {
                                GameAC.handler.sendEmptyMessageDelayed(30, 300);
                            }
                            break;
                    }
                    GameAC.soundPool.play(GameAC.soundIds[7], 1, 1, 0, 0, 1);
                    // Auto-fire re-posts itself every shotDelay ms while the trigger state is
                    // 2. Once ammo reaches 0 the re-posted message does nothing, so firing stops.
                    if (GameAC.gameState == 2) {//keep firing
                        GameAC.handler.sendEmptyMessageDelayed(2, GameAC.currentGun.shotDelay);
                    }
                    // The counts change after the next auto-fire message is queued, so that
                    // message sees the new magazine count when it arrives.
                    GameAC.currentGun.patron--;
                    GameAC.currentGun.shotsFired++;
                    if (game.refreshAfterShot) {
                        game.updateHud();
                    }
                    // Guns with nonzero secondShotFrames alternate barrels. After the toggle,
                    // false fires at the first barrel's position and true fires at the second's.
                    if (GameAC.currentGun.secondShotFrames != 0) {
                        game.secondBarrel = !game.secondBarrel;
                        if (!game.secondBarrel) {
                            GameAC.effects.fireAt(GameAC.currentGun.barrelX, GameAC.currentGun.barrelY);
                        } else {
                            GameAC.effects.fireAt(GameAC.currentGun.barrel2X, GameAC.currentGun.barrel2Y);
                        }
                    }
                    // Only positive secondShotFrames hands the second-barrel shot to the game loop.
                    // Negative values alternate position but redraw as usual.
                    if (GameAC.currentGun.secondShotFrames > 0 && game.secondBarrel) {
                        GameAC.secondShotActive = true;
                        game.gameLoop.drawRequested = true;
                        game.gameLoop.shotRequested = true;
                    } else {
                        game.gameLoop.stateChanged = true;
                        game.gameLoop.drawRequested = true;
                    }
                    // Each shot vibrates for 50 ms when vibration is enabled.
                    if (game.vibrationOn) {
                        game.vibrator.vibrate(50);
                    }
                    // Explosive guns, type 1, never show hit effects. The countdown drops by one
                    // per shot, and the effect fires once it goes below zero.
                    if (GameAC.effects.hitEffectEnabled && GameAC.currentGun.type != 1) {
                        GameAC.effects.hitEffectCountdown--;
                        if (GameAC.effects.hitEffectCountdown < 0) {
                            GameAC.effects.triggerHitEffect();
                            int maxCount;
                            switch (GameAC.currentGun.type) {
                                case 0: maxCount = 3; break;
                                case 2: maxCount = 5; break;
                                case 4: maxCount = 2; break;
                                case 7: maxCount = 2; break;
                                default: maxCount = 10; break;
                            }
                            // (int)(random * maxCount + 1) gives 1 to maxCount. For type 2 this
                            // means a new countdown of 1 to 5 more shots.
                            GameAC.effects.hitEffectCountdown = (int) (Math.random() * maxCount + 1.0);
                            GameAC.effects.bloodFrame = 0;
                            if (GameAC.currentGun.type == 0) {
                                // For type 0 the burst count is redrawn as 2 or 3.
                                GameAC.effects.burstCount = (int) (Math.random() * 2.0 + 2.0);
                            }
                            if (GameAC.currentGun.effectSound != 0) {
                                GameAC.soundPool.play(GameAC.soundIds[12], 1, 1, 0, 0, 1);
                            }
                        }
                    }
                    if (GameAC.effects.secondaryEffectEnabled && GameAC.currentGun.type != 1) {
                        GameAC.effects.secondaryEffectCountdown--;
                        if (GameAC.effects.secondaryEffectCountdown < 0) {
                            GameAC.effects.triggerSecondaryEffect();
                            // The next secondary effect comes after a new countdown of 1 to 4.
                            GameAC.effects.secondaryEffectCountdown = (int) (Math.random() * 4.0 + 1.0);
                            GameAC.effects.sparkFrame = 0;
                        }
                    }
                }
                break;
            case 4:
                // Only acts in state 3, moving it to 4, and is ignored in any other state. A
                // reloadType of 1 plays no reload sound.
                if (GameAC.gameState == 3) {
                    game.gameLoop.stateChanged = true;
                    if (GameAC.currentGun.reloadType != 1) {
                        GameAC.soundPool.play(GameAC.soundIds[10], 1, 1, 0, 0, 1);
                    }
                    GameAC.gameState = 4;
                    if (GameAC.sniperMode && GameAC.currentGun.zoom == 2) {
                        game.cycleScope();
                        // The delay scales with reloadFrames. For example, 20 gives 1500 ms before
                        // the scope cycles back.
                        GameAC.handler.sendEmptyMessageDelayed(30, GameAC.currentGun.reloadFrames * 75);
                    }
                    game.gameLoop.drawRequested = true;
                }
                break;
            case 5:
                // Sets state 5 and asks the loop to redraw with the state change.
                GameAC.gameState = 5;
                game.gameLoop.stateChanged = true;
                game.gameLoop.drawRequested = true;
                break;
            case 10:
                // Only wakes the game loop, without marking a state change.
                game.gameLoop.drawRequested = true;//call game loop
                break;
            case 11:
                GameAC.touchMode = true;
                break;
            case 12:
                game.updateHud();
                break;
            case 13://reload
                // Each non-unlimited message moves one round, so a full reload needs one message
                // per round.
                if (GameAC.unlimitedAmmo) {
                    // Unlimited ammo refills magazine and reserve to maxPatron. Otherwise one round
                    // moves from reserve to magazine per message.
                    GameAC.currentGun.boezapas = GameAC.currentGun.maxPatron;
                    GameAC.currentGun.patron = GameAC.currentGun.maxPatron;
                } else {
                    GameAC.currentGun.boezapas--;
                    GameAC.currentGun.patron++;
                }
                // Posts 1 so the panel shows the new counts. That update is itself put off while
                // the game is busy and sound is on.
                GameAC.handler.sendEmptyMessage(1);//apply - update
                break;
            case 20:
                // Outside friendlyFire this polls every 1000 ms until the anchor view is
                // activated. It then places the attached button as a square the anchor's height,
                // to its right and top-aligned with a 5 px left margin. The break skips the
                // re-post, so polling stops.
                if(!game.friendlyFire) {
                    if (game.anchorView.isActivated()){
                        int btnSize = game.anchorView.getHeight();
                        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(btnSize, btnSize);
                        btnParams.setMargins(5, 0, 0, 0);
                        btnParams.addRule(RelativeLayout.RIGHT_OF, game.anchorView.getId());
                        btnParams.addRule(RelativeLayout.ALIGN_TOP, game.anchorView.getId());
                        game.attachedButton.setLayoutParams(btnParams);
                        game.attachedButton.setVisibility(View.VISIBLE);
                        break;
                    }
                    GameAC.handler.sendEmptyMessageDelayed(20, 1000);
                }
                break;
            case 21:
                game.recordHint.setVisibility(View.GONE);
                game.recordButton.setVisibility(View.VISIBLE);
                break;
            case 22://restore the flash mode after a shot
                // The flash mode is set from torchOn, which undoes the inversion made in case 2.
                Camera.Parameters p = game.cameraController.camera.getParameters();
                p.setFlashMode(game.torchOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
                game.cameraController.camera.setParameters(p);
                break;
            case 23://explosion
                GameAC.effects.countdownBlink = 0;
                // The log argument simplifies to explosionDelay, so v = 1.2 - ln(delay)/ln(base).
                // Longer random delays give quieter blasts. For example, base 2000 and delay 2400
                // give ln 2400/ln 2000 ≈ 1.024, so v ≈ 0.18. Base 1 (type 11) has no log to scale
                // by, ln 1 being 0: it plays at full volume.
                float v = GameAC.effects.explosionDelayBase == 1 ? 1 : (float) (1.2 - (Math.log(GameAC.effects.explosionDelayBase - (GameAC.effects.explosionDelayBase - GameAC.effects.explosionDelay)) / Math.log(GameAC.effects.explosionDelayBase)));
                GameAC.soundPool.play(GameAC.soundIds[13], v, v, 0, 0, 1);
                // A draw is requested only when no message 10 is waiting, since that message would
                // request one anyway.
                if (!GameAC.handler.hasMessages(10)) {
                    game.gameLoop.drawRequested = true;
                }
                break;
            case 24:
                //slide the message out
                View messageLayout = game.findViewById(R.id.messageRL);
                // The layout slides down by its own height over 150 ms. It is set invisible right
                // after the animation starts.
                TranslateAnimation anim = new TranslateAnimation(0, 0, 0, messageLayout.getHeight());
                anim.setDuration(150);
                messageLayout.startAnimation(anim);
                messageLayout.setVisibility(View.INVISIBLE);
                break;
            case 30:
                // The cycle repeats only while sniperMode holds. For example, shotFrames 10 gives
                // 10*75-400 = 350 ms.
                if (GameAC.sniperMode) GameAC.handler.sendEmptyMessageDelayed(30, GameAC.currentGun.shotFrames * 75 - 400);
                game.cycleScope();
                break;
            case 33://frameloader
                // Each message creates and runs a new FrameLoaderTask and replaces the game's
                // reference to it.
                game.frameLoader = new FrameLoaderTask(game);
                game.frameLoader.execute();
                break;
            case 43:
                // The off icon shows only when the device has a flash and the flashbox disable key
                // is absent from the prefs. Otherwise the broken icon shows.
                if (!game.prefs.contains("options.flashbox.disable") && GameAC.hasFlash)
                    game.flashIcon.setImageResource(R.drawable.gui_litern_off);
                else game.flashIcon.setImageResource(R.drawable.gui_litern_broken);
                break;
            case 44:
                // Posted 1000 ms after the timer stops a recording at the limit, and re-enables
                // the button it disabled.
                game.recordButton.setEnabled(true);
                break;
            case 45://load ad
                // Every message builds a new interstitial and starts a fresh load, replacing the
                // game's previous one.
                game.advert = new InterstitialAd(game);
                game.advert.setAdUnitId("YOUR_AD_UNIT_ID");
                AdRequest request = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
                game.advert.loadAd(request);
                break;
            case 46:
                game.openMarket("colt1911|com.fenvitec.armedcam_main");
                break;
            case 47:
                //update the recording time
                float currentTime = (Calendar.getInstance().getTimeInMillis() - CameraController.recordStartTime - CameraController.pausedDuration) / 1000.f;
                // Outside friendlyFire the shown time is capped at 10.0 seconds.
                String timeFormatted = !game.friendlyFire && currentTime > 10f ? "10.0" : String.valueOf(currentTime);
                // Shows whole seconds, a colon and the first decimal digit, so 3.456 becomes 3:4.
                // A negative time, or a string of a single character, clears the text.
                if (timeFormatted.length()>1 && !timeFormatted.contains("-")) game.timerText.setText(timeFormatted.substring(0, timeFormatted.indexOf("."))+':'+timeFormatted.substring(timeFormatted.indexOf(".")+1, timeFormatted.indexOf(".")+2));
                else game.timerText.setText("");
                // The timer re-posts every 30 ms while recording is still flagged.
                if (CameraController.recording) GameAC.handler.sendEmptyMessageDelayed(47, 30);//still recording
                // Outside friendlyFire, passing 10 seconds stops the recording, shows the done
                // view and disables the record button until message 44 arrives 1000 ms later.
                if (!game.friendlyFire && currentTime > 10f) {
                    game.recordButton.setBackgroundResource(R.drawable.gui_rec_off);
                    game.recordDoneView.setVisibility(View.VISIBLE);
                    game.cameraController.stopRecording();
                    game.timerText.setVisibility(View.VISIBLE);
                    game.recordButton.setEnabled(false);
                    GameAC.handler.sendEmptyMessageDelayed(44, 1000);
                }
                break;
            case 50://after Rec
                //show progressbar and start the video service
                ContentValues values = new ContentValues();

                if (!game.friendlyFire) {//not for friendlyfire
                    // The stored count is one less than the remaining videos. A failure to store
                    // it is printed and ignored, and the counter view is still refreshed.
                    int k = game.getRemainingVideos();
                    try {
                        game.settings.put("capturedVideos", k-1);
                    } catch (Exception e) {e.printStackTrace();}
                    game.updateVideoCounter();
                }

                values.put("name", game.cameraController.fileName);
                values.put("step", 0);
                values.put("time_stamp", Calendar.getInstance().getTimeInMillis());
                values.putAll(game.cameraController.getRecordInfo());
                // The content provider's returned URI must end in a numeric id, because that id is
                // parsed into videoId and sent to the service.
                Uri uri = game.getContentResolver().insert(BaseCPAC.VIDEOS_URI, values);
                game.videoId = Integer.parseInt(uri.getLastPathSegment());
                Log.d("armedcam", "GameAC videoID: "+game.videoId);
                game.animateView(game.timerText, 250);
                game.circularProgress.setProgress(0.0F); game.progressBar.setProgress(0);
                // The progress bar's maximum is 200 for friendlyFire and 300 otherwise, and the
                // bar starts from 0.
                if (game.friendlyFire) game.progressBar.setMax(200);
                else game.progressBar.setMax(300);
                game.progressText.setText("0%");
                game.progressLayout.setVisibility(View.VISIBLE);//show progressbar
                game.recordButton.setVisibility(View.INVISIBLE);
                Intent service = new Intent().setAction("com.fenvitec.armedcam_videomodule.START_SERVICE");
                service.putExtra("filename", game.cameraController.fileName);
                service.putExtra("id", game.videoId);
                // From Lollipop on, Android rejects implicit intents used to start a service, so
                // the target package is set explicitly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) service.setPackage("com.fenvitec.armedcam_videomodule");
                service.putExtra("friendlyfire", game.friendlyFire);
                service.putExtra("cmd", "");
                game.startService(service);
             break;
        }
        return true;
    }
}
