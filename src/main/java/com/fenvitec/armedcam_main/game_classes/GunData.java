/*
 * Holds one gun's settings, built either with defaults or from a guns-table row, plus runtime
 * fields for its animation, shot and effect state. The Cursor constructor reads each column by its
 * stored name, so column order in the table or projection does not matter. toContentValues goes
 * the other way, building a row for insertion under GunDatabaseHelper's column constants. Boolean
 * settings are stored as integers and read back as true for any value above 0.
 */
package com.fenvitec.armedcam_main.game_classes;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenvitec.armedcam_main.R;

public class GunData {
    public boolean isPro;
    public String packageName;
    public String name;
    public int type;
    public int subtype;
    public int shotDelay;
    public int barrelX;
    public int barrelY;
    public int barrel2X;
    public int barrel2Y;
    /**
     * patron, maxPatron and boezapas come from the columns of the same names; toContentValues
     * takes them as magazine, max_magazine and bullets.
     */
    public int patron;
    public int maxPatron;
    public int boezapas;
    /**
     * A drawable id: the default constructor uses R.drawable.sniperview_def, while the seed row in
     * GunDatabaseHelper stores 0.
     */
    public int sniperView;
    public int zoom;
    public int aimVisibility;
    public boolean sniperviewSidesTransparent;
    public boolean shotFlash;
    public boolean doubleNormal;
    public int reloadType;
    public String realName;
    public String country;

    // The ...Frames counts (the last frame number of each animation), the picture's size and
    // the shot and reload phases are set when the gun is chosen.
    public int boezapasAddedAfterThis;
    public int clipSize;
    public int attachedAmmo;
    public int pictureWidth;
    public int preShotFrames;
    public int secondShotFrames;
    public int zoomFrames;
    public int pictureHeight;
    public int shotFrames;
    public int postShotFrames;
    public int accuracy;
    public int deployFrames;
    public int reloadSpeed;
    public int preReloadFrames;
    public int reloadPhase;
    public int postReloadFrames;
    public int reloadFrames;
    public int bulletSpeed;
    public int kickback;
    public int shotPhase;
    public int penetration;
    public int volume;
    public int cooldown;

    // Set from the gun's drawables when it is chosen: a "_normalx" frame, and the count of
    // zoom-shot frames.
    public boolean magazineFrame;
    public int zoomShotFrames;
    public int shotsFired;
    // Not 0: the hit effect plays sound 12.
    public int effectSound;

    /**
     * Empty strings rather than null keep the string fields usable before any gun is loaded;
     * numeric fields start at 0 and only shotFlash starts on.
     */
    public GunData(){
        this.name = "";
        this.packageName = "";
        this.realName = "";
        this.country = "";
        this.sniperView = R.drawable.sniperview_def;
        this.shotFlash = true;
    }

    /**
     * The cursor must already be on a row, and its projection must hold every column read here,
     * since getColumnIndex gives -1 for a missing column and reading index -1 fails. The _id
     * column is not read.
     */
    public GunData(Cursor cursor){
        this.name = cursor.getString(cursor.getColumnIndex("name"));
        this.packageName = cursor.getString(cursor.getColumnIndex("package"));
        this.reloadType = cursor.getInt(cursor.getColumnIndex("reload_type"));
        this.barrelX = cursor.getInt(cursor.getColumnIndex("barril_x"));
        this.barrelY = cursor.getInt(cursor.getColumnIndex("barril_y"));
        this.barrel2X = cursor.getInt(cursor.getColumnIndex("barril2_x"));
        this.barrel2Y = cursor.getInt(cursor.getColumnIndex("barril2_y"));
        this.patron = cursor.getInt(cursor.getColumnIndex("patron"));
        this.boezapas = cursor.getInt(cursor.getColumnIndex("boezapas"));
        this.maxPatron = cursor.getInt(cursor.getColumnIndex("maxpatron"));
        this.shotDelay = cursor.getInt(cursor.getColumnIndex("shot_delay"));
        this.sniperView = cursor.getInt(cursor.getColumnIndex("sniper_view"));
        this.type = cursor.getInt(cursor.getColumnIndex("type"));
        this.subtype = cursor.getInt(cursor.getColumnIndex("subtype"));
        this.zoom = cursor.getInt(cursor.getColumnIndex("zoom"));
        this.aimVisibility = cursor.getInt(cursor.getColumnIndex("aim_visibility"));
        // Any stored value above 0 counts as true; 0 and negative values are false.
        this.sniperviewSidesTransparent = cursor.getInt(cursor.getColumnIndex("sniperview_sides_transparent")) > 0;
        this.shotFlash = cursor.getInt(cursor.getColumnIndex("shot_flash")) > 0;
        this.doubleNormal = cursor.getInt(cursor.getColumnIndex("double_normal")) > 0;
        this.isPro = cursor.getInt(cursor.getColumnIndex("pro")) > 0;
        this.realName = cursor.getString(cursor.getColumnIndex("real_name"));
        this.country = cursor.getString(cursor.getColumnIndex("country"));
    }

    /**
     * Three parameter names differ from their columns: magazine goes to "patron", max_magazine to
     * "maxpatron" and bullets to "boezapas". No _id is put, so on insert the autoincrement key
     * chooses it.
     */
    public static ContentValues toContentValues(String pckg,
                                         boolean pro,
                                         String name,
                                         int type,
                                         int subtype,
                                         int shot_delay,
                                         int reload_type,
                                         int barrel_x,
                                         int barrel_y,
                                         int barrel_2x,
                                         int barrel_2y,
                                         int magazine,
                                         int max_magazine,
                                         int bullets,
                                         int sniper_view,
                                         int zoom,
                                         int aim_visibility,
                                         boolean sniperview_sides_transparent,
                                         boolean shot_flash,
                                         boolean double_normal,
                                         String real_name,
                                         String country)
    {
        ContentValues cv = new ContentValues();
        cv.put(GunDatabaseHelper.MY_PACKAGE, pckg);
        cv.put(GunDatabaseHelper.MY_NAME, name);
        cv.put(GunDatabaseHelper.MY_TYPE, type);
        cv.put(GunDatabaseHelper.MY_SUBTYPE, subtype);
        cv.put(GunDatabaseHelper.MY_SHOT_DELAY, shot_delay);
        cv.put(GunDatabaseHelper.MY_RELOAD, reload_type);
        cv.put(GunDatabaseHelper.MY_BARREL_X, barrel_x);
        cv.put(GunDatabaseHelper.MY_BARREL_Y, barrel_y);
        cv.put(GunDatabaseHelper.MY_BARREL2_X, barrel_2x);
        cv.put(GunDatabaseHelper.MY_BARREL2_Y, barrel_2y);
        cv.put(GunDatabaseHelper.MY_MAGAZINE, magazine);
        cv.put(GunDatabaseHelper.MY_MAX_MAGAZINE, max_magazine);
        cv.put(GunDatabaseHelper.MY_BULLETS, bullets);
        cv.put(GunDatabaseHelper.MY_SNIPER, sniper_view);
        cv.put(GunDatabaseHelper.MY_ZOOM, zoom);
        cv.put(GunDatabaseHelper.MY_AIM_VISIBILITY, aim_visibility);
        // Booleans are put as Boolean values, which SQLite stores as 1 or 0, matching the > 0 test
        // in the Cursor constructor.
        cv.put(GunDatabaseHelper.MY_SW_TRAN, sniperview_sides_transparent);
        cv.put(GunDatabaseHelper.MY_SW_FLASH, shot_flash);
        cv.put(GunDatabaseHelper.MY_D_NORMAL, double_normal);
        cv.put(GunDatabaseHelper.MY_PRO, pro);
        cv.put(GunDatabaseHelper.MY_REAL_NAME, real_name);
        cv.put(GunDatabaseHelper.MY_COUNTRY, country);
        return cv;
    }

}
