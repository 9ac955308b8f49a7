/*
 * Shows the offers of one flyer in a swipeable pager, opened at the offer passed in, and hands
 * back the offer on screen when the user leaves. onCreate reads the flyer and the start offer from
 * the intent, flattens the flyer into an ordered offer list and gives that list to the adapter.
 * onBackPressed and the action bar setup read the same fields afterwards, so they rely on onCreate
 * having filled them.
 */
package it.caltetor.android.flyers.offer_detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.ViewPager;

import it.caltetor.android.R;
import it.caltetor.android.commons.CaltetorActivity;
import it.caltetor.android.flyers.branch.FlyerSupplierBranchesActivity;
import it.caltetor.android.flyers.models.Flyer;
import it.caltetor.android.flyers.models.FlyerArea;
import it.caltetor.android.flyers.models.FlyerOffer;
import it.caltetor.android.flyers.models.FlyerPage;

import java.util.ArrayList;

public class FlyerOfferDetailActivity extends CaltetorActivity {
    private FlyerOfferDetailFragmentAdapter flyerOfferDetailFragmentAdapter;
    private ViewPager flyerOfferViewPager;
    private ArrayList<FlyerOffer> mFlyerOffers;
    private Flyer mFlyer;

    public static final String EXTRA_FLYER_OFFER_KEY = "EXTRA_FLYER_OFFER_KEY";

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        flyerOfferViewPager = (ViewPager) getRootContentView().findViewById(R.id.flyer_offer_detail_viewpager);

        final FlyerOffer initialOffer;

        // The flyer extra key is written as a literal here and again when the result is built, so
        // both places have to change together.
        mFlyer = (Flyer) getIntent().getSerializableExtra("EXTRA_FLYER_KEY");
        initialOffer = (FlyerOffer) getIntent().getSerializableExtra(EXTRA_FLYER_OFFER_KEY);

        mFlyerOffers = getFlyerOffers();

        flyerOfferDetailFragmentAdapter = new FlyerOfferDetailFragmentAdapter(getSupportFragmentManager(), mFlyerOffers);

        // The start position comes from indexOf, which compares with equals and gives -1 when no
        // offer matches; when one offer sits in several areas, the pager opens at its first
        // position.
        flyerOfferViewPager.setAdapter(flyerOfferDetailFragmentAdapter);

        //jump to the selected offer without smooth scrolling
        flyerOfferViewPager.setCurrentItem(mFlyerOffers.indexOf(initialOffer), false);
    }

    /**
     * Flattens page by page, then area by area within each page, so pager positions follow flyer
     * order; an offer found in two areas appears twice, and a null offer is kept as an entry.
     */
    private ArrayList<FlyerOffer> getFlyerOffers(){
        final ArrayList<FlyerOffer> flyerOffers = new ArrayList<>();

        for(final FlyerPage flyerPage : mFlyer.pages){
            for(final FlyerArea flyerArea : flyerPage.areas){
                flyerOffers.add(flyerArea.offer);
            }
        }

        return flyerOffers;
    }

    @Override
    public void onBackPressed() {
        //Send the offer which is currently viewed in the FragmentViewPager
        if(mFlyerOffers.size() > flyerOfferViewPager.getCurrentItem()){
            // The size check skips the result for an empty list (current item 0, size 0);
            // otherwise the current offer and the flyer go back with RESULT_OK.
            final Intent intent = new Intent();
            intent.putExtra(EXTRA_FLYER_OFFER_KEY, mFlyerOffers.get(flyerOfferViewPager.getCurrentItem()));
            intent.putExtra("EXTRA_FLYER_KEY", mFlyer);
            setResult(Activity.RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onConfigureActionBar(final Menu menu, final ActionBar actionBar) {
        super.onConfigureActionBar(menu, actionBar);
        setTitle(R.string.detail);

        // The branch link gets the activity's whole extras bundle and is added only when the flyer
        // has a nearest branch.
        if(mFlyer.nearestBranch != null){
            FlyerSupplierBranchesActivity.addLinkAsMenuItem(this, getIntent().getExtras(), menu);
        }
    }

    @Override
    protected int getActivityContentLayout() {
        return R.layout.flyer_offer_detail;
    }
}
