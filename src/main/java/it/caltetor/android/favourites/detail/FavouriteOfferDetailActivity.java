/*
 * Shows the user's favourite offers in the inherited view pager, one page per favourite, and marks
 * an offer as read each time its page is selected, including the first page shown.
 * getFragmentAdapter copies the favourites into mFavourites and hands that same list to the pager
 * adapter, so every current-offer lookup indexes it by the pager's current item. The list comes
 * from the repository's local list, or from a stored copy when the local list is empty. onDestroy
 * drops both the stored copy and the favourites-loaded listener.
 */
package it.caltetor.android.favourites.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import it.caltetor.android.CaltetorApplication;
import it.caltetor.android.commons.OfferViewModel;
import it.caltetor.android.favourites.FavouritesStorage;
import it.caltetor.android.favourites.models.FavouriteOffer;
import it.caltetor.android.home.HomeActivity;
import it.caltetor.android.models.Offer;
import it.caltetor.android.offer_detail.TpOfferDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class FavouriteOfferDetailActivity extends TpOfferDetailActivity {

    /**
     * Null until getFragmentAdapter assigns it; it is the same list the pager adapter reads, so
     * indices match pages.
     */
    private List<FavouriteOffer> mFavourites;

    /**
     * The position extra is read back in onCreate, which falls back to 0 when it is absent.
     */
    public static Intent getStartIntent(Activity context, int position) {
        Intent intent = new Intent(context, FavouriteOfferDetailActivity.class);
        intent.putExtra("position", position);
        intent.putExtra(HomeActivity.MENU_ITEM_SELECT, HomeActivity.MENU_ITEM_FAVOURITES);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                setFavouriteOfferAsRead();
            }
        };
        offerDetailsViewPager.addOnPageChangeListener(pageChangeListener);
        // onPageSelected is not fired for the page shown first, so it is called by hand here; the
        // position argument is ignored, because setFavouriteOfferAsRead reads the pager's current
        // item instead.
        pageChangeListener.onPageSelected(getIntent().getIntExtra("position", 0));
    }

    private void setFavouriteOfferAsRead() {
        final FavouriteOffer offer = getCurrentFavouriteOffer();
        // The flag is set before the update call, and the callback passed along resets it to false
        // if the presenter invokes it.
        offer.read = true;
        ((CaltetorApplication) getApplication()).getFavouriteOfferUpdatePresenter().updateFavourite(offer, onError -> offer.read = false);
    }

    @Override
    protected FragmentStatePagerAdapter getFragmentAdapter() {
        ((CaltetorApplication) getApplication()).getFavouritesRepository().setOnFavouritesLoadedListener(this::invalidateOptionsMenu);
        mFavourites = new ArrayList<>(getFavourites());
        return new FavouriteOfferDetailFragmentAdapter(getSupportFragmentManager(), (ArrayList<FavouriteOffer>) mFavourites);
    }

    @Override
    protected String getFilterQuery() {
        return getCurrentFavouriteOffer().searchToken;
    }

    @Override
    protected OfferViewModel getCurrentOfferViewModel() {
        Offer offer = getCurrentFavouriteOffer().offer;
        return new OfferViewModel(offer, ((CaltetorApplication) getApplication()).getFavouritesRepository().isFavourite(offer.id));
    }

    private FavouriteOffer getCurrentFavouriteOffer() {
        return mFavourites.get(offerDetailsViewPager.getCurrentItem());
    }

    private List<FavouriteOffer> getFavourites() {
        FavouritesStorage favouritesStorage = ((CaltetorApplication) getApplication()).getFavouritesStorage();
        List<FavouriteOffer> favourites = ((CaltetorApplication) getApplication()).getFavouritesRepository().localList();
        // A stored copy is restored only when the repository list is empty and storage holds one:
        // 0 local and 3 stored gives 3. In every other case the local list is stored, even an
        // empty one.
        if (favourites.size() == 0 && favouritesStorage.containsFavourites())
            favourites = favouritesStorage.restoreFavourites();
        else
            favouritesStorage.storeFavourites(favourites);
        return favourites;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((CaltetorApplication) getApplication()).getFavouritesRepository().setOnFavouritesLoadedListener(null);
        ((CaltetorApplication) getApplication()).getFavouritesStorage().removeFavourites();
    }
}
