package com.renvovia.plugins.gpstracking;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// SKELETON: to be written
public class GpsService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
