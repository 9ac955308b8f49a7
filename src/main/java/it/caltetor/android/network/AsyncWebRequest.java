/*
 * Runs a subclass's doInBackground off the main thread and returns its result or error on the main
 * thread. execute first calls onPreExecute on the calling thread, then subscribes a Single on the
 * app's computation scheduler. The subscription is kept in a composite so cancel can drop pending
 * callbacks.
 */
package it.caltetor.android.network;

import android.content.Context;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;

import it.caltetor.android.CaltetorApplication;
import it.caltetor.android.commons.SchedulerManager;
import it.caltetor.android.commons.CaltetorActivity;

public abstract class AsyncWebRequest<Result> {

    protected final Context context;
    /**
     * cancel clears this rather than disposing it, so the same instance can be executed again
     * afterwards.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public AsyncWebRequest(Context context) {
        this.context = context;
    }

    public void execute() {
        onPreExecute();

        // The context must be a CaltetorActivity whose application is a CaltetorApplication;
        // any other Context fails this cast with ClassCastException.
        SchedulerManager schedulerManager = ((CaltetorApplication) ((CaltetorActivity) context).getApplication()).getSchedulerManager();

        // An exception thrown by doInBackground reaches onRequestFailure instead of
        // onRequestSuccess, and so does a null result.
        mCompositeDisposable.add(Single.fromCallable(() -> doInBackground())
                .subscribeOn(schedulerManager.computation())
                .observeOn(schedulerManager.mainThread())
                .subscribe(result -> onRequestSuccess(result),
                        throwable -> onRequestFailure(throwable)));
    }

    public void cancel() {
        mCompositeDisposable.clear();
    }

    protected abstract Result doInBackground() throws Exception;

    protected void onPreExecute() {

    }

    protected abstract void onRequestSuccess(Result result);

    protected abstract void onRequestFailure(Throwable throwable);
}
