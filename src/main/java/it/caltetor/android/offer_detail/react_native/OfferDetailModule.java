/*
 * React Native bridge module called by the JS offer detail screen. The three tap methods share one
 * path: the offer JSON is parsed into an Offer and handed, with the origin hint and the
 * offer-detail event source, to the clickout interactor for the current activity. If that fails,
 * the interactor's callback shows an error dialog. A tap on merchant info opens the merchant
 * feedback screen.
 */
package it.caltetor.android.offer_detail.react_native;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import it.caltetor.android.analytics.EventSource;
import it.caltetor.android.clickout.ClickoutErrorAlertDialog;
import it.caltetor.android.clickout.ClickoutInteractor;
import it.caltetor.android.merchant_reviews.MerchantFeedbackActivity;
import it.caltetor.android.models.Offer;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class OfferDetailModule extends ReactContextBaseJavaModule {

    private final ClickoutInteractor clickoutInteractor;

    public OfferDetailModule(ReactApplicationContext reactContext, ClickoutInteractor clickoutInteractor) {
        super(reactContext);
        this.clickoutInteractor = clickoutInteractor;
    }

    @Override
    public String getName() {
        // JS sees the module under the class's simple name, "OfferDetailModule".
        return this.getClass().getSimpleName();
    }

    @ReactMethod
    public void tapOnGoToMerchantButton(String offerJson, String originHint) throws JSONException {
        clickout(offerJson, originHint);
    }

    @ReactMethod
    public void tapOnImage(String offerJson, String originHint) throws JSONException {
        clickout(offerJson, originHint);
    }

    @ReactMethod
    public void tapOnMoreDetailsLink(String offerJson, String originHint) throws JSONException {
        clickout(offerJson, originHint);
    }

    private void clickout(String offerJson, String originHint) throws JSONException {
        // Malformed JSON throws JSONException here, before any navigation.
        final JSONObject offerObject = new JSONObject(offerJson);
        final Offer offer = new Offer(offerObject);
        final Activity currentActivity = getCurrentActivity();
        // With no activity attached, this throws a NullPointerException rather than calling the
        // interactor.
        Objects.requireNonNull(currentActivity);
        clickoutInteractor.goToMerchant(currentActivity, offer, originHint, EventSource.OFFER_DETAIL,
                () -> new ClickoutErrorAlertDialog().show(getCurrentActivity()));
    }

    @ReactMethod
    public void tapOnMerchantInfo(String merchantId, String merchantName) {
        // The current activity is used without the null check that clickout applies.
        Intent intent = MerchantFeedbackActivity.getStartIntent(getCurrentActivity(), merchantId, merchantName);
        getCurrentActivity().startActivity(intent);
    }
}
