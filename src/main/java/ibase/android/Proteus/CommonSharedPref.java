/*
 * Writes and reads string values in the private "BaseMobilePref" preferences file.
 */
package ibase.android.Proteus;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import timber.log.Timber;

public class CommonSharedPref {
    public static void setSharedPrefrenceValue(Object initilizedClass, String key,String value) {
        Timber.d("");
        // The argument must be a ContextWrapper, such as an Activity or Application, or this cast
        // throws ClassCastException.
        ContextWrapper contextWrapper = (ContextWrapper) initilizedClass;
        SharedPreferences pref =
                contextWrapper.getSharedPreferences("BaseMobilePref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        // commit writes synchronously, so a following get sees the value.
        editor.commit();
    }

    public static String getSharedPrefrenceValue(Object initilizedClass, String key) {
        ContextWrapper contextWrapper = (ContextWrapper) initilizedClass;
        SharedPreferences pref =contextWrapper.getSharedPreferences("BaseMobilePref", Context.MODE_PRIVATE);
        // Returns null when the key was never set.
        return pref.getString(key, null);
    }

}
