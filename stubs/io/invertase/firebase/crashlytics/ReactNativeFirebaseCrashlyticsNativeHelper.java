// Stand-in for @react-native-firebase/crashlytics (npm source only, no Maven binary). No
// Firebase project is configured here, so a recorded exception goes to the log.
package io.invertase.firebase.crashlytics;

import android.util.Log;

public class ReactNativeFirebaseCrashlyticsNativeHelper {

    public static void recordNativeException(Throwable throwable) {
        Log.w("Crashlytics", "non-fatal exception", throwable);
    }
}
