package it.caltetor.android.commons;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs a screen's refresh actions when the app asks its screens to load their data again (the
 * local "UpdateUI" broadcast, which the reload buttons send). One receiver a screen.
 */
public class UpdateUIReceiver extends BroadcastReceiver {

    private final List<Runnable> mOnRefresh = new CopyOnWriteArrayList<>();

    public void addOnRefresh(Runnable onRefresh) {
        mOnRefresh.add(onRefresh);
    }

    public void register(Context context) {
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(this, new IntentFilter(TpIntent.INTENT_ACTION_UPDATE_DATA));
    }

    public void unregister(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        for (Runnable onRefresh : mOnRefresh) {
            onRefresh.run();
        }
    }
}
