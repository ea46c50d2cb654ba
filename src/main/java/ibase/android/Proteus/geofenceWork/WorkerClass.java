/*
 * Schedules GPS tracking with WorkManager: an hourly CheckGpsWorker under the unique name
 * "GPS_TAG", which calls triggerForDoWork on API 26 and up while tracking is switched on, an
 * hourly MyWorker under "TEST_TAG", and a single MyWorker run on demand.
 */
package ibase.android.Proteus.geofenceWork;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Schedules the GPS tracking work (MyWorker) and its hourly check (CheckGpsWorker).
 */
public class WorkerClass {

    public void startGpsCheckWork() {
        Timber.d("startGpsCheckWork");
        PeriodicWorkRequest startGpsCheckRequest =
                new PeriodicWorkRequest.Builder(CheckGpsWorker.class, 1, TimeUnit.HOURS).build();
        // With KEEP, a call while "GPS_TAG" work is still enqueued drops this request, so the
        // running schedule is not restarted.
        WorkManager.getInstance().enqueueUniquePeriodicWork(
                "GPS_TAG",
                ExistingPeriodicWorkPolicy.KEEP,
                startGpsCheckRequest
        );
    }

    public void triggerForDoWork(){
        Timber.d("triggerForDoWork: ");

        PeriodicWorkRequest pwr =
                new PeriodicWorkRequest.Builder(MyWorker.class, 1, TimeUnit.HOURS).build();
        WorkManager.getInstance().enqueueUniquePeriodicWork(
                "TEST_TAG",
                ExistingPeriodicWorkPolicy.KEEP,
                pwr
        );
    }

    public void triggerForDoWorkOne(){
        Timber.d("triggerForDoWorkOne: ");
        OneTimeWorkRequest pwr1 =
                new OneTimeWorkRequest.Builder(MyWorker.class).build();
        // Not unique, so each call adds one more MyWorker run alongside any hourly one.
        WorkManager.getInstance().enqueue(pwr1);
    }
}
