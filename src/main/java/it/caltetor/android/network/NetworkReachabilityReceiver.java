/*
 * Turns a connectivity-change broadcast into an in-app data-update broadcast, but only when a
 * network is connected.
 */
package it.caltetor.android.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import it.caltetor.android.commons.TpIntent;

public class NetworkReachabilityReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        // Losing connectivity sends nothing, so listeners refresh only when a connection comes
        // back.
        if(Network.isConnected(context)) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(TpIntent.INTENT_ACTION_UPDATE_DATA));
        }
    }
}
