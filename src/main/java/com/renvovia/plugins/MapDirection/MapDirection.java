/*
 * Cordova plugin whose "open" action takes the first argument as a destination address and opens a
 * Google Maps directions URL for it through an ACTION_VIEW intent. It reports success to
 * JavaScript right after the intent is started.
 */
package com.renvovia.plugins.MapDirection;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

public class MapDirection extends CordovaPlugin {

    private static final String TAG = "MapDirection";
    CallbackContext callbackContext;
    private Context mcontext;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    public MapDirection() {

    }

    public MapDirection(Context context) {
        this.mcontext = context;
    }

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        Log.d(TAG, "execute: ");
        switch (action) {
            case "open":
                // getString(0) throws JSONException on an empty array, so execute throws before
                // either success or error is sent.
                open(args.getString(0), cordova.getActivity());
                callbackContext.success();
                break;
            default:
                callbackContext.error("Invalid action");
                break;

        }

        // True is returned for unknown actions too, which have already been failed through the
        // error callback.
        return true;
    }

    public static void open(String address, Context con) {
        // Uri.encode escapes the address, so "1 Main St" becomes "1%20Main%20St" and stays a
        // single query value.
        String uri = "https://maps.google.com/maps?daddr=" + Uri.encode(address) + "&#8221";
        Intent maps = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        con.startActivity(maps);
    }
}
