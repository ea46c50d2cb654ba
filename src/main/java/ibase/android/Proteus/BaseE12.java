package ibase.android.Proteus;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;

/**
 * Launcher activity: the Cordova web view loading launchUrl from res/xml/config.xml.
 */
public class BaseE12 extends CordovaActivity {

    /**
     * Key under which a notification's redirect URL is kept in the "url" prefs (read by LoginRedirect).
     */
    public static int noti_id;

    /**
     * The Cordova web view of the latest BaseE12, for screens that run JS in it (ScreenSlideActivity's Done).
     */
    public static CordovaWebView gWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUrl(launchUrl);
        gWebView = appView;
    }
}
