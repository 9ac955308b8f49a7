/*
 * Runs as a Task. execute keeps the manager's callback, builds the URL from config and storage
 * with an empty third argument, and starts client.get with this object as the
 * ConsentClient.Callback. Each of receivedConsent, cplSaved and onError calls callback.onFinish
 * first, and only then calls the optional GartetroStorePreferencesCallback. execute must run
 * before any client callback, because that is the only place callback is set. The three-argument
 * constructor leaves preferencesCallback null, so only the task manager is notified.
 */
package com.gartetro.iab.internal.tasks;

import android.content.Context;
import android.util.Log;

import com.gartetro.iab.GartetroCMPConfig;
import com.gartetro.iab.GartetroStorePreferencesCallback;
import com.gartetro.iab.internal.GartetroCMPInternal;
import com.gartetro.iab.internal.client.ConsentClient;
import com.gartetro.iab.internal.data.ConsentUrlBuilder;
import com.gartetro.iab.internal.tasks.manager.Task;
import com.gartetro.iab.storage.CMPStorage;

/**
 * A task that requests the consent from the consent URL built from the config and storage,
 * and saves the received consent or CPL.
 */
public class SetStorePreferencesTask implements Task, ConsentClient.Callback {
    public static final String NAME = "SETSTOREPREFERENCES";
    private final ConsentClient client;
    private final GartetroCMPConfig config;
    private final CMPStorage storage;

    private Task.Callback callback;
    private GartetroStorePreferencesCallback preferencesCallback;


    public SetStorePreferencesTask(final Context context, final GartetroCMPConfig config, final CMPStorage storage) {
        this.config = config;
        this.storage = storage;
        this.client = new ConsentClient(context, config);

    }

    public SetStorePreferencesTask(final Context context, final GartetroCMPConfig config, final CMPStorage storage, GartetroStorePreferencesCallback callback ) {
        this.config = config;
        this.storage = storage;
        this.preferencesCallback = callback;
        this.client = new ConsentClient(context, config);
    }


    @Override
    public void execute(final Task.Callback callback) {
        this.callback = callback;

        final String url = new ConsentUrlBuilder()
                .buildUrl(config, storage, "");

        client.get(url, SetStorePreferencesTask.this);
    }

    @Override
    public void receivedConsent(String consent) {
        GartetroCMPInternal.saveConsent(consent, System.currentTimeMillis());
        // The task is reported finished to the manager before the caller's success callback runs.
        callback.onFinish(this);
        if(preferencesCallback!=null){
            preferencesCallback.success();
        }

    }

    @Override
    public void onError(final String error) {
        // An error still finishes the task, so the manager is not left waiting. The caller gets
        // the error text with a prefix.
        callback.onFinish(this);
        if(preferencesCallback!=null){
            preferencesCallback.failure("Error on setStorePreferences url:" + error);
        }
    }

    @Override
    public void cplSaved(String cpl) {
        Log.d("GartetroIAB", "saved Cpl");
        // Only the CPL is stored here, with no consent string, and the caller is still told
        // success.
        GartetroCMPInternal.setCplSaved(cpl);
        callback.onFinish(this);
        if(preferencesCallback!=null){
            preferencesCallback.success();
        }
    }

}
