package it.caltetor.android.offer_detail;

import android.os.Bundle;

import io.reactivex.disposables.Disposable;

import it.caltetor.android.R;
import it.caltetor.android.CaltetorApplication;
import it.caltetor.android.commons.SchedulerManager;
import it.caltetor.android.network.retrofit.MobileApiService;
import it.caltetor.android.offer_detail.network.OfferByIdResponse;
import it.caltetor.android.suggestions.SearchActionActivity;

/**
 * Activity used to show a single offer detail. The detailed offer is retrieved using its id.
 */
public class SingleOfferDetailActivity extends SearchActionActivity {

    public static String INTENT_KEY_OFFER_ID = "offerid";

    private Disposable disposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loading fragment fills the container until the offer arrives, then the same
        // container id is replaced.
        showLoading();
        String offerId = getIntent().getStringExtra(INTENT_KEY_OFFER_ID);
        MobileApiService mobileApiService = ((CaltetorApplication) getApplication()).getMobileApiService();
        SchedulerManager scheduler = ((CaltetorApplication) getApplication()).getSchedulerManager();
        // Fetched on the computation scheduler and delivered on the main thread, where the
        // fragment transaction is committed.
        disposable = mobileApiService.getOfferById(offerId).subscribeOn(scheduler.computation())
                .observeOn(scheduler.mainThread())
                .subscribe(this::showOfferDetail, (throwable) -> {
                    // Any error closes the activity without a message.
                    finish();
                });
    }

    private void showOfferDetail(OfferByIdResponse offerByIdResponse) {
        // The offer may arrive while the screen is stopped, after its state was saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.single_offer_detail, OfferDetailFragment.newInstance(offerByIdResponse.offer, ""))
                .commitAllowingStateLoss();
    }

    private void showLoading() {
        getSupportFragmentManager().beginTransaction().replace(R.id.single_offer_detail, new LoadingFragment()).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposed with the screen, so a pause does not drop the response.
        disposable.dispose();
    }

    @Override
    protected int getActivityContentLayout() {
        return R.layout.single_offer_detail;
    }
}
