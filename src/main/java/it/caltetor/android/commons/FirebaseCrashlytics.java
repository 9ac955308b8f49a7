/*
 * Passes an exception to the React Native Firebase Crashlytics helper's static method through an
 * instance method, which ReactNativeModule can replace.
 */
package it.caltetor.android.commons;

import io.invertase.firebase.crashlytics.ReactNativeFirebaseCrashlyticsNativeHelper;

public class FirebaseCrashlytics {

    public void recordNativeException(Exception exception) {
        ReactNativeFirebaseCrashlyticsNativeHelper.recordNativeException(exception);
    }

}
