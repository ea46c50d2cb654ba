package ibase.android.Proteus.geofenceWork;

import android.content.Context;
import android.location.Location;

import com.valvotix.CrossHtmlVideo.ConstantClassCrossPlatForm;
import com.valvotix.SharedPreferenceSession.SharedPreferanceManagement;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

/**
 * The one recording step of GPS tracking, shared by MyWorker and GpsService.
 */
public class LocationRecorder {

    /**
     * Stores the location as a gps_details row for the stored userIdGps and connectionIdGps,
     * stamped with the fix's own time. With no location or no stored user nothing is stored.
     */
    public static void record(Context context, Location location) {
        SharedPreferanceManagement sharedPreferanceManagement = new SharedPreferanceManagement(context);
        String userId = sharedPreferanceManagement.PickStringValue("userIdGps");
        if (location == null || userId == null) {
            Timber.d("record: no location or no user, nothing stored");
            return;
        }
        String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .format(new Date(location.getTime()));
        new ConstantClassCrossPlatForm(context).gpsDetailsInsert(
                String.valueOf(location.getLatitude()),
                String.valueOf(location.getLongitude()),
                String.valueOf(location.getAltitude()),
                dateTime,
                userId,
                sharedPreferanceManagement.PickStringValue("connectionIdGps"),
                location.getProvider());
    }
}
