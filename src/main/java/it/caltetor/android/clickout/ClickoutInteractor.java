/*
 * Takes the user from an offer to the merchant's site. goToMerchant opens the offer URL in
 * whatever app can handle it. Only when that succeeds does it report the clickout to the mobile
 * API (after first fetching the device id) and send a clickout analytics event. When no app can
 * open the URL, only the error callback runs.
 */
package it.caltetor.android.clickout;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.reactivex.CompletableSource;

import it.caltetor.android.analytics.UniversalEventTracker;
import it.caltetor.android.analytics.events.ClickoutEvent;
import it.caltetor.android.commons.SchedulerManager;
import it.caltetor.android.models.Offer;
import it.caltetor.android.network.retrofit.MobileApiService;
import it.caltetor.android.notification.messaging.Messaging;

import java.util.HashMap;

public class ClickoutInteractor {
    private MobileApiService mMobileApiService;
    private Messaging mMessaging;
    private UniversalEventTracker mUniversalClickoutEventTracker;
    private SchedulerManager mSchedulerManager;

    public ClickoutInteractor(MobileApiService mobileApiService, Messaging messaging,
                              UniversalEventTracker universalEventTracker,
                              SchedulerManager schedulerManager) {
        mMobileApiService = mobileApiService;
        mMessaging = messaging;
        mUniversalClickoutEventTracker = universalEventTracker;
        mSchedulerManager = schedulerManager;
    }

    public void goToMerchant(Context context, Offer offer, String searchtoken, String source, ClickoutInteractorError clickoutInteractorError) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(offer.url));
        // Checks for a handling activity first, so startActivity cannot fail for a missing
        // handler. In that case neither the API nor analytics is touched.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
            addClickout(offer, searchtoken);
            trackClickoutEvent(offer, source);
        } else {
            clickoutInteractorError.onOpenUrlError();
        }
    }

    /**
     * Runs in the background: it fetches the device id, then sends the clickout request as a
     * Completable. Both success and failure are ignored, so a failed report never reaches the user
     * or blocks navigation.
     */
    private void addClickout(Offer offer, String searchtoken) {
        mMessaging
                .getDeviceId()
                .observeOn(mSchedulerManager.computation())
                .flatMapCompletable(deviceId -> addClickout(offer, searchtoken, deviceId))
                .subscribeOn(mSchedulerManager.computation())
                .observeOn(mSchedulerManager.mainThread())
                .subscribe(() -> {}, throwable -> { });
    }

    /**
     * Builds the request body. Country code and partner id are fixed, and the price is sent as its
     * string form.
     */
    private CompletableSource addClickout(Offer offer, String searchtoken, String deviceId) {
        HashMap<String, String> request = new HashMap<>();
        request.put("deviceid", deviceId);
        request.put("offerid", offer.id);
        request.put("countrycode", "it");
        request.put("partnerid", "androidtrovaprezziit");
        request.put("price", String.valueOf(offer.getPrice()));
        request.put("searchtoken", searchtoken);
        return mMobileApiService.addClickout(request);
    }

    /**
     * The argument order must match the ClickoutEvent constructor. The source passed in is carried
     * through to the analytics formatters.
     */
    private void trackClickoutEvent(Offer offer, String source) {
        ClickoutEvent clickoutEvent = new ClickoutEvent(offer.getCpc(), offer.id, offer.productName,
                offer.getPrice(), offer.categoryId, offer.categoryName, offer.transactionId, offer.merchantId,
                offer.merchantName, offer.fpn, source);
        mUniversalClickoutEventTracker.track(clickoutEvent);
    }
}
