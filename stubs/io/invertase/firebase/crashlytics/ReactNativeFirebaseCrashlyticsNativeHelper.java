// Stand-in for @react-native-firebase/crashlytics (npm source only, no Maven binary): a native
// exception goes to Firebase Crashlytics as a non-fatal one.
package io.invertase.firebase.crashlytics;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class ReactNativeFirebaseCrashlyticsNativeHelper {

    public static void recordNativeException(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }
}
