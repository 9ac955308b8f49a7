package it.caltetor.android.favourites.detail;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import it.caltetor.android.favourites.models.FavouriteOffer;

import java.util.ArrayList;

/**
 * A {@link FragmentStatePagerAdapter} implementation for used to instance
 * {@link FavouriteOfferDetailFragment}s for each favourite offer in the {@code favouriteOffers}
 * list.
 *
 */
public class FavouriteOfferDetailFragmentAdapter extends FragmentStatePagerAdapter {

    /**
     * The same list instance the activity indexes by pager position; both must stay in the same
     * order.
     */
    private final ArrayList<FavouriteOffer> favouriteOffers;

    public FavouriteOfferDetailFragmentAdapter(FragmentManager fm, ArrayList<FavouriteOffer> favouriteOffers) {
        super(fm);
        this.favouriteOffers = favouriteOffers;
    }

    @Override
    public int getCount() {
        return favouriteOffers.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Pages may be destroyed and rebuilt, so each fragment is created again from the offer
        // alone.
        return FavouriteOfferDetailFragment.newInstance(favouriteOffers.get(position));
    }

}
