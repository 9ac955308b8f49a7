// Stand-in for Firebase Crashlytics (firebase-crashlytics): its client runs only in a Firebase
// project (the google-services configuration, read by a content provider at process start) and
// reports to Google's servers; neither is here. It writes what it is given to the log.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.i(TAG, message);
    }

    public void recordException(Throwable throwable) {
        Log.w(TAG, "non-fatal exception", throwable);
    }
}
