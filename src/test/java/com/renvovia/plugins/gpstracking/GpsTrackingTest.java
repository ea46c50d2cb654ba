/*
 * Covers two paths. The GpsTracking plugin switched on stores the ids and schedules two unique
 * periodic works, and switched off it stops GpsService. GpsService itself writes a gps_details row
 * for each location update under the stored ids and drops its listener when destroyed. Both tests
 * read the same app preference store the code under test writes to.
 */
package com.renvovia.plugins.gpstracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.valvotix.CrossHtmlVideo.ConstantClassCrossPlatForm;
import com.valvotix.SharedPreferenceSession.SharedPreferanceManagement;

import ibase.android.Proteus.CommonSharedPref;
import ibase.android.Proteus.CordovaHost;

import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** GPS tracking switched on and off from the plugin, and GpsService (tracking below API 26). */
@RunWith(RobolectricTestRunner.class)
public class GpsTrackingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the preference store the plugin writes ids into and the service reads them from.
     */
    private final SharedPreferanceManagement store = new SharedPreferanceManagement(app);

    /**
     * Every call uses the enableGeoFencing action. execute must return true even when the answer
     * is an error text.
     */
    private static String run(CordovaPlugin plugin, String args) throws Exception {
        CordovaHost.Reply reply = new CordovaHost.Reply();
        assertTrue(plugin.execute("enableGeoFencing", new JSONArray(args), reply));
        return reply.next().getStrMessage();
    }

    @Test
    public void enableGeoFencing() throws Exception {
        // Robolectric installs no manifest provider, so WorkManager gets an in-memory instance here.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, new Configuration.Builder().build(),
                new WorkManagerTaskExecutor(Runnable::run), true));
        // The plugin schedules work, so the in-memory work manager delegate must be installed
        // before it is created.
        CordovaPlugin plugin = CordovaHost.plugin(CordovaHost.launch(), "GpsTracking");

        // The arguments are the flag, the user id and the connection id. Both ids land under the
        // Gps keys and again under the plain userId and connectionId keys.
        assertEquals("true", run(plugin, "[\"true\",\"u1\",\"c1\"]"));
        assertEquals("u1", store.PickStringValue("userIdGps"));
        assertEquals("c1", store.PickStringValue("connectionIdGps"));
        assertEquals("true", store.PickStringValue("isOnGPServiceGps"));
        assertEquals("u1", CommonSharedPref.getSharedPrefrenceValue(app, "userId"));
        assertEquals("c1", CommonSharedPref.getSharedPrefrenceValue(app, "connectionId"));
        WorkManager workManager = WorkManager.getInstance();
        // Exactly one work exists per unique name: TEST_TAG is the hourly MyWorker chain and
        // GPS_TAG the hourly CheckGpsWorker chain that WorkerClass enqueues.
        assertEquals(1, workManager.getWorkInfosForUniqueWork("TEST_TAG").get().size());
        assertEquals(1, workManager.getWorkInfosForUniqueWork("GPS_TAG").get().size());

        // Switching off still answers true, and it stops GpsService.
        assertEquals("true", run(plugin, "[\"false\",\"u1\",\"c1\"]"));
        assertEquals(GpsService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // With only the flag given, the plugin answers Invalid action instead of throwing.
        assertEquals("Invalid action", run(plugin, "[\"true\"]"));
    }

    @Test
    public void gpsServiceRecordsUpdatesUntilStopped() {
        // Fine location is granted so the service can request updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Stored rows are keyed by these ids, and the table read below uses the same pair.
        store.SessionStore("userIdGps", "u1");
        store.SessionStore("connectionIdGps", "c1");
        // create, then startCommand with flags 0 and start id 1, as the system would run the
        // service.
        ServiceController<GpsService> service = Robolectric.buildService(GpsService.class).create().startCommand(0, 1);
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(12.5);
        shadowOf(locationManager).simulateLocation(location);
        // Location callbacks are posted to the main looper, so it runs until idle before the table
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        Cursor rows = new ConstantClassCrossPlatForm(app).getGPSDetails("u1", "c1");
        assertEquals(1, rows.getCount());
        // String.valueOf(12.5) gives 12.5. lattiude is the column name exactly as the table spells
        // it.
        assertEquals("12.5", rows.getString(rows.getColumnIndex("lattiude")));
        service.destroy();
        // Destroying the service must remove every location listener it registered.
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }
}
