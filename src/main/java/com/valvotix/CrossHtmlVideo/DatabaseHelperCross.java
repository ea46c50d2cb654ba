/*
 * Opens one SQLite database file through SQLiteOpenHelper, which runs onCreate only when the file
 * does not exist yet, building five tables whose _id columns autoincrement and whose other columns
 * all hold TEXT.
 */
package com.valvotix.CrossHtmlVideo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local store behind ConstantClassCrossPlatForm: session logs, paired devices, GPS details,
 * silent notification data and annotation data. Column order matters: readers take sess_logs.logs
 * by index 2.
 */
public class DatabaseHelperCross extends SQLiteOpenHelper {

    /**
     * The file lives in the app's database dir; a different name opens a separate, empty database
     * rather than renaming this one.
     */
    private static final String DATABASE_NAME = "CrossPlatForm.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file; raising it makes
     * onUpgrade run on existing files, and onCreate never runs again for them.
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelperCross(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE sess_logs (_id INTEGER PRIMARY KEY AUTOINCREMENT, content_id TEXT, logs TEXT, updated_time TEXT)");
        db.execSQL("CREATE TABLE paired_devices (_id INTEGER PRIMARY KEY AUTOINCREMENT, device_name TEXT, device_type TEXT, status TEXT, created_at TEXT, updated_at TEXT)");
        db.execSQL("CREATE TABLE gps_details (_id INTEGER PRIMARY KEY AUTOINCREMENT, userId TEXT, lattiude TEXT, longitude TEXT, altitude TEXT, date_time TEXT, serverId TEXT, data_mode TEXT)");
        db.execSQL("CREATE TABLE silent_notification_data (_id INTEGER PRIMARY KEY AUTOINCREMENT, silent_data TEXT)");
        db.execSQL("CREATE TABLE annotation_data (_id INTEGER PRIMARY KEY AUTOINCREMENT, doc_id TEXT, annotation_data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
