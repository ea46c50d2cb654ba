/*
 * Starts the app as the launcher would and checks the Cordova host it produces. BaseE12's web
 * view, found by id 100, must have loaded the local index page. The plugin manager is then asked
 * for every plugin named in config.xml. Only entries whose class begins with com.renvovia are
 * checked and counted; exactly seven of them must resolve to their declared class, and the others
 * are only printed.
 */
package ibase.android.Proteus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.engine.SystemWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The README's start command: the application, then BaseE12 from the launcher intent, printing
 * the URL it loaded and each config.xml plugin as the real PluginManager resolves it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherLoadsIndexAndResolvesEveryPlugin() {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's application class must be ApplicationController before the activity is
        // started.
        assertTrue(app instanceof ApplicationController);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<BaseE12> controller = Robolectric.buildActivity(BaseE12.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idle();
        BaseE12 activity = controller.get();
        System.out.println("created " + activity.getClass().getName());

        SystemWebView view = activity.findViewById(100);
        CordovaWebView appView = view.getCordovaWebView();
        String url = shadowOf(view).getLastLoadedUrl();
        System.out.println("loaded " + url);
        assertEquals("https://localhost/index.html", url);

        ConfigXmlParser parser = new ConfigXmlParser();
        // Parsing against the activity reads the same config.xml that the web view's plugin
        // manager uses.
        parser.parse(activity);
        int plugins = 0;
        for (PluginEntry entry : parser.getPluginEntries()) {
            // Asking for each service by name makes the plugin manager create the plugin, so a
            // class that cannot be built fails here.
            String resolved = appView.getPluginManager().getPlugin(entry.service).getClass().getName();
            System.out.println("plugin " + entry.service + " -> " + resolved);
            if (entry.pluginClass.startsWith("com.renvovia")) {
                assertEquals(entry.pluginClass, resolved);
                plugins++;
            }
        }
        assertEquals(7, plugins);
    }
}
