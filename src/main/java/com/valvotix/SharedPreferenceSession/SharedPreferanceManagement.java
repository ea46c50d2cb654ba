package com.valvotix.SharedPreferenceSession;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value session store over one SharedPreferences file.
 */
public class SharedPreferanceManagement {

    public static final String PREFS = "SessionPref";
    private final SharedPreferences preferences;

    public SharedPreferanceManagement(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void SessionStore(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    /**
     * Returns null for a key never stored.
     */
    public String PickStringValue(String key) {
        return preferences.getString(key, null);
    }
}
