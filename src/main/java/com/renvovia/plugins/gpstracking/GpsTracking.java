package com.renvovia.plugins.gpstracking;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

/**
 * Cordova plugin for GPS tracking: each action is handled by SchedulerLogic on Cordova's thread pool.
 */
public class GpsTracking extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        cordova.getThreadPool().execute(new SchedulerLogic(cordova.getActivity(), action, args, callbackContext));
        return true;
    }
}
