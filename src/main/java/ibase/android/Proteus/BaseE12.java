package ibase.android.Proteus;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

/**
 * Launcher activity: the Cordova web view loading launchUrl from res/xml/config.xml.
 */
public class BaseE12 extends CordovaActivity {

    /**
     * Key under which a notification's redirect URL is kept in the "url" prefs (read by LoginRedirect).
     */
    public static int noti_id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUrl(launchUrl);
    }
}
