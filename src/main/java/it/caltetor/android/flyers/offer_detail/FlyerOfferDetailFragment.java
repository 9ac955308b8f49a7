/*
 * A React-backed page for one flyer offer: newInstance packs the offer id under "offerId" together
 * with the offer screen's name as fragment arguments, and the options-menu hook turns the host
 * action bar's title back on.
 */
package it.caltetor.android.flyers.offer_detail;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import androidx.appcompat.app.AppCompatActivity;

import it.caltetor.android.commons.react_native.ReactFragment;
import it.caltetor.android.commons.react_native.ReactFragmentBundle;
import it.caltetor.android.commons.react_native.ReactNativeScreen;

public class FlyerOfferDetailFragment extends ReactFragment {

    public static final String FLYER_OFFER_ID_KEY = "offerId";

    public static FlyerOfferDetailFragment newInstance(final String offerId){
        final Bundle data = new Bundle(1);
        data.putString(FLYER_OFFER_ID_KEY, offerId);

        final FlyerOfferDetailFragment fragment = new FlyerOfferDetailFragment();
        fragment.setArguments(ReactFragmentBundle.with(ReactNativeScreen.FLYER_OFFER_SCREEN.getName(), data));
        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The cast assumes the host is an AppCompatActivity with a support action bar.
        final AppCompatActivity activity = (AppCompatActivity)getActivity();
        activity.getSupportActionBar().setDisplayShowTitleEnabled(true);
    }
}
