/*
 * Runs the two GPS workers directly with hand-built WorkerParameters instead of through
 * WorkManager. MyWorker is checked to write nothing until a user id and connection id are stored.
 * After that, each run writes one gps_details row tagged with the provider whose last known
 * location it used. CheckGpsWorker is checked to enqueue the unique TEST_TAG work only when the
 * stored isOnGPServiceGps flag is "true", with WorkManager swapped for a delegate that executes
 * inline.
 */
package ibase.android.Proteus.geofenceWork;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.location.Location;
import android.location.LocationManager;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ListenableWorker.Result;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.valvotix.CrossHtmlVideo.ConstantClassCrossPlatForm;
import com.valvotix.CrossHtmlVideo.DatabaseHelperCross;
import com.valvotix.SharedPreferenceSession.SharedPreferanceManagement;

import java.util.Collections;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** GPS tracking from API 26: MyWorker records the last known location; CheckGpsWorker keeps tracking on. */
@RunWith(RobolectricTestRunner.class)
public class TrackingWorkersTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferanceManagement store = new SharedPreferanceManagement(app);
    /**
     * The parameters have a fresh id, empty input data and an inline executor; the workers receive
     * them but are invoked directly by the test.
     */
    private final WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY,
            Collections.emptyList(), new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);

    private void lastKnown(String provider, double lat) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        // Longitude is fixed at 11.5, so stored rows differ only by latitude and provider.
        location.setLongitude(11.5);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(provider, location);
    }

    @Test
    public void myWorkerStoresLastKnownLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        lastKnown(LocationManager.NETWORK_PROVIDER, 48.25);
        // Without a stored user the worker still succeeds but stores nothing, as the zero row
        // count that follows confirms.
        assertEquals(Result.success(), new MyWorker(app, params).doWork());
        assertEquals(0, DatabaseUtils.queryNumEntries(new DatabaseHelperCross(app).getReadableDatabase(), "gps_details"));

        store.SessionStore("userIdGps", "u1");
        store.SessionStore("connectionIdGps", "c1");
        // This is the first run with both ids set; only the network provider has a location, so
        // the row is tagged network.
        new MyWorker(app, params).doWork();
        // With a GPS fix also present, the next run's row is expected to be tagged gps.
        lastKnown(LocationManager.GPS_PROVIDER, 12.5);
        new MyWorker(app, params).doWork();

        Cursor rows = new ConstantClassCrossPlatForm(app).getGPSDetails("u1", "c1");
        // There are two rows, one per run after the ids were stored; the first row is read without
        // moving the cursor first.
        assertEquals(2, rows.getCount());
        // lattiude is spelled as the column's name in the table.
        assertEquals("48.25", rows.getString(rows.getColumnIndex("lattiude")));
        assertEquals("11.5", rows.getString(rows.getColumnIndex("longitude")));
        assertEquals("network", rows.getString(rows.getColumnIndex("data_mode")));
        rows.moveToNext();
        assertEquals("gps", rows.getString(rows.getColumnIndex("data_mode")));
    }

    @Test
    public void checkGpsWorkerReEnqueuesTrackingWhenOn() throws Exception {
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, new Configuration.Builder().build(),
                new WorkManagerTaskExecutor(Runnable::run), true));
        store.SessionStore("isOnGPServiceGps", "false");
        new CheckGpsWorker(app, params).doWork();
        // With the flag "false", nothing is enqueued.
        assertEquals(0, WorkManager.getInstance().getWorkInfosForUniqueWork("TEST_TAG").get().size());

        store.SessionStore("isOnGPServiceGps", "true");
        new CheckGpsWorker(app, params).doWork();
        assertEquals(1, WorkManager.getInstance().getWorkInfosForUniqueWork("TEST_TAG").get().size());
    }
}
