/*
 * Reports whether the device has a connected active network, and treats an unavailable
 * ConnectivityManager as connected so that callers go ahead.
 */
package com.gartetro.iab.internal.platform;

import android.content.Context;
import android.net.ConnectivityManager;

public class Network {

    public static boolean isNetworkAvailable(Context context) {

        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // a missing or failing connectivityManager disables the connectivity check
        if (connectivityManager == null) {
            return true;
        }
        try {
            // A null active network means there is no default network, so the result is false.
            return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
        } catch (Exception e) {
            return true;
        }
    }

}
