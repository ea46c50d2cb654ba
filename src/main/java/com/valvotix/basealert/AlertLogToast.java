package com.valvotix.basealert;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows alert dialogs for the app's screens.
 */
public class AlertLogToast {

    private static AlertLogToast instance;

    public static synchronized AlertLogToast getInstance() {
        if (instance == null) {
            instance = new AlertLogToast();
        }
        return instance;
    }

    /**
     * @param cancelable   whether back or a tap outside may dismiss the dialog
     * @param showOkButton whether the dialog has an OK button that dismisses it
     */
    public void alertMessage(Activity activity, String title, String message, boolean cancelable, boolean showOkButton) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable);
        if (showOkButton) {
            builder.setPositiveButton(android.R.string.ok, null);
        }
        builder.show();
    }
}
