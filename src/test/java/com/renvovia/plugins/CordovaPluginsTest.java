/*
 * Each test reaches a plugin by name through CordovaHost from a launched BaseE12, runs one action
 * with a reply object, and reads the plugin's answer back from that reply. Answers come back JSON
 * encoded, so text decodes them before any comparison.
 */
package com.renvovia.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import ibase.android.Proteus.BaseE12;
import ibase.android.Proteus.CordovaHost;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * PushToken, LoginRedirect and MapDirection got by their config.xml names.
 */
@RunWith(RobolectricTestRunner.class)
public class CordovaPluginsTest {

    /**
     * JUnit builds a new instance for every test, so each test gets its own freshly launched
     * activity.
     */
    private final BaseE12 activity = CordovaHost.launch();

    private PluginResult call(String plugin, String action, JSONArray args) throws Exception {
        CordovaHost.Reply reply = new CordovaHost.Reply();
        CordovaPlugin p = CordovaHost.plugin(activity, plugin);
        // The answer arrives on the reply object, not as the return value of execute, which call
        // ignores.
        p.execute(action, args, reply);
        return reply.next();
    }

    private static String text(PluginResult result) throws Exception {
        // Wrapping an encoded message such as "abc", quotes included, in brackets gives a
        // one-element JSON array whose element 0 is the plain text abc.
        return new JSONArray("[" + result.getMessage() + "]").getString(0);
    }

    @Test
    public void pushTokenAnswersEachAction() throws Exception {
        // PushToken reads ANDROID_ID through Settings.System, which Android forwards to Secure and
        // Robolectric does not.
        Settings.System.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "42");
        String token = text(call("PushToken", "getToken", new JSONArray().put("sender")));
        // The token must end with SEPARATOR followed by the ANDROID_ID stored just above.
        assertTrue(token, token.matches(".+SEPARATOR42"));
        // A repeat call with the same sender must return the same token.
        assertEquals(token, text(call("PushToken", "getToken", new JSONArray().put("sender"))));

        // Without a sender argument, getToken answers with ERROR status.
        assertEquals(PluginResult.Status.ERROR.ordinal(), call("PushToken", "getToken", new JSONArray()).getStatus());
        assertEquals(PluginResult.Status.OK.ordinal(), call("PushToken", "unregister", new JSONArray()).getStatus());
        assertEquals("ibase.android.Proteus", text(call("PushToken", "getAppId", new JSONArray())));
        // An unknown action is answered with a message naming the action, not left unanswered.
        assertEquals("Invalid action : exit", text(call("PushToken", "exit", new JSONArray())));
    }

    @Test
    public void loginRedirectGivesTheStoredUrlOnce() throws Exception {
        activity.getSharedPreferences("url", 0).edit()
                .putString(String.valueOf(BaseE12.noti_id), "https://localhost/page.html").commit();
        // The URL is stored under noti_id as the key. The first call returns it and the second
        // returns an empty string, so one read uses it up.
        assertEquals("https://localhost/page.html", text(call("LoginRedirect", "appResumeRedirect", new JSONArray())));
        assertEquals("", text(call("LoginRedirect", "appResumeRedirect", new JSONArray())));
    }

    @Test
    public void mapDirectionOpensTheAddress() throws Exception {
        CordovaPlugin map = CordovaHost.plugin(activity, "MapDirection");
        map.execute("open", new JSONArray().put("1 Main St, Springfield"), new CordovaHost.Reply());
        // The address goes out as the daddr query parameter of an ACTION_VIEW intent, and
        // getQueryParameter reads it back decoded.
        Intent maps = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertEquals("1 Main St, Springfield", maps.getData().getQueryParameter("daddr"));

        // Unlike PushToken's answer, MapDirection's unknown-action text carries no action name.
        assertEquals("Invalid action", text(call("MapDirection", "route", new JSONArray())));
    }
}
