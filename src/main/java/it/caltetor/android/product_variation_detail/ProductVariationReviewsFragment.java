/*
 * React Native fragment for the product variation reviews screen. newInstance puts the fpn and
 * puid strings into its arguments, then wraps them with the screen's name through
 * ReactFragmentBundle. The options menu hook turns on the action bar title.
 */
package it.caltetor.android.product_variation_detail;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import androidx.appcompat.app.AppCompatActivity;

import it.caltetor.android.commons.react_native.ReactFragment;
import it.caltetor.android.commons.react_native.ReactFragmentBundle;
import it.caltetor.android.commons.react_native.ReactNativeScreen;

public class ProductVariationReviewsFragment extends ReactFragment {

    public static final String FPN_KEY = "fpn";
    public static final String PUID_KEY = "puid";

    public static ProductVariationReviewsFragment newInstance(String fpn, String puid) {
        ProductVariationReviewsFragment fragment = new ProductVariationReviewsFragment();
        Bundle arguments = new Bundle(2);
        arguments.putString(FPN_KEY, fpn);
        arguments.putString(PUID_KEY, puid);
        // The returned bundle replaces the local one, so the fragment gets the wrapped result
        // rather than the two-entry bundle.
        arguments = ReactFragmentBundle.with(ReactNativeScreen.PRODUCT_VARIATION_REVIEWS_SCREEN.getName(), arguments);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Turning the title on lets the title set by the hosting activity appear in the action
        // bar.
        super.onCreateOptionsMenu(menu, inflater);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
    }
}
