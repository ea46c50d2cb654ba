/*
 * Starts from an empty store to get the no data answer. It then inserts logs for two content ids
 * and checks both the single read and the combined read against them.
 */
package com.renvovia.plugins.manageAttachementsLog;

import static org.junit.Assert.assertEquals;

import com.valvotix.CrossHtmlVideo.ConstantClassCrossPlatForm;

import ibase.android.Proteus.BaseE12;
import ibase.android.Proteus.CordovaHost;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The session-log plugin, got by its config.xml name, answering from the local store.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageAttachementsLogTest {

    private PluginResult call(CordovaPlugin plugin, String action, String arg) throws Exception {
        CordovaHost.Reply reply = new CordovaHost.Reply();
        plugin.execute(action, new JSONArray().put(arg), reply);
        return reply.next();
    }

    @Test
    public void logsComeBackFromTheStore() throws Exception {
        BaseE12 activity = CordovaHost.launch();
        CordovaPlugin plugin = CordovaHost.plugin(activity, "ManageAttachementsLog");
        // The quotes are stripped because the message comes back JSON encoded.
        assertEquals("no data", call(plugin, "getAllLogs", "x").getMessage().replace("\"", ""));

        ConstantClassCrossPlatForm store = new ConstantClassCrossPlatForm(activity);
        store.SessionDetailsInsert("c1", "first");
        store.SessionDetailsInsert("c1", "la\\\"st");
        store.SessionDetailsInsert("c2", "other");

        // getLog answers c1 with the second of its two logs. Decoding the message gives back its
        // backslash and quote unchanged.
        assertEquals("la\\\"st", new JSONArray("[" + call(plugin, "getLog", "c1").getMessage() + "]").get(0));
        // An unknown content id answers with the encoded text no data.
        assertEquals("\"no data\"", call(plugin, "getLog", "c9").getMessage());
        PluginResult empty = call(plugin, "getLog", "");
        // An empty content id answers with ERROR status and the text content_id null.
        assertEquals(PluginResult.Status.ERROR.ordinal(), empty.getStatus());
        assertEquals("\"content_id null\"", empty.getMessage());
        // getAllLogs joins the stored logs with commas. In this joined form the backslash and
        // quote of the second c1 log no longer appear.
        assertEquals("first,last,other", new JSONArray("[" + call(plugin, "getAllLogs", "x").getMessage() + "]").get(0));
    }
}
