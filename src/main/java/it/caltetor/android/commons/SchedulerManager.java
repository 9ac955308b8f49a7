package it.caltetor.android.commons;

import io.reactivex.Scheduler;

/**
 * The two schedulers the app's Rx work runs on, handed in so that they can be replaced.
 */
public class SchedulerManager {

    private final Scheduler mComputation;
    private final Scheduler mMainThread;

    public SchedulerManager(Scheduler computation, Scheduler mainThread) {
        mComputation = computation;
        mMainThread = mainThread;
    }

    public Scheduler computation() {
        return mComputation;
    }

    public Scheduler mainThread() {
        return mMainThread;
    }
}
