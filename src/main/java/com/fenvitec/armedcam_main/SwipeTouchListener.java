/*
 * Turns swipes on a view into gun changes: a horizontal swipe moves to a gun of a higher or lower
 * type, and a vertical swipe moves to the neighbouring gun of the same type in the activity's gun
 * list. Each successful change sends message 1 to the shared handler while the game is active, and
 * a swipe with nowhere to go plays sound 2. The touch-down point is kept in fields and compared
 * with the lift point, so each gesture needs a down and then an up.
 */
package com.fenvitec.armedcam_main;

import com.fenvitec.armedcam_main.game_classes.GunData;

import android.view.MotionEvent;
import android.view.View;

import java.util.Iterator;

public class SwipeTouchListener implements View.OnTouchListener {

    GameAC activity;

    public SwipeTouchListener(GameAC activity) {
        this.activity = activity;
    }

    /**
     * Returns the key of the first gun in list order with the given type, or an empty string when
     * no gun has it; callers use the empty result to skip types without guns.
     */
    private String findNameByIndex(int type) {
        for (GunData g : activity.guns) {
            if (g.type == type) {
                return GameAC.gunKey(g);
            }
        }
        return "";
    }

    /**
     * Stores name as the label of the first slot with a matching index; the swipe methods use it
     * to remember the gun last chosen in the slot being left.
     */
    private void setEntryName(int index, String name) {
        for (ItemInfo ii : activity.gunSlots) {
            if (ii.index == index) {
                ii.label = name;
                break;
            }
        }
    }

    /**
     * Moves to a higher type: scans gunSlots in order for the first slot above the current type
     * that has a gun, saves the current gun in its own slot, then selects the slot's saved gun or,
     * if none is saved, the first gun of that type.
     */
    public void selectPrevious() {
        // Requires a non-empty gun list; when the current type equals the last gun's type there is
        // nothing higher, so only sound 2 plays.
        if (GameAC.currentGun.type != activity.guns.get(activity.guns.size() - 1).type) {
            for (GunData g : activity.guns) {
                // The current gun is matched by name and package, not by reference, to find its
                // list entry and type.
                if (GameAC.currentGun.name.equals(g.name) &&
                        GameAC.currentGun.packageName.equals(g.packageName)) {
                    for (ItemInfo ii : activity.gunSlots) {
                        if (ii.index > g.type) {
                            if (!findNameByIndex(ii.index).isEmpty()) {
                                setEntryName(g.type, GameAC.gunKey(GameAC.currentGun));
                                if (ii.label != "") {
                                    if (activity.selectGun(ii.label)) {
                                        if (GameAC.active) {
                                            GameAC.handler.sendEmptyMessage(1);
                                        }
                                    }
                                } else {
                                    if (activity.selectGun(findNameByIndex(ii.index))) {
                                        if (GameAC.active)
                                            GameAC.handler.sendEmptyMessage(1);
                                    }
                                }
                                break;
                            }
                        }
                    }
                    break;
                }
            }
        } else {
            GameAC.soundPool.play(GameAC.soundIds[2], 1.0f, 1.0f, 0, 0, 1.0f);
        }
    }

    /**
     * Moves to a lower type by reading gunSlots by position from g.type down to 0, so the list
     * must hold at least g.type + 1 slots. For example, with slots whose index equals their
     * position, current type 3 and guns only of types 0 and 3, slots 3, 2 and 1 are passed over
     * and slot 0 is chosen.
     */
    public void selectNext() {
        // The lowest type present (guns are sorted by type) only plays sound 2.
        if (GameAC.currentGun.type != activity.guns.get(0).type) {
            for (GunData g : activity.guns) {
                if (GameAC.currentGun.name.equals(g.name) &&
                        GameAC.currentGun.packageName.equals(g.packageName)) {
                    for (int i = g.type; i > -1; i--) {
                        ItemInfo ii = activity.gunSlots.get(i);
                        if (ii.index < g.type) {
                            if (!findNameByIndex(ii.index).isEmpty()) {
                                setEntryName(g.type, GameAC.gunKey(GameAC.currentGun));
                                if (ii.label != "") {
                                    if (activity.selectGun(ii.label)) {
                                        if (GameAC.active) {
                                            GameAC.handler.sendEmptyMessage(1);
                                        }
                                    }
                                } else {
                                    if (activity.selectGun(findNameByIndex(ii.index))) {
                                        if (GameAC.active) {
                                            GameAC.handler.sendEmptyMessage(1);
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }

                    break;
                }
            }
        } else {
            GameAC.soundPool.play(GameAC.soundIds[2], 1.0f, 1.0f, 0, 0, 1.0f);
        }
    }

    /**
     * Selects the gun just before the current one in list order, but only if both share a type: in
     * tracks the previously visited gun, and the else branch runs once the current gun is reached
     * with a same-type predecessor.
     */
    public void selectAbove() {
        boolean same = true;
        ItemInfo in = new ItemInfo(activity, -1, "");
        Iterator<GunData> it = activity.guns.iterator();
        while (it.hasNext()) {
            GunData g = it.next();
            // Order matters here: selectGun runs only after the other three checks pass, so no
            // other gun is selected along the way; if it fails, in is updated and with no later
            // match sound 2 plays.
            if (g.type != GameAC.currentGun.type || !GameAC.gunKey(g).equals
                    (GameAC.gunKey(GameAC.currentGun)) ||
                    in.index != g.type || !activity.selectGun(in.label)) {
                in.index = g.type;
                in.label = GameAC.gunKey(g);
            } else {
                if (GameAC.active) {
                    GameAC.handler.sendEmptyMessage(1);
                }
                same = false;
                break;
            }
        }
        if (same) {
            GameAC.soundPool.play(GameAC.soundIds[2], 1.0f, 1.0f, 0, 0, 1.0f);
        }
    }

    /**
     * Selects the gun right after the current one when both share a type, matching when the
     * previously visited gun is the current one. For example, with list A(1), B(1), C(2): A
     * current selects B, while B current reaches C of type 2, selects nothing and plays sound 2.
     */
    public void selectBelow() {
        boolean same = true;
        ItemInfo in = new ItemInfo(activity, -1, "");
        Iterator<GunData> it = activity.guns.iterator();
        while (it.hasNext()) {
            GunData g = it.next();
            if (g.type != GameAC.currentGun.type || !in.label.equals
                    (GameAC.gunKey(GameAC.currentGun)) || in.index != g.type ||
                    !activity.selectGun(GameAC.gunKey(g))) {
                in.index = g.type;
                in.label = GameAC.gunKey(g);
            } else {
                if (GameAC.active) {
                    GameAC.handler.sendEmptyMessage(1);
                }
                same = false;
                break;
            }
        }
        if (same) {
            GameAC.soundPool.play(GameAC.soundIds[2], 1.0f, 1.0f, 0, 0, 1.0f);
        }
    }

    /**
     * Position of the last ACTION_DOWN, read back on ACTION_UP to compute the swipe deltas.
     */
    private float downX, downY, upX, upY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Swipes are ignored in modes 4 and 2, and in mode 1 while the game is inactive; returning
        // false leaves the event to other handlers.
        if (GameAC.mode != 4 &&
                GameAC.mode != 2 &&
                (GameAC.active || GameAC.mode != 1)) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    downX = event.getX();
                    downY = event.getY();
                    // Returning true on ACTION_DOWN is what lets this listener receive the later
                    // ACTION_UP.
                    return true;
                }
                case MotionEvent.ACTION_UP: {
                    upX = event.getX();
                    upY = event.getY();

                    // Deltas are down minus up, in pixels, and must exceed 100 to count; for
                    // example, down at (300, 500) and up at (120, 520) gives deltaX 180, a
                    // leftward swipe that calls selectPrevious.
                    float deltaX = downX - upX;
                    float deltaY = downY - upY;

                    // swipe horizontal?
                    if (Math.abs(deltaX) > 100) {
                        // left or right
                        if (deltaX < 0) {
                            selectNext();
                            return true;
                        }
                        if (deltaX > 0) {
                            selectPrevious();
                            return true;
                        }
                    }

                    // swipe vertical?
                    if (Math.abs(deltaY) > 100) {
                        // top or down
                        if (deltaY < 0) {
                            // Screen y grows downward, so a negative deltaY means the finger moved
                            // down; a diagonal swipe past both thresholds never gets here because
                            // the horizontal branch returns first.
                            selectAbove();
                            return true;
                        }
                        if (deltaY > 0) {
                            selectBelow();
                            return true;
                        }
                    }
                    // A movement under both thresholds is still consumed but changes no gun.
                    return true;
                }
            }
            // Other actions, such as ACTION_MOVE, are not consumed.
            return false;
        } else
            return false;
    }

}
