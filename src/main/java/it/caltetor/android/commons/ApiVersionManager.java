/*
 * Returns the running device's Android SDK level from Build.VERSION.
 */
package it.caltetor.android.commons;

import android.os.Build;

public class ApiVersionManager {

    public int getApiVersion() {
        return Build.VERSION.SDK_INT;
    }
}
