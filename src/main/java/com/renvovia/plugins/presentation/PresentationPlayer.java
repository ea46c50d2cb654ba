/*
 * Cordova plugin that opens the slide presentation screen and forwards navigation data to it.
 * "play" starts ScreenSlideActivity with the player data taken from the first argument, while
 * "getIndexData" broadcasts all arguments on that activity's intent filter; other actions reply
 * INVALID_ACTION.
 */
package com.renvovia.plugins.presentation;

import android.content.Intent;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import ibase.android.Proteus.presentationController.ScreenSlideActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;

import timber.log.Timber;

public class PresentationPlayer extends CordovaPlugin {
    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) {

        Timber.d("action:  " + action);
        Timber.d("args: " + args);
        Timber.d("callbackContext: " + callbackContext);

        if (action.equals("play")) {
            try {
                JsonParser p = new JsonParser();
                // args[0] is re-parsed with Gson and cast to JsonArray, so a value that is not an
                // array throws ClassCastException and ends in the IO_EXCEPTION reply.
                JsonArray Json_dataplay = (JsonArray) p.parse(args.get(0).toString());
                // Converted back to org.json so elements can be read by index.
                JSONArray PARSED_DATAPLAY = new JSONArray(Json_dataplay.toString());

                Timber.d("Json Dataplay:" + Json_dataplay.toString());
                Timber.d("PARSED _DATAPLAY:" + PARSED_DATAPLAY.get(0));

                String playerData = PARSED_DATAPLAY.get(0).toString();
                Timber.d("playerData: " + playerData);
                Intent intent = new Intent(cordova.getActivity(), ScreenSlideActivity.class);

                //pass the action, data-to be displayed, event other data
                intent.putExtra("playerData", playerData);
                // The extra entries are read as a pair: with length 2, get(2) throws, no activity
                // starts and the reply is IO_EXCEPTION.
                if (PARSED_DATAPLAY.length() > 1) {
                    intent.putExtra("instanceID", PARSED_DATAPLAY.get(1).toString());
                    intent.putExtra("functionForDoneClick", PARSED_DATAPLAY.get(2).toString());
                }

                cordova.getActivity().startActivity(intent);

                // OK carries no data and only means the start was requested.
                callbackContext.sendPluginResult(new PluginResult(
                        PluginResult.Status.OK));
            } catch (Exception e) {
                Log.e("IOException", e.toString());
                Timber.e(e);
                callbackContext.sendPluginResult(new PluginResult(
                        PluginResult.Status.IO_EXCEPTION));
            }
            return true;
        } else if (action.equals("getIndexData")) {
            Log.e("Json DatagetIndexData", ":" + args);
            try {
                Intent navigatorIndexDataIntent = new Intent(ScreenSlideActivity.navigatorIndexDataIntentFilter);
                navigatorIndexDataIntent.putExtra("navigationPlayerData", args.toString());
                // The whole args array is sent as text, not just args[0].
                cordova.getActivity().sendBroadcast(navigatorIndexDataIntent);
            } catch (Exception e) {
                Timber.e(e);
            }
            // OK is sent even when the broadcast threw.
            callbackContext.sendPluginResult(new PluginResult(
                    PluginResult.Status.OK));
        } else {
            callbackContext.sendPluginResult(new PluginResult(
                    PluginResult.Status.INVALID_ACTION));
        }

        // getIndexData and unknown actions end here, returning false after their reply was already
        // sent.
        return false;
    }
}
