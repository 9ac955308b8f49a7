/*
 * Exposes the running device's Android API level as an instance call.
 */
package it.caltetor.android.utils;

import android.os.Build;

public class BuildVersionHelper {

    public int getBuildVersion(){
        return Build.VERSION.SDK_INT;
    }
}
