/*
 * Feeds the detail pager: each position builds a new offer fragment from that offer's id, and the
 * page count is the list size. The list is the activity's own instance, held by reference, so both
 * see the same order.
 */
package it.caltetor.android.flyers.offer_detail;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import it.caltetor.android.flyers.models.FlyerOffer;

import java.util.ArrayList;

public class FlyerOfferDetailFragmentAdapter extends FragmentStatePagerAdapter {
    public final ArrayList<FlyerOffer> mFlyerOffers;

    public FlyerOfferDetailFragmentAdapter(final FragmentManager fragment, final ArrayList<FlyerOffer> flyerOffers) {
        super(fragment);
        mFlyerOffers = flyerOffers;
    }

    @Override
    public Fragment getItem(final int position) {
        return FlyerOfferDetailFragment.newInstance(mFlyerOffers.get(position).id);
    }

    @Override
    public int getCount() {
        return mFlyerOffers.size();
    }
}
