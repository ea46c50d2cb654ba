/*
 * Plants a CrashReportingTree when the app process starts, so later Timber calls reach it.
 */
package ibase.android.Proteus;

import android.app.Application;

import timber.log.Timber;

public class ApplicationController extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        Timber.plant(new CrashReportingTree(this));
    }

}
