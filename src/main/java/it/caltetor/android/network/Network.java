/*
 * Reports whether the device's active network is currently connected.
 */
package it.caltetor.android.network;

import android.content.Context;
import android.net.ConnectivityManager;

public class Network {
    public static boolean isConnected(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            // With no active network this is null; that and any other exception return false.
            return connMgr.getActiveNetworkInfo().isConnected();
        } catch (Exception ex) {
            return false;
        }
    }
}
