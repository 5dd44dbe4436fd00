/*
 * Defines and creates the SQLite database behind BaseCPAC: a guns table seeded with one gun, a
 * videos table and a gpac table, all keyed by an autoincrement _id. The column constants are
 * shared with GunData and the provider. onCreate runs only when the database file is first made,
 * so changing a constant alters the schema of new databases only.
 */
package com.fenvitec.armedcam_main.game_classes;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class GunDatabaseHelper extends SQLiteOpenHelper {

    static final String TABLE_GUNS = "Guns";
    static final String MY_ID = "_id";
    static final String MY_PACKAGE = "package";
    static final String MY_PRO = "pro";
    static final String MY_NAME = "name";
    static final String MY_TYPE = "type";
    static final String MY_SUBTYPE = "subtype";
    static final String MY_BARREL_X = "barril_x";
    static final String MY_BARREL_Y = "barril_y";
    static final String MY_BARREL2_X = "barril2_x";
    static final String MY_BARREL2_Y = "barril2_y";
    static final String MY_MAGAZINE = "patron";
    static final String MY_MAX_MAGAZINE = "maxpatron";
    static final String MY_BULLETS = "boezapas";
    static final String MY_SHOT_DELAY = "shot_delay";
    static final String MY_SNIPER = "sniper_view";
    static final String MY_ZOOM = "zoom";
    static final String MY_AIM_VISIBILITY = "aim_visibility";
    static final String MY_SW_TRAN = "sniperview_sides_transparent";
    static final String MY_SW_FLASH = "shot_flash";
    static final String MY_D_NORMAL = "double_normal";
    static final String MY_RELOAD = "reload_type";
    static final String MY_REAL_NAME = "real_name";
    static final String MY_COUNTRY = "country";

    static final String TABLE_VIDEOS = "videos";
    /**
     * MY_VIDEO_NAME and MY_INDEX both hold "name", like the guns column, each in its own table.
     */
    static final String MY_VIDEO_NAME = "name";
    static final String MY_STEP = "step";
    static final String MY_PERCENT = "percent";
    static final String MY_VIDEO_DURATION = "video_duration";
    static final String MY_TIMESTAMP = "time_stamp";
    static final String MY_FPS = "fps";
    static final String MY_VIDEO_DIMENSIONS = "video_size";
    static final String MY_SCREEN_DIMENSIONS = "screen_size";
    static final String MY_EVENTS = "events";

    static final String TABLE_GPAC = "gpac";
    static final String MY_INDEX = "name";
    static final String MY_ACTIVITY = "activity";


    /**
     * Used only to reach the provider's context for the seed gun's package name.
     */
    final BaseCPAC provider;

    public GunDatabaseHelper(BaseCPAC provider, Context context) {
        // Database file "AC" at schema version 1, with the default cursor factory.
        super(context, "AC", null, 1);
        this.provider = provider;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Column order here differs from GUN_COLUMNS, which does not matter because rows are read
        // by column name.
        String createGuns = "create table " + TABLE_GUNS + "(" +
                MY_ID + " integer primary key autoincrement, " +
                MY_PACKAGE + " text, " +
                MY_PRO + " integer, " +
                MY_NAME + " text, " +
                MY_TYPE + " integer, " +
                MY_SUBTYPE + " integer, " +
                MY_RELOAD + " integer, " +
                MY_BARREL_X + " integer, " +
                MY_BARREL_Y + " integer, " +
                MY_BARREL2_X + " integer, " +
                MY_BARREL2_Y + " integer, " +
                MY_MAGAZINE + " integer, " +
                MY_MAX_MAGAZINE + " integer, " +
                MY_BULLETS + " integer, " +
                MY_SHOT_DELAY + " integer, " +
                MY_SNIPER + " integer, " +
                MY_ZOOM + " integer, " +
                MY_AIM_VISIBILITY + " integer, " +
                MY_SW_TRAN + " integer, " +
                MY_SW_FLASH + " integer, " +
                MY_D_NORMAL + " integer, " +
                MY_REAL_NAME + " text, " +
                MY_COUNTRY + " text);";
        db.execSQL(createGuns);

        // The seed row must follow the table's creation. Traced through toContentValues it stores
        // this app's package name, pro false, type 2, subtype 0, shot_delay 350, reload_type 0,
        // barrel (263, 147), barrel2 (200, 134), patron 7, maxpatron 7, boezapas 35, sniper_view
        // 0, zoom 1 and shot_flash true.
        ContentValues firstGun = GunData.toContentValues(provider.getContext().getPackageName(), false, "colt1911", 2, 0, 350, 0, 263, 147, 200, 134, 7, 7, 35, 0, 1, 0, false, true, false, "\u041c1911", "usa");
        db.insert(TABLE_GUNS, null, firstGun);


        // fps is the only float column; the two sizes and events are stored as text.
        String createVideos = "create table " + TABLE_VIDEOS + "(" +
                MY_ID + " integer primary key autoincrement, " +
                MY_VIDEO_NAME + " text, " +
                MY_VIDEO_DIMENSIONS + " text, " +
                MY_SCREEN_DIMENSIONS + " text, " +
                MY_FPS + " float, " +
                MY_STEP + " integer, " +
                MY_PERCENT + " integer, " +
                MY_VIDEO_DURATION + " integer, " +
                MY_TIMESTAMP + " integer, " +
                MY_EVENTS + " text);";
        db.execSQL(createVideos);

        String createGpac = "create table " + TABLE_GPAC + "(" +
                MY_ID + " integer primary key autoincrement, " +
                MY_INDEX + " text, " +
                MY_ACTIVITY + " text);";
        db.execSQL(createGpac);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
