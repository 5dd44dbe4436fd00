/*
 * Serves three SQLite tables, guns, videos and gpac, to other components through content URIs
 * under one authority. Every operation maps the URI to a table with uriMatcher, builds the WHERE
 * clause, opens the writable database through GunDatabaseHelper and then tells the content
 * resolver about the change. A URI ending in a number names one row, and that number is added to
 * the caller's selection as an _id test. A bare table URI passes the selection through unchanged.
 * onCreate must have run first, since every method uses dbHelper, and the helper's first database
 * open creates the tables and the seed gun.
 */
package com.fenvitec.armedcam_main.game_classes;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

public class BaseCPAC extends ContentProvider {

    /**
     * The authority in these three URIs must stay the same as the one registered in uriMatcher, or
     * passing them back to this provider throws IllegalArgumentException.
     */
    public static final Uri GUNS_URI = Uri.parse("content://com.fenvitec.armedcam_main.providers.Base/guns");
    /**
     * Every guns column by its stored name, as in GunDatabaseHelper, so it can serve as a
     * projection that covers all the columns GunData(Cursor) reads.
     */
    public static final String[] GUN_COLUMNS = new String[] {
            "_id",
            "package",
            "pro",
            "name",
            "type",
            "subtype",
            "barril_x",
            "barril_y",
            "barril2_x",
            "barril2_y",
            "patron",
            "maxpatron",
            "boezapas",
            "shot_delay",
            "sniper_view",
            "zoom",
            "aim_visibility",
            "sniperview_sides_transparent",
            "shot_flash",
            "double_normal",
            "reload_type",
            "real_name",
            "country"
    };

    public static final Uri VIDEOS_URI = Uri.parse("content://com.fenvitec.armedcam_main.providers.Base/videos");
    /**
     * Videos columns by stored name; "_id" is the shared autoincrement key and the rest match
     * GunDatabaseHelper's video constants.
     */
    public static final String[] VIDEO_COLUMNS = new String[] {
            "_id",
            "name",
            "step",
            "percent",
            "video_duration",
            "time_stamp",
            "fps",
            "video_size",
            "screen_size",
            "events"
    };

    public static final Uri GPAC_URI = Uri.parse("content://com.fenvitec.armedcam_main.providers.Base/gpac");
    public static final String[] GPAC_COLUMNS = new String[] {
            "_id",
            "name",
            "activity"
    };

    /**
     * Match codes are only compared for equality, so each needs a distinct value that is not
     * UriMatcher.NO_MATCH (-1).
     */
    private static final int GUNS_URI_CODE = 10;
    private static final int SINGLE_GUN_URI_CODE = 11;

    private static final int VIDEOS_URI_CODE = 20;
    private static final int SINGLE_VIDEO_URI_CODE = 21;

    private static final int GPAC_URI_CODE = 30;
    private static final int SINGLE_GPAC_URI_CODE = 31;

    private static final UriMatcher uriMatcher;
    static{
        // "#" matches only a numeric segment, so "guns/abc" or "guns/5/x" gets NO_MATCH and is
        // rejected by every method except getType, which returns null for it.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.fenvitec.armedcam_main.providers.Base", "guns", GUNS_URI_CODE);
        uriMatcher.addURI("com.fenvitec.armedcam_main.providers.Base", "guns/#", SINGLE_GUN_URI_CODE);
        uriMatcher.addURI("com.fenvitec.armedcam_main.providers.Base", "videos", VIDEOS_URI_CODE);
        uriMatcher.addURI("com.fenvitec.armedcam_main.providers.Base", "videos/#", SINGLE_VIDEO_URI_CODE);
        uriMatcher.addURI("com.fenvitec.armedcam_main.providers.Base", "gpac", GPAC_URI_CODE);
        uriMatcher.addURI("com.fenvitec.armedcam_main.providers.Base", "gpac/#", SINGLE_GPAC_URI_CODE);
    }

    /**
     * dbHelper is set in onCreate; database is reassigned from it on every call, so it only holds
     * the handle of the latest operation.
     */
    GunDatabaseHelper dbHelper;
    SQLiteDatabase database;


    @Override
    public boolean onCreate() {
        // Passes this provider so the helper can read the package name for the seed gun; no
        // database is opened here, only on the first query, insert, update or delete.
        dbHelper = new GunDatabaseHelper(this, getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String selectQuery, tableName;
        Uri tableUri;

        // With a null selection on a table URI the query returns every row of that table.
        switch(uriMatcher.match(uri)) {
            case GUNS_URI_CODE:
                tableName = GunDatabaseHelper.TABLE_GUNS;
                tableUri = GUNS_URI;
                selectQuery = selection;
                break;
            case SINGLE_GUN_URI_CODE:
                tableName = GunDatabaseHelper.TABLE_GUNS;
                tableUri = GUNS_URI;

                // Because "#" matched, this segment is digits only, so the clause comes out as,
                // say, "_id = 5" for guns/5.
                String lastPathSegment_gun = uri.getLastPathSegment();

                if (TextUtils.isEmpty(selection)) {
                    selectQuery = BaseColumns._ID + " = " + lastPathSegment_gun;
                } else {
                    // The caller's selection comes first: selection "type = ?" with guns/5 gives
                    // "type = ? AND _id = 5", and selectionArgs still fill only the caller's
                    // placeholders.
                    selectQuery = selection + " AND " + BaseColumns._ID + " = " + lastPathSegment_gun;
                }
                break;

            case VIDEOS_URI_CODE:
                tableName = GunDatabaseHelper.TABLE_VIDEOS;
                tableUri = VIDEOS_URI;
                selectQuery = selection;
                break;
            case SINGLE_VIDEO_URI_CODE:
                tableName = GunDatabaseHelper.TABLE_VIDEOS;
                tableUri = VIDEOS_URI;

                String lastPathSegment_video = uri.getLastPathSegment();

                if (TextUtils.isEmpty(selection)) {
                    selectQuery = BaseColumns._ID + " = " + lastPathSegment_video;
                } else {
                    selectQuery = selection + " AND " + BaseColumns._ID + " = " + lastPathSegment_video;
                }
                break;

            case GPAC_URI_CODE:
                tableName = GunDatabaseHelper.TABLE_GPAC;
                tableUri = GPAC_URI;
                selectQuery = selection;
                break;
            case SINGLE_GPAC_URI_CODE:
                tableName = GunDatabaseHelper.TABLE_GPAC;
                tableUri = GPAC_URI;

                String lastPathSegment_gpac = uri.getLastPathSegment();

                if (TextUtils.isEmpty(selection)) {
                    selectQuery = BaseColumns._ID + " = " + lastPathSegment_gpac;
                } else {
                    selectQuery = selection + " AND " + BaseColumns._ID + " = " + lastPathSegment_gpac;
                }
                break;

            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }

        // The first call here makes SQLiteOpenHelper create the database file, which runs
        // GunDatabaseHelper.onCreate.
        database = dbHelper.getWritableDatabase();
        Cursor cursor = database.query(tableName, projection, selectQuery, selectionArgs, null, null, sortOrder);
        // The cursor watches the table URI even for a single-row query, so changes reported for
        // that table reach it.
        cursor.setNotificationUri(getContext().getContentResolver(), tableUri);

        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        String tableName;
        Uri tableUri;

        // Inserts only go to a table URI; a row URI such as guns/5 is rejected, since the new
        // row's id comes from the table's autoincrement key.
        if (uriMatcher.match(uri) != GUNS_URI_CODE && uriMatcher.match(uri) != VIDEOS_URI_CODE && uriMatcher.match(uri) != GPAC_URI_CODE) {
            throw new IllegalArgumentException("Wrong URI: " + uri);
        }

        if(uriMatcher.match(uri) == GUNS_URI_CODE){
            tableName = GunDatabaseHelper.TABLE_GUNS;
            tableUri = GUNS_URI;
        } else if(uriMatcher.match(uri) == VIDEOS_URI_CODE){
            tableName = GunDatabaseHelper.TABLE_VIDEOS;
            tableUri = VIDEOS_URI;
        }else{
            tableName = GunDatabaseHelper.TABLE_GPAC;
            tableUri = GPAC_URI;
        }

        database = dbHelper.getWritableDatabase();

        // SQLiteDatabase.insert returns the new row id, or -1 if the row could not be inserted, in
        // which case the returned URI ends in -1.
        long id = database.insert(tableName, null, contentValues);
        // For example, id 2 in the guns table gives GUNS_URI followed by /2.
        Uri returnedUri = ContentUris.withAppendedId(tableUri, id);

        // Notifies with the new row's URI rather than the table URI.
        getContext().getContentResolver().notifyChange(returnedUri, null);

        return returnedUri;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        String updateQuery, tableName;

        // Builds the WHERE clause the same way query does; a null selection on a table URI updates
        // every row of that table.
        switch (uriMatcher.match(uri)) {
            case GUNS_URI_CODE:
                tableName = GunDatabaseHelper.TABLE_GUNS;
                updateQuery = selection;
                break;
            case SINGLE_GUN_URI_CODE:
                tableName = GunDatabaseHelper.TABLE_GUNS;

                String lastPathSegment_gun = uri.getLastPathSegment();

                if (TextUtils.isEmpty(selection)) {
                    updateQuery = BaseColumns._ID + " = " + lastPathSegment_gun;
                } else {
                    updateQuery = selection + " AND " + BaseColumns._ID + " = " + lastPathSegment_gun;
                }
                break;

            case VIDEOS_URI_CODE:
                tableName = GunDatabaseHelper.TABLE_VIDEOS;
                updateQuery = selection;
                break;
            case SINGLE_VIDEO_URI_CODE:
                tableName = GunDatabaseHelper.TABLE_VIDEOS;

                String lastPathSegment_video = uri.getLastPathSegment();

                if (TextUtils.isEmpty(selection)) {
                    updateQuery = BaseColumns._ID + " = " + lastPathSegment_video;
                } else {
                    updateQuery = selection + " AND " + BaseColumns._ID + " = " + lastPathSegment_video;
                }
                break;

            case GPAC_URI_CODE:
                tableName = GunDatabaseHelper.TABLE_GPAC;
                updateQuery = selection;
                break;
            case SINGLE_GPAC_URI_CODE:
                tableName = GunDatabaseHelper.TABLE_GPAC;

                String lastPathSegment_gpac = uri.getLastPathSegment();

                if (TextUtils.isEmpty(selection)) {
                    updateQuery = BaseColumns._ID + " = " + lastPathSegment_gpac;
                } else {
                    updateQuery = selection + " AND " + BaseColumns._ID + " = " + lastPathSegment_gpac;
                }
                break;
            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }

        database = dbHelper.getWritableDatabase();
        int updatedRows = database.update(tableName, contentValues, updateQuery, selectionArgs);
        // Observers are told of the URI exactly as passed, row or table, even when no row changed.
        getContext().getContentResolver().notifyChange(uri, null);

        return updatedRows;

    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String tableName, deleteQuery;

        // Same URI-to-clause mapping as query and update; a null selection on a table URI deletes
        // every row.
        switch (uriMatcher.match(uri)) {
            case GUNS_URI_CODE:
                tableName = GunDatabaseHelper.TABLE_GUNS;
                deleteQuery = selection;
                break;
            case SINGLE_GUN_URI_CODE:
                tableName = GunDatabaseHelper.TABLE_GUNS;

                String lastPathSegment_gun = uri.getLastPathSegment();

                if (TextUtils.isEmpty(selection)) {
                    // MY_ID holds "_id", the same string as BaseColumns._ID used in query and
                    // update, so all three build the same clause.
                    deleteQuery = GunDatabaseHelper.MY_ID + " = " + lastPathSegment_gun;
                } else {
                    deleteQuery = selection + " AND " + GunDatabaseHelper.MY_ID + " = " + lastPathSegment_gun;
                }
                break;

            case VIDEOS_URI_CODE:
                tableName = GunDatabaseHelper.TABLE_VIDEOS;
                deleteQuery = selection;
                break;
            case SINGLE_VIDEO_URI_CODE:
                tableName = GunDatabaseHelper.TABLE_VIDEOS;

                String lastPathSegment_video = uri.getLastPathSegment();

                if (TextUtils.isEmpty(selection)) {
                    deleteQuery = GunDatabaseHelper.MY_ID + " = " + lastPathSegment_video;
                } else {
                    deleteQuery = selection + " AND " + GunDatabaseHelper.MY_ID + " = " + lastPathSegment_video;
                }
                break;

            case GPAC_URI_CODE:
                tableName = GunDatabaseHelper.TABLE_GPAC;
                deleteQuery = selection;
                break;
            case SINGLE_GPAC_URI_CODE:
                tableName = GunDatabaseHelper.TABLE_GPAC;

                String lastPathSegment_gpac = uri.getLastPathSegment();

                if (TextUtils.isEmpty(selection)) {
                    deleteQuery = GunDatabaseHelper.MY_ID + " = " + lastPathSegment_gpac;
                } else {
                    deleteQuery = selection + " AND " + GunDatabaseHelper.MY_ID + " = " + lastPathSegment_gpac;
                }
                break;
            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }

        database = dbHelper.getWritableDatabase();
        int deletedRows = database.delete(tableName, deleteQuery, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);

        return deletedRows;
    }

    @Override
    public String getType(Uri uri) {
        // Collection URIs map to a vnd.android.cursor.dir type and row URIs to
        // vnd.android.cursor.item; an unmatched URI leaves contentType null and returns null
        // instead of throwing.
        String contentType = null;
        switch (uriMatcher.match(uri)) {
            case GUNS_URI_CODE:
                contentType = "vnd.android.cursor.dir/vnd.com.fenvitec.armedcam_main.providers.Base.guns";
                break;
            case SINGLE_GUN_URI_CODE:
                contentType = "vnd.android.cursor.item/vnd.com.fenvitec.armedcam_main.providers.Base.guns";
                break;

            case VIDEOS_URI_CODE:
                contentType = "vnd.android.cursor.dir/vnd.com.fenvitec.armedcam_main.providers.Base.videos";
                break;
            case SINGLE_VIDEO_URI_CODE:
                contentType = "vnd.android.cursor.item/vnd.com.fenvitec.armedcam_main.providers.Base.videos";
                break;

            case GPAC_URI_CODE:
                contentType = "vnd.android.cursor.dir/vnd.com.fenvitec.armedcam_main.providers.Base.gpac";
                break;
            case SINGLE_GPAC_URI_CODE:
                contentType = "vnd.android.cursor.item/vnd.com.fenvitec.armedcam_main.providers.Base.gpac";
                break;
        }
        return contentType;
    }
}
