/*
 * Cordova plugin that reads session logs through ConstantClassCrossPlatForm cursors and returns
 * the text in column 2 to JavaScript. execute() first stores the callback, activity context and
 * helper in fields, and getLog or getAllLog then use those fields, so both methods need execute()
 * to have run first. getLog answers for one content id, while getAllLog joins every row into one
 * comma-separated string.
 */
package com.renvovia.plugins.manageAttachementsLog;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.valvotix.CrossHtmlVideo.ConstantClassCrossPlatForm;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class ManageAttachementsLog  extends CordovaPlugin {

    CallbackContext mCallbackContext;
    Context mContext;
    ConstantClassCrossPlatForm constantClass;
    /**
     * Reassigned by each query; every path through getLog and getAllLog closes it before replying.
     */
    Cursor cursor;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        if (action.equals("getLog")) {

            mCallbackContext = callbackContext;
            mContext = cordova.getActivity();
            constantClass = new ConstantClassCrossPlatForm(mContext);

            String content_id = args.getString(0);

            getLog(content_id);

            Log.e("ManageAttachementsLog", "Plugin "+ content_id);

        } else if(action.equals("getAllLogs")) {

            mCallbackContext = callbackContext;
            mContext = cordova.getActivity();
            constantClass = new ConstantClassCrossPlatForm(mContext);

            // Required by the call shape but only logged; an empty args array still throws
            // JSONException here.
            String dummyvalue = args.getString(0);

            getAllLog();

            Log.e("ManageAttachementsLog", "Plugin "+ dummyvalue);

        } else {
            // False tells Cordova the action is unknown.
            return false;
        }

        return true;
    }

    /**
     * Replies with column 2 of the last row only, because earlier rows are overwritten in s1. With
     * zero rows the reply is "no data".
     */
    public void getLog(String content_id) {

        // An empty id replies "content_id null" without querying; a null id throws
        // NullPointerException here.
        if (!content_id.equalsIgnoreCase("")) {

            cursor = constantClass.getSessionLogsDetails(content_id);

            if (cursor.getCount() > 0) {
                String s1 = "";

                if (cursor.moveToFirst()) {
                    do {
                        s1 = cursor.getString(2);
                        Log.e("Logs", ":" + s1);

                    } while (cursor.moveToNext());
                }
                cursor.close();

                // A last row whose column 2 is empty also gives "no data", even though rows exist.
                if (!s1.equalsIgnoreCase("")) {
                    mCallbackContext.success(s1);
                } else {
                    mCallbackContext.error("no data");
                    Log.d("ManageAttachementsLog", "Plugin no data");
                }
            } else {
                cursor.close();
                mCallbackContext.error("no data");
            }
        } else {
            mCallbackContext.error("content_id null");
            Log.d("ManageAttachementsLog", "content_id null");
        }

    }; //end of getLog() function

    public void getAllLog() {

        List<String> list = new ArrayList<>();

        cursor = constantClass.getAllSessionsLogs();

        String s1="";
        // Zero rows skip the loop and go straight to the "no data" replies at the end.
        if (cursor.getCount() > 0) {

            if (cursor.moveToFirst()) {
                do {
                    s1 = cursor.getString(2);
                    list.add(s1);
                    Log.d("Logs", ":" + list);

                } while (cursor.moveToNext());
            }
            cursor.close();

            // The list is non-empty whenever the count was positive and moveToFirst succeeded;
            // each row adds one entry, empty strings included.
            if (!list.isEmpty()) {
                // Joins with commas and strips each backslash-quote pair while keeping plain
                // quotes; for example, rows x and {\"k\":1} become x,{k:1}.
                String str = TextUtils.join(",", list).replace("\\\"", "");
                mCallbackContext.success(str);

                // After success(), the same text is sent again as an OK result with keepCallback
                // set.
                PluginResult dataResult = new PluginResult(PluginResult.Status.OK, str);
                dataResult.setKeepCallback(true);

                Log.d("TAG", "getAllLog: "+str);

                mCallbackContext.sendPluginResult(dataResult);
            } else {
                mCallbackContext.error("no data");

                // The error paths mirror the success path: error() first, then a kept ERROR result
                // with the same message.
                PluginResult dataResult = new PluginResult(PluginResult.Status.ERROR, "no data");
                dataResult.setKeepCallback(true);
                mCallbackContext.sendPluginResult(dataResult);

                Log.d("ManageAttachementsLog", "Plugin no data");
            }
        } else {
            cursor.close();
            mCallbackContext.error("no data");

            PluginResult dataResult = new PluginResult(PluginResult.Status.ERROR, "no data");
            dataResult.setKeepCallback(true);
            mCallbackContext.sendPluginResult(dataResult);

            Log.d("ManageAttachementsLog", "Plugin no data");
        }
    }; //end of getAllLog() function

};
