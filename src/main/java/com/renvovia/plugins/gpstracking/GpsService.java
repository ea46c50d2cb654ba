package com.renvovia.plugins.gpstracking;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import ibase.android.Proteus.geofenceWork.LocationRecorder;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * GPS tracking below API 26: while the service runs, each location update is recorded.
 */
public class GpsService extends Service implements LocationListener {

    /**
     * Shortest time between updates: the hour that MyWorker runs at from API 26.
     */
    private static final long MIN_TIME = TimeUnit.HOURS.toMillis(1);

    private LocationManager locationManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Asks for updates from GPS, or from the network when GPS is off. A repeated start replaces
     * the earlier request for this listener.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        String provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        Timber.d("onStartCommand: %s", provider);
        try {
            locationManager.requestLocationUpdates(provider, MIN_TIME, 0, this);
        } catch (SecurityException e) {
            Timber.e(e);
            stopSelf();
        }
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        LocationRecorder.record(this, location);
    }

    // The three below are abstract in LocationListener before API 30.
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * stopService lands here: the updates end.
     */
    @Override
    public void onDestroy() {
        Timber.d("onDestroy: ");
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }
}
