package ibase.android.Proteus;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.robolectric.Robolectric;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: BaseE12 launched as the app starts it, its plugins got from the real PluginManager by
 * config.xml name, and a callback that records what a plugin answers.
 */
public final class CordovaHost {

    public static BaseE12 launch() {
        BaseE12 activity = Robolectric.buildActivity(BaseE12.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static CordovaPlugin plugin(BaseE12 activity, String name) {
        SystemWebView view = activity.findViewById(100);
        return view.getCordovaWebView().getPluginManager().getPlugin(name);
    }

    /** Records each PluginResult; next() waits for one, since some plugins answer from a thread pool. */
    public static class Reply extends CallbackContext {
        private final LinkedBlockingQueue<PluginResult> results = new LinkedBlockingQueue<>();

        public Reply() {
            super("test", null);
        }

        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            results.add(pluginResult);
        }

        public PluginResult next() throws InterruptedException {
            return results.poll(10, TimeUnit.SECONDS);
        }
    }
}
