package ibase.android.Proteus;

import android.content.Context;
import android.util.Log;

import timber.log.Timber;

/**
 * The Timber tree planted by ApplicationController. It passes every log call on to android.util.Log;
 * a crash-reporting service is not part of this build.
 */
public class CrashReportingTree extends Timber.Tree {

    private final Context context;

    public CrashReportingTree(Context context) {
        this.context = context;
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        Log.println(priority, tag == null ? context.getPackageName() : tag, message);
    }
}
