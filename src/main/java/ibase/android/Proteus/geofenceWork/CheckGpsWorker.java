package ibase.android.Proteus.geofenceWork;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.renvovia.plugins.gpstracking.GpsService;
import com.valvotix.SharedPreferenceSession.SharedPreferanceManagement;

import timber.log.Timber;

/**
 * Hourly check ("GPS_TAG"): keeps GPS tracking going while it is switched on.
 */
public class CheckGpsWorker extends Worker {

    public CheckGpsWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * With isOnGPServiceGps "true": starts GpsService below API 26, else enqueues the tracking
     * work, which KEEP leaves alone while it is still scheduled.
     */
    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        String isOnGPService = new SharedPreferanceManagement(context).PickStringValue("isOnGPServiceGps");
        Timber.d("doWork: isOnGPServiceGps %s", isOnGPService);
        if ("true".equals(isOnGPService)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                new WorkerClass().triggerForDoWork();
            } else {
                context.startService(new Intent(context, GpsService.class));
            }
        }
        return Result.success();
    }
}
