/*
 * Thin pass-through to a FirebaseCrashlytics instance: log adds a message and setCustomKeys
 * attaches key-value pairs, both sent with later crash reports.
 */
package it.caltetor.android.analytics.firebase;

import com.google.firebase.crashlytics.CustomKeysAndValues;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class Crashlytics {

    private FirebaseCrashlytics instance;

    public Crashlytics(FirebaseCrashlytics instance) {
        this.instance = instance;
    }

    public void log(String msg) {
        instance.log(msg);
    }

    public void setCustomKeys(CustomKeysAndValues customKeysAndValues) {
        instance.setCustomKeys(customKeysAndValues);
    }
}
