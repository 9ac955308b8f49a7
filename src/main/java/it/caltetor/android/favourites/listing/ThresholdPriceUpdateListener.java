/*
 * Handles the notification switch and the alert-threshold field of one favourite row. Each change
 * is written into the FavouriteOffer given to the constructor, saved through the update presenter
 * and logged as an analytics event. A typed threshold is kept only if it is above zero and below
 * the offer's current price; otherwise a dialog explains why and the field reverts to the stored
 * threshold. In every handled case the keyboard is hidden and the field loses focus.
 */
package it.caltetor.android.favourites.listing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import it.caltetor.android.R;
import it.caltetor.android.commons_ui.CurrencyEditText;
import it.caltetor.android.favourites.FavouriteOfferUpdatePresenter;
import it.caltetor.android.favourites.models.FavouriteOffer;

public class ThresholdPriceUpdateListener implements CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener {

	private final Activity  context;
	private final FavouriteOffer favOffer;
	private final FavouriteOfferUpdatePresenter mFavouriteOfferUpdatePresenter;
	/**
	 * Set on each handled editor action to the field that raised it.
	 */
	private CurrencyEditText currencyEditText;

	public ThresholdPriceUpdateListener(Activity context, FavouriteOffer favOffer,
			FavouriteOfferUpdatePresenter mFavouriteOfferUpdatePresenter) {
		this.context = context;
		this.favOffer = favOffer;
		this.mFavouriteOfferUpdatePresenter = mFavouriteOfferUpdatePresenter;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
		// The favourite is changed in place and then saved with its other fields as they are.
		favOffer.notification = checked;
		mFavouriteOfferUpdatePresenter.updateFavourite(favOffer);

		Bundle params = new Bundle();
		params.putString("notification", String.valueOf(checked));
		FirebaseAnalytics.getInstance(context).logEvent("favourite_notification_change", params);
	}

	private void updatePrice(double newThreshold) {
		favOffer.priceForAlert=newThreshold;
		mFavouriteOfferUpdatePresenter.updateFavourite(favOffer);
	}

	private void showErrorMessage(int messageString) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.price_alert);
		builder.setMessage(messageString);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	private void rollBackEditTextValue(CurrencyEditText thresholdEditText) {
		// Reverts to the last accepted threshold, since priceForAlert changes only in updatePrice.
		thresholdEditText.setPrice(favOffer.priceForAlert);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Accepts either the IME Done action or a hardware Enter key, on its key down only; any
		// other action falls through to return false.
		if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
				&& event.getAction() == KeyEvent.ACTION_DOWN)) {
			// The view must be a CurrencyEditText or this cast throws ClassCastException.
			currencyEditText = (CurrencyEditText) v;
			double newThreshold = currencyEditText.getPrice();
			// The zero check runs first. With an offer price of 50: entering 0 gives the
			// greater-than-zero error, 50 gives the smaller-than-price error, and 49.99 is saved.
			if (isThresholdLowerEqualsToZero(newThreshold)) {
				showErrorMessage(R.string.set_a_threshold_greater_than_zero);
				rollBackEditTextValue(currencyEditText);
			} else if (isThresholdHigherThenOfferPrice(newThreshold)) {
				showErrorMessage(R.string.set_a_threshold_smaller_then_actual_price);
				rollBackEditTextValue(currencyEditText);
			} else {
				FirebaseAnalytics.getInstance(context).logEvent("favourite_threshold_change", new Bundle());
				updatePrice(newThreshold);
			}
			hideKeyboard(currencyEditText);
			currencyEditText.clearFocus();
			// Sets the field again from its own parsed price so its text is redrawn from the
			// number.
			currencyEditText.setPrice(currencyEditText.getPrice());
		}
		// Returns false even when handled, so the event also goes on to the default editor
		// handling.
		return false;
	}

	private boolean isThresholdHigherThenOfferPrice(double newThreshold) {
		// A threshold equal to the offer price counts as too high.
		return newThreshold >= favOffer.offer.getPrice();
	}

    public void hideKeyboard(View view) {
        InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

	private boolean isThresholdLowerEqualsToZero(double newThreshold) {
		return newThreshold <= 0;
	}
}
