/*
 * Loads a flyer by catalogue id off the main thread and pushes either the flyer or a failure to
 * whichever FlyerDetailView is bound, logging a FlyerOpenedEvent on success. bindView must come
 * before loadCatalogue. unbindView cancels any pending request through the shared
 * CompositeDisposable.
 */
package it.caltetor.android.flyers.detail;

import io.reactivex.disposables.CompositeDisposable;

import it.caltetor.android.analytics.EventTracker;
import it.caltetor.android.analytics.events.FlyerOpenedEvent;
import it.caltetor.android.commons.SchedulerManager;
import it.caltetor.android.flyers.models.Flyer;
import it.caltetor.android.network.retrofit.MobileApiService;

public class FlyerDetailPresenter {

    private MobileApiService mMobileApiService;
    private FlyerDetailView mView;
    private CompositeDisposable mCompositeDisposable;
    private SchedulerManager mSchedulerManager;
    private EventTracker mEventTracker;

    public FlyerDetailPresenter(MobileApiService mobileApiService, SchedulerManager schedulerManager, EventTracker eventTracker) {
        mMobileApiService = mobileApiService;
        mSchedulerManager = schedulerManager;
        mEventTracker = eventTracker;
        mCompositeDisposable = new CompositeDisposable();
    }

    public void loadCatalogue(String catalogueId) {
        mView.showLoadingSpinner();
        // The fetch runs on the computation scheduler and results arrive on the main thread, so
        // the view callbacks can touch widgets. Any error, not only a network one, is shown as a
        // connection error.
        mCompositeDisposable.add(mMobileApiService.getCatalogues(catalogueId)
                .subscribeOn(mSchedulerManager.computation())
                .observeOn(mSchedulerManager.mainThread())
                .subscribe(
                        flyer -> {
                            mEventTracker.track(new FlyerOpenedEvent(flyer.supplier.name, flyer.name));
                            mView.showCatalogue(flyer);
                        }, e -> mView.showConnectionError()
                )
        );
    }

    public void bindView(FlyerDetailView flyerDetailView) {
        mView = flyerDetailView;
    }

    public void unbindView() {
        // clear, unlike dispose, leaves the container usable, so a later bindView and
        // loadCatalogue still work.
        mCompositeDisposable.clear();
        mView = null;
    }

}
