/*
 * Cordova plugin that hands a URL saved in the "url" preferences to JavaScript on app resume and
 * then clears it, so each saved URL is delivered at most once.
 */
package com.renvovia.plugins.loginredirect;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import ibase.android.Proteus.BaseE12;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

public class LoginRedirect extends CordovaPlugin {

    Context mcontext;
    SharedPreferences notification;
    SharedPreferences.Editor editor;
    public static final String PREFS = "url";


    public LoginRedirect() {

    }

    public LoginRedirect(Context context) {
        mcontext = context;
    }

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        if (action.equalsIgnoreCase("appResumeRedirect")) {

            notification = cordova.getActivity().getSharedPreferences(PREFS, 0);
            // The key is the string form of BaseE12.noti_id; an absent entry reads as "".
            String url = notification.getString(String.valueOf(BaseE12.noti_id), "");
            Log.e("LoginRedirect", "SharedPreferences: "+ url);

            // Both branches reply with the URL; only a non-empty one is wiped afterwards.
            if (!url.equalsIgnoreCase("")) {
                callbackContext.success(url);
                editor = notification.edit();
                editor.putString(String.valueOf(BaseE12.noti_id), "");
                editor.commit();
            } else {
                callbackContext.success(url);
            }
        }
        // True is returned for every action, though only appResumeRedirect sends a reply.
        return true;
    }
}
