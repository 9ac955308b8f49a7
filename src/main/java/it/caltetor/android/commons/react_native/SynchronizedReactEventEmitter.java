/*
 * Holds back events for React Native until two signals have completed: React being ready and the
 * event emitter being created. sendReactEvent merges both subjects, which completes only after
 * both complete. It then converts the Bundle with MapAdapter and sends it through the
 * application's emitter on the computation scheduler.
 */
package it.caltetor.android.commons.react_native;

import android.content.Context;
import android.os.Bundle;

import io.reactivex.subjects.CompletableSubject;

import it.caltetor.android.CaltetorApplication;
import it.caltetor.android.commons.SchedulerManager;

public class SynchronizedReactEventEmitter {

    private final CompletableSubject mReactReady;
    private final CompletableSubject mReactEventEmitterCreated;
    private final SchedulerManager mSchedulerManager;
    private final MapAdapter mMapAdapter;

    public SynchronizedReactEventEmitter(CompletableSubject reactReady, CompletableSubject reactEventEmitterReady, SchedulerManager schedulerManager, MapAdapter mapAdapter) {
        mReactReady = reactReady;
        mReactEventEmitterCreated = reactEventEmitterReady;
        mSchedulerManager = schedulerManager;
        mMapAdapter = mapAdapter;
    }

    public void sendReactEvent(Context context, Bundle bundle, EventName eventName) {
        mReactReady.mergeWith(mReactEventEmitterCreated)
                .observeOn(mSchedulerManager.computation())
                .subscribeOn(mSchedulerManager.mainThread())
                .subscribe(() -> ((CaltetorApplication) context.getApplicationContext())
                        .getReactEventEmitter()
                        .sendEvent(eventName, mMapAdapter.adaptToWritableMap(bundle)));
    }


}
