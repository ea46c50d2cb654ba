package ibase.android.Proteus.geofenceWork;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import timber.log.Timber;

/**
 * One GPS tracking run (API 26 and up): records the device's last known location.
 */
public class MyWorker extends Worker {

    public MyWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Succeeds also when nothing could be stored, so the hourly schedule goes on.
     */
    @NonNull
    @Override
    public Result doWork() {
        Timber.d("doWork: ");
        LocationRecorder.record(getApplicationContext(), getLastKnownLocation());
        return Result.success();
    }

    /**
     * The last GPS fix, else the last network one; null when neither is known or location
     * access is not granted.
     */
    private Location getLastKnownLocation() {
        LocationManager locationManager =
                (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        try {
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            return location;
        } catch (SecurityException e) {
            Timber.e(e);
            return null;
        }
    }
}
