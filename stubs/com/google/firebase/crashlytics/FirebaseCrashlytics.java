// Stand-in for Firebase Crashlytics (not served here): logs messages and non-fatal exceptions with android.util.Log.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.i(TAG, message);
    }

    public void recordException(Throwable throwable) {
        // Only written to logcat, whereas Firebase Crashlytics uploads the exception as a
        // non-fatal report.
        Log.w(TAG, "Non-fatal exception", throwable);
    }
}
