/*
 * Runs each table through insert, read, change and delete on one store instance, checking after
 * every delete that the matching read comes back empty. No read moves the cursor first, so the
 * read calls must return cursors already on their first row. Column 0 holds the row key that the
 * delete calls take.
 */
package com.valvotix.CrossHtmlVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every table written, read, updated and deleted through ConstantClassCrossPlatForm's own calls.
 */
@RunWith(RobolectricTestRunner.class)
public class ConstantClassCrossPlatFormTest {

    /**
     * Robolectric gives each test a fresh application, so the database starts empty.
     */
    private final ConstantClassCrossPlatForm store = new ConstantClassCrossPlatForm(RuntimeEnvironment.getApplication());

    @Test
    public void eachTableRoundTrips() {
        store.SessionDetailsInsert("c1", "log one");
        Cursor logs = store.getSessionLogsDetails("c1");
        assertEquals("log one", logs.getString(logs.getColumnIndex("logs")));
        // Only one log was inserted, so deleting it by its key leaves no session logs at all.
        store.DeleteSessionTable(logs.getString(0));
        assertEquals(0, store.getAllSessionsLogs().getCount());

        store.insertDeviceData("band", "ble", "paired");
        // Column 2 holds the second argument, ble.
        assertEquals("ble", store.getDevicesList().getString(2));
        assertTrue(store.checkDeviceListAlreadyExist("band"));
        store.deleteDevicesList();
        assertFalse(store.checkDeviceListAlreadyExist("band"));

        store.gpsDetailsInsert("1.5", "2.5", "3", "2026-01-01 10:00:00", "u1", "s1", "gps");
        Cursor gps = store.getGPSDetails("u1", "s1");
        assertEquals("1.5", gps.getString(gps.getColumnIndex("lattiude")));
        // Reads filter on both the user id and the session id, so a different session finds
        // nothing.
        assertEquals(0, store.getGPSDetails("u1", "other").getCount());
        store.DeleteRowGPS(gps.getString(0));
        assertEquals(0, store.getGPSDetails("u1", "s1").getCount());

        store.insertSilentNotificationData("{\"a\":1}");
        Cursor silent = store.getSilentNotificationData();
        assertEquals("{\"a\":1}", silent.getString(1));
        store.deleteSilentNotificationData(silent.getString(0));
        assertEquals(0, store.getSilentNotificationData().getCount());

        store.insertAnnotationData("d1", "first");
        // The update replaces the stored content for the same id, and reading column 2 shows the
        // new value.
        store.updateAnnotationData("d1", "second");
        assertEquals("second", store.getAnnotationData("d1").getString(2));
        // deleteAnnotationData reports a successful delete as true.
        assertTrue(store.deleteAnnotationData("d1"));
        assertEquals(0, store.getAnnotationData("d1").getCount());
    }
}
