/*
 * React-backed fragment that shows the product-variation screen for one fpn id. newInstance stores
 * the id under "fpn" in the initial props and wraps them with the screen name via
 * ReactFragmentBundle. The options menu turns action-bar title display back on.
 */
package it.caltetor.android.offers_listing;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import androidx.appcompat.app.AppCompatActivity;

import it.caltetor.android.commons.react_native.ReactFragment;
import it.caltetor.android.commons.react_native.ReactFragmentBundle;
import it.caltetor.android.commons.react_native.ReactNativeScreen;

public class FpnOffersListFragment extends ReactFragment {

    public static final String FPN_KEY = "fpn";

    public static FpnOffersListFragment newInstance(final String idFpn) {

        FpnOffersListFragment fragment = new FpnOffersListFragment();

        // Capacity 1 fits the single fpn entry.
        Bundle initialProps = new Bundle(1);
        initialProps.putString(FPN_KEY, idFpn);

        final Bundle arguments =  ReactFragmentBundle.with(ReactNativeScreen.PRODUCT_VARIATION_DETAIL_SCREEN.getName(), initialProps);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // After the base menu setup, the action-bar title is shown again; this requires the host
        // to be an AppCompatActivity with a support action bar.
        super.onCreateOptionsMenu(menu, inflater);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);

    }
}
