package com.renvovia.plugins.pushNotification;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;

/**
 * Cordova plugin that hands the Firebase push token, joined with the device id,
 * and the app's package name to JavaScript.
 */
public class PushToken extends CordovaPlugin {

    public static final String REGISTER = "getToken";
    public static final String UNREGISTER = "unregister";
    public static final String EXIT = "exit";
    public static final String APPID = "getAppId";
    public static final String PREFS = "url";

    /**
     * Static fields are shared by every PushToken instance; gWebView keeps the webView of the
     * latest getToken call.
     */
    private static String gECB;
    private static String gSenderID;
    private static CordovaWebView gWebView;
    private static Bundle gCachedExtras = null;
    private static boolean gForeground = false;
    public static final String TAG = "PushToken";
    /**
     * Instance field starting as "", so a first getToken without a token replies with an empty
     * string.
     */
    String appkey_Regid = "";
    SharedPreferences notification;
    SharedPreferences.Editor editor;

    private Context getApplicationContext() {
        return cordova.getActivity().getApplicationContext();
    }

    /**
     * Checks the parameters that were passed in, and whether it should
     * register or unregister.
     *
     * @param action          The action to take (register or unregister)
     * @param data            The parameters passed in
     * @param callbackContext The callback context used when calling back into JavaScript.
     * @return True for a successful register or unregister, false otherwise.
     */
    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) {
        boolean result = false;
        Log.v(TAG, "execute: action=" + action);
        if (REGISTER.equals(action)) {
            // Read on every getToken call and logged alongside the sender id.
            String deviceID = Settings.System.getString(cordova.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);

            Log.v(TAG, "Device id: " + deviceID);
            try {
                gWebView = this.webView;
                // data[0] is taken as the sender id. A missing entry throws JSONException, and the
                // caller gets the exception message as an error.
                gSenderID = data.getString(0);
                Log.v(TAG, "senderID=" + gSenderID);

                // Without a token the previously stored value is kept
                String token = FirebaseInstanceId.getInstance().getToken();
                if (token != null && token.length() > 0) {
                    // Format is token, literal "SEPARATOR", device id. For example, token abc and
                    // id 42 give abcSEPARATOR42.
                    appkey_Regid = token + "SEPARATOR" + deviceID;
                }
                Log.e("@",appkey_Regid);
                callbackContext.success(appkey_Regid);
                result = true;
            } catch (Exception e) {
                Log.e(TAG, "execute: Got JSON Exception " + e.getMessage());
                result = false;
                callbackContext.error(e.getMessage());
            }
        } else if (UNREGISTER.equals(action)) {
            Log.v(TAG, "UNREGISTER");
            result = true;
            callbackContext.success();
        }else if (APPID.equalsIgnoreCase(action)){
            String app_id = cordova.getActivity().getPackageName();
            callbackContext.success(app_id);
        }
        else {
            Log.e(TAG, "Invalid action : " + action);
            callbackContext.error("Invalid action : " + action);
        }
        return result;
    }

}
