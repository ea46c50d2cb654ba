/*
 * Cordova plugin that, on the "open" action, starts SceneformActivity and passes the JS arguments
 * to it as one JSON string in the "objectArray" extra. It then sends the "filePath" string the
 * activity returns back to the JavaScript callback. The callback from the latest execute call is
 * kept in a field, so onActivityResult, which runs later, can answer it. Request code 9001 ties
 * the launch to that result.
 */
package com.renvovia.plugins.ARObject;

import android.content.Intent;

import com.valvotix.basealert.AlertLogToast;

import ibase.android.Proteus.arcore.SceneformActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

import timber.log.Timber;

public class OpenARObject extends CordovaPlugin {
    private static final String TAG = "OpenARObject";
    /**
     * Replaced on every execute call, so onActivityResult always answers the most recently stored
     * context.
     */
    CallbackContext callbackContext;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        Timber.d("action: %s args: %s", action, args.length());
        Timber.d("action: %s args: %s", action, args.toString());
        this.callbackContext = callbackContext;
        if (action.equals("open")) {
            // The launch runs on Cordova's thread pool, so execute returns at once and the outcome
            // reaches JavaScript only through onActivityResult.
            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    start3DObjectDetectionActivity(args);
                }
            });
            return true;
        }
        return true;
    }

    private void start3DObjectDetectionActivity(JSONArray jsonArray) {
        Intent intent = new Intent(cordova.getActivity(), SceneformActivity.class);
        intent.putExtra("objectArray", jsonArray.toString());
        // Passing this plugin as the receiver sends the result to onActivityResult below, and 9001
        // there must match this code.
        cordova.startActivityForResult(this, intent, 9001);
    }

    /**
     * Fails the given callback with the message, then shows the same text in a "Feature
     * Unavailable" alert posted to the UI thread.
     */
    private void showSettingAlert(CallbackContext callbackContext, final String message) {
        callbackContext.error(message);

        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Timber.d("handleMessage");
                AlertLogToast.getInstance().alertMessage(cordova.getActivity(), "Feature Unavailable", message, false, true);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        Timber.d("requestCode " + requestCode + "|| resultCode " + resultCode);
        // When no result intent comes back (the user backed out), the JS callback gets an error.
        if (requestCode == 9001 && intent != null) {
            Timber.d("capture_ar_path: " + intent.getStringExtra("filePath"));
            PluginResult pr = new PluginResult(PluginResult.Status.OK, intent.getStringExtra("filePath"));
            // Keeping the callback open lets a later result still be delivered on the same JS
            // callback.
            pr.setKeepCallback(true);
            callbackContext.sendPluginResult(pr);
        } else if (requestCode == 9001) {
            callbackContext.error("cancelled");
        }

    }
}
