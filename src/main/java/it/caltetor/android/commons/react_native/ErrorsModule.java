/*
 * React Native module that routes JavaScript errors to Crashlytics: reportCrash logs a message and
 * then throws to crash with it, while logError records a non-fatal exception.
 */
package it.caltetor.android.commons.react_native;

import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class ErrorsModule extends BaseJavaModule {

    private FirebaseCrashlytics crashlyticsInstance;

    public ErrorsModule(FirebaseCrashlytics crashlyticsInstance) {
        this.crashlyticsInstance = crashlyticsInstance;
    }

    @Override
    public String getName() {
        return this.getClass().getSimpleName();
    }

    @ReactMethod
    public void reportCrash(String msg, String logMsg) {
        // Logged first so the message is attached to the crash report that the throw produces.
        crashlyticsInstance.log(logMsg);
        throw new RuntimeException(msg);
    }

    @ReactMethod
    public void logError(String msg) {
        crashlyticsInstance.recordException(new Exception(msg));
    }

}
