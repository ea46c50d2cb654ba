/*
 * Wraps an SQLite database with tables for session logs, paired devices, GPS rows, silent
 * notification payloads and annotation data. Each data method calls open() to get the helper's
 * writable database into the shared field, runs one insert, query, delete or update, then calls
 * close(), so the handle is live only during that call. Every method that returns a Cursor first
 * calls moveToFirst on it. Inserts into tables with time columns stamp them through getDateTime.
 */
package com.valvotix.CrossHtmlVideo;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

public class ConstantClassCrossPlatForm {

    private Context context;
    /**
     * Built once in the constructor; every open() asks it for the writable database.
     */
    private DatabaseHelperCross dbHelper;

    /**
     * Assigned by open() and used by close(), so calling close() before any open() dereferences
     * null.
     */
    private SQLiteDatabase database;

    public ConstantClassCrossPlatForm(Context context){
        this.context = context;
        dbHelper = new DatabaseHelperCross(context);
    }

    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    public void close(){
        database.close();
    }

    /**
     * Adds one sess_logs row stamped with the current time; insertId is the new row id, or -1 when
     * SQLiteDatabase.insert fails.
     */
    public void SessionDetailsInsert(String itemid,String logs){
        System.out.println("before open db");
        open();
        System.out.println("after open db");
        ContentValues values = new ContentValues();
        values.put("content_id", itemid);
        values.put("logs", logs);
        values.put("updated_time", getDateTime());

        long insertId = database.insert("sess_logs",null,values);

        System.out.print("inserting done....."+insertId);
        Log.e("Insertion","One Row Inserted"+insertId);
        close();


    }

    /**
     * The id is bound as a parameter, not spliced into the SQL; String.valueOf on a null id gives
     * the text "null", so only rows holding that literal would match.
     */
    public Cursor getSessionLogsDetails(String content_id) {
        open();
        String query = "SELECT * FROM  sess_logs  WHERE content_id=?";
        Cursor cursor = database.rawQuery(query, new String[] {String.valueOf(content_id)});
        // moveToFirst returns false on an empty result, so callers should check the cursor's count
        // or position before reading.
        cursor.moveToFirst();
        close();

        return cursor;
    }

    public Cursor getAllSessionsLogs() {
        open();
        Cursor cursor = database.rawQuery("SELECT * FROM  sess_logs"
                ,null);
        cursor.moveToFirst();
        close();
        return cursor;
    }

    /**
     * Removes the row whose _id matches; result is the number of rows removed, 0 when the id is
     * absent.
     */
    public void DeleteSessionTable(String id){
        open();

        long result = database.delete("sess_logs", "_id = ? ",new String[] {id});
        System.out.println("deleting..."+result);
        close();
    }

    @SuppressLint("SimpleDateFormat")
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    //Insert data of paired Devices in db

    public void insertDeviceData(String deviceName,String deviceType,String status)
    {
        Timber.d("insertDeviceData of Paired Device Ble");

        System.out.println("before open db");
        open();
        System.out.println("after open db");
        ContentValues values = new ContentValues();
        values.put("device_name", deviceName);
        values.put("device_type", deviceType);
        values.put("status", status);
        // getDateTime is called once per column, so created_at and updated_at can differ by a
        // second if the clock ticks between calls.
        values.put("created_at", getDateTime());
        values.put("updated_at", getDateTime());

        long insertId = database.insert("paired_devices",null,values);

        Log.e("Insertion Device","Id: "+insertId);
        close();

    }

    public void deleteDevicesList(){
        open();
        // A null where clause deletes every row; deletedRows is how many were removed.
        int deletedRows = database.delete("paired_devices",null,null );
        Timber.d("Deleted Paired devices: "+ deletedRows);
        close();
    }

    public Cursor getDevicesList() {
        open();
        Cursor cursor = database.rawQuery("SELECT * FROM  paired_devices",null);
        cursor.moveToFirst();
        close();

        return cursor;
    }

    /**
     * Any row with this device_name counts, duplicates included; the cursor is closed here because
     * only its count is needed.
     */
    public boolean checkDeviceListAlreadyExist(String deviceName) {
        open();
        String query = "SELECT * FROM  paired_devices  WHERE device_name=?";
        Cursor c = database.rawQuery(query, new String[] {String.valueOf(deviceName)});

        boolean exists = (c.getCount() > 0);
        c.close();

        close();

        return exists;

    }

    public Cursor getGPSDetails(String senderId, String serverId) {
        open();

        // Both userId and serverId must match; distinct is false, so duplicate rows are all
        // returned.
        Cursor cursor = database.query(false, "gps_details",null,"userId = ? and serverId = ? ", new String[] {senderId,
                        serverId},
                null, null, null, null);
        cursor.moveToFirst();
        Log.e("counter....",":"+cursor.getCount());
        close();

        return cursor;
    }

    public void DeleteRowGPS(String id){
        open();

        long result = database.delete("gps_details", "_id = ? ",new String[] {id});
        System.out.println("deleting..."+result);
        close();
    }

    /**
     * Takes every value as a String and stores it as given; no time stamp is added, date_time
     * comes from the caller.
     */
    public void gpsDetailsInsert(String latt,String longi,String alt,String date_time,String userId,String serverId,String dataMode){
        System.out.println("before open db");
        open();
        System.out.println("after open db");
        ContentValues values = new ContentValues();
        values.put("userId",userId);
        values.put("lattiude", latt);
        values.put("longitude", longi);
        values.put("altitude", alt);
        values.put("date_time", date_time);
        values.put("serverId", serverId);
        values.put("data_mode", dataMode);


        long insertId = database.insert("gps_details",null,values);

        System.out.print("inserting done....."+insertId);
        Log.e("Insertion","One Row Inserted"+insertId);
        close();


    }

    // silent notification Data
    public Cursor getSilentNotificationData() {
        open();

        // No selection, grouping or order, so the whole table comes back in SQLite's default
        // order.
        Cursor cursor = database.query(false, "silent_notification_data",null,null, null, null, null, null, null);
        cursor.moveToFirst();
        Log.e("counter....",":"+cursor.getCount());
        close();

        return cursor;
    }

    public void deleteSilentNotificationData(String id)
    {
        open();
        long result = database.delete("silent_notification_data", "_id = ? ",new String[] {id});
        System.out.println("deleting..."+result);
        close();
    }

    /**
     * The payload is stored as one opaque string column.
     */
    public void insertSilentNotificationData(String silentData)
    {
        System.out.println("before open db");
        open();
        System.out.println("after open db");
        ContentValues values = new ContentValues();
        values.put("silent_data",silentData);
        long insertId = database.insert("silent_notification_data",null,values);

        System.out.print("inserting done....."+insertId);
        Log.e("Insertion","One Row Inserted"+insertId);
        close();

    }

    //Annotation table-----------------------------------------------------

    public Cursor getAnnotationData(String docId) {
        open();

        Cursor cursor = database.query(false, "annotation_data",null,"doc_id = ? ", new String[] {docId}, null, null, null, null);
        cursor.moveToFirst();
        Timber.e(":"+cursor.getCount());
        close();

        return cursor;
    }

    public boolean deleteAnnotationData(String docId){
        open();
        long result = database.delete("annotation_data", "doc_id = ? ",new String[] {docId});
        Timber.d("deleting..."+result);
        close();
        // delete reports rows removed, so this is true also when no row had the docId.
        return result != -1;
    }

    /**
     * Always adds a new row; repeated calls with the same docId leave several rows that
     * getAnnotationData returns together.
     */
    public void insertAnnotationData(String docId,String annotationData){
        System.out.println("before open db");
        open();
        System.out.println("after open db");
        ContentValues values = new ContentValues();
        values.put("doc_id",docId);
        values.put("annotation_data",annotationData);
        long insertId = database.insert("annotation_data",null,values);

        Timber.d("annotation inserting done....."+insertId);
        close();
    }

    public void updateAnnotationData(String docId,String annotationData){
        System.out.println("before open db");
        open();
        System.out.println("after open db");
        ContentValues values = new ContentValues();
        values.put("doc_id",docId);
        values.put("annotation_data",annotationData);

        // Rewrites every row with this docId; when none exists rowUpdated is 0 and nothing is
        // inserted.
        long rowUpdated = database.update("annotation_data",values,"doc_id = ?",
                new String[] {docId});

        Timber.d("updating done....."+rowUpdated);
        close();
    }


}
