/*
 * Creates the fragment that hosts the React Native favourite offer detail screen, passing a single
 * favourite to it as initial properties.
 */
package it.caltetor.android.favourites.detail;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import androidx.appcompat.app.AppCompatActivity;

import it.caltetor.android.commons.react_native.ReactFragment;
import it.caltetor.android.commons.react_native.ReactFragmentBundle;
import it.caltetor.android.commons.react_native.ReactNativeScreen;
import it.caltetor.android.favourites.models.FavouriteOffer;

/**
 * A {@link ReactFragment} subclass that display the React Native Screen
 * {@link ReactNativeScreen#FAVOURITE_OFFER_DETAIL_SCREEN}.
 *
 */
public class FavouriteOfferDetailFragment extends ReactFragment {

    public static final String FAVOURITE_OFFER_BUNDLE = "favouriteOffer";
    public static final String SEARCH_TERM_KEY = "searchText";

    public static FavouriteOfferDetailFragment newInstance(FavouriteOffer favouriteOffer) {
        FavouriteOfferDetailFragment fragment = new FavouriteOfferDetailFragment();
        // The initial properties carry the offer as a nested bundle and its search token as text,
        // under the two keys above; the screen name travels alongside them through
        // ReactFragmentBundle.
        Bundle initialProperties = new Bundle(2);
        initialProperties.putBundle(FAVOURITE_OFFER_BUNDLE, favouriteOffer.toBundle());
        initialProperties.putString(SEARCH_TERM_KEY, favouriteOffer.searchToken);
        fragment.setArguments(ReactFragmentBundle.with(ReactNativeScreen.FAVOURITE_OFFER_DETAIL_SCREEN.getName(), initialProperties));
        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The host must be an AppCompatActivity with a support action bar, because both are cast
        // and dereferenced here to show the title.
        super.onCreateOptionsMenu(menu, inflater);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

}
