/*
 * Carries out one request from the JavaScript side as a Runnable: the constructor keeps the action
 * name, its JSON arguments, the context and the Cordova callback, and run() later acts on them.
 * Only the "enableGeoFencing" action does work: it saves the user and connection ids in two
 * preference stores, then starts or stops GPS tracking through enableGeoFencing. That helper sets
 * the shared result and resultSuccess fields. run() reads them last and sends exactly one success
 * or error to the callback.
 */
package com.renvovia.plugins.gpstracking;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.valvotix.SharedPreferenceSession.SharedPreferanceManagement;

import ibase.android.Proteus.CommonSharedPref;
import ibase.android.Proteus.geofenceWork.WorkerClass;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;

import timber.log.Timber;

public class SchedulerLogic implements Runnable {

    public static final String TAG = SchedulerLogic.class.getSimpleName();

    private String action;
    private JSONArray data;
    /**
     * Stays false unless enableGeoFencing finishes without an exception; false makes run() reply
     * "Invalid action", even for a known action that failed.
     */
    private boolean result = false; //default false
    /**
     * Set only to "true", and only together with result, so it is the whole success payload.
     */
    private String resultSuccess = "";
    private Context context;
    private CallbackContext callback;

    private SharedPreferanceManagement sharedPreferanceManagementObj;

    public SchedulerLogic(Context context, String action, JSONArray data, CallbackContext callbackContext) {
        // Save the parameters
        this.action = action;
        this.data = data;
        this.context = context;
        this.callback = callbackContext;

        //SharedPreference Obj
        sharedPreferanceManagementObj = new SharedPreferanceManagement(context);
    }

    @Override
    public void run() {
        Log.e("In Run Method", "True");
        System.out.println("in run method......action" + action);
        /**
         * Enabling Geofencing
         */
        if ("enableGeoFencing".equals(action)) {
            try {
                // Argument order is [isOnGPService, userId, connectionId]; a missing index makes
                // getString throw, which lands in the catch and gives the error reply.
                String userId = data.getString(1);
                String connectionId = data.getString(2);
                String isOnGPService = "false";
                if (data.getString(0) != null){
                    isOnGPService = data.getString(0);
                }
                // The same ids are kept twice: under the Gps-suffixed keys here and under plain
                // keys in CommonSharedPref below.
                sharedPreferanceManagementObj.SessionStore("userIdGps",userId);
                sharedPreferanceManagementObj.SessionStore("connectionIdGps",connectionId);
                sharedPreferanceManagementObj.SessionStore("isOnGPServiceGps",isOnGPService);
                System.out.println("isOnGPService[" + isOnGPService + "] userId[" + userId + "] connectionId[" + connectionId + "]");
                Log.i("val", data.getString(0) + data.getString(1) + data.getString(2) + "helooooo");

                CommonSharedPref.setSharedPrefrenceValue(context, "userId", userId);
                CommonSharedPref.setSharedPrefrenceValue(context, "connectionId", connectionId);
                enableGeoFencing(isOnGPService);
            } catch (Exception e) {
                Log.e("Exception", ":" + e.getMessage());
                result = false;
            }
        }

        //setting the result to callback
        if (result) {
            System.out.println("result is=========" + resultSuccess);
            callback.success(resultSuccess);
        } else {
            System.out.println("error========");
            callback.error("Invalid action");
        }
    }

    /**
     * Method That will do the GeoFencing logic:
     *
     * @param isOnGPService "true" to start tracking, anything else stops the GPS service
     */
    private void enableGeoFencing(String isOnGPService) {
        Timber.d("enableGeoFencing: ");
        WorkerClass workerClass = new WorkerClass();
        try {

            Intent gps_intent = new Intent(context, GpsService.class);
            // Exact, case-sensitive match, so "True" or "1" take the stop branch.
            if (isOnGPService.equals("true")) {
                // From Android 8 (API 26) on, tracking runs only through WorkerClass jobs; older
                // versions also start GpsService directly.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                    workerClass.triggerForDoWork();
                    workerClass.startGpsCheckWork();
                }else{
                    workerClass.startGpsCheckWork();
                    System.out.println(" ====== Starting GPS Service ======== ");
                    context.startService(gps_intent);
                }
            }else{
                // Any other value stops the service, and this still counts as success.
                context.stopService(gps_intent);
            }
            result = true;
            resultSuccess = "true";
        } catch (Exception e) {
            Timber.e(e);
            result = false;
        }
    }

};
