/*
 * After a device reboot, resumes GPS tracking only if a GPS user id is stored in shared
 * preferences. On Android O and later it delegates to WorkerClass; on older versions it starts
 * GpsService directly.
 */
package ibase.android.Proteus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.renvovia.plugins.gpstracking.GpsService;
import com.valvotix.SharedPreferenceSession.SharedPreferanceManagement;

import ibase.android.Proteus.geofenceWork.WorkerClass;

import timber.log.Timber;

public class BootUpReceiver extends BroadcastReceiver {
    WorkerClass workerClass ;

    @Override
    public void onReceive(Context context, Intent intent) {
        workerClass = new WorkerClass();
        Timber.e("GPSService :%s",getSharedPrefrenceValue(context));

        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // A null value means no stored user id, so nothing restarts after boot.
            if(getSharedPrefrenceValue(context) != null) {
                    // Oreo and later restrict starting background services, so the work goes
                    // through WorkerClass instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Take action for Oreo
                        Timber.d("workerClass.triggerForDoWork()");
                        workerClass.triggerForDoWork();
                    } else {
                        Intent gpsService = new Intent(context, GpsService.class);
                        context.startService(gpsService);
                    }
            }
          }
        }

    /**
     * Builds a new SharedPreferanceManagement on each call, so onReceive reads storage twice.
     */
    public String getSharedPrefrenceValue(Context context)
    {
        return new SharedPreferanceManagement(context).PickStringValue("userIdGps");
    }
}
