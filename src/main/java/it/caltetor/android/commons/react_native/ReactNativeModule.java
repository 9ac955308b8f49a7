/*
 * Base class for the app's React modules. It adds a foreground-activity lookup that reports a
 * missing activity to Crashlytics without throwing, so callers still get null and must handle it.
 */
package it.caltetor.android.commons.react_native;

import android.app.Activity;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import it.caltetor.android.commons.FirebaseCrashlytics;

public abstract class ReactNativeModule extends ReactContextBaseJavaModule {

    /**
     * Starts as a real wrapper. setFirebaseCrashlytics can replace it, and its annotation marks
     * that setter as visible for tests.
     */
    private FirebaseCrashlytics firebaseCrashlytics = new FirebaseCrashlytics();

    public ReactNativeModule(@Nullable ReactApplicationContext reactContext) {
        super(reactContext);
    }

    protected Activity getForegroundActivity() {
        Activity foregroundActivity = getReactApplicationContext().getCurrentActivity();
        // A missing activity is recorded as an exception report but never thrown, and the null is
        // returned as is.
        if (foregroundActivity == null) {
            firebaseCrashlytics.recordNativeException(new Exception("React current activity is null"));
        }
        return foregroundActivity;
    }

    @VisibleForTesting
    public void setFirebaseCrashlytics(FirebaseCrashlytics firebaseCrashlytics) {
        this.firebaseCrashlytics = firebaseCrashlytics;
    }

}
