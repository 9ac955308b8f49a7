/*
 * Covers the flyers feature on the old screens against the REST API replacement: the list of
 * flyers near a position, one flyer's pages and tappable areas, a flyer's offers pager, and a
 * supplier's branches. Each test starts the React host first. Asynchronous loads are awaited with
 * idleUntil, and activities opened by intents are rebuilt with Robolectric from the captured
 * intent. The pageAt helper finds a page fragment by the position argument each page fragment
 * carries.
 */
package it.caltetor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import it.caltetor.android.commons.react_native.ReactActivity;
import it.caltetor.android.flyers.branch.FlyerSupplierBranchDetailActivity;
import it.caltetor.android.flyers.branch.FlyerSupplierBranchesActivity;
import it.caltetor.android.flyers.detail.FlyerDetailActivity;
import it.caltetor.android.flyers.detail.FlyerPageFragment;
import it.caltetor.android.flyers.detail.FlyerPageImageView;
import it.caltetor.android.flyers.listing.FlyersFragment;
import it.caltetor.android.flyers.models.Flyer;
import it.caltetor.android.flyers.models.FlyerOffer;
import it.caltetor.android.flyers.models.FlyerPage;
import it.caltetor.android.flyers.offer_detail.FlyerOfferDetailActivity;
import it.caltetor.android.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

/**
 * Flyers near a position, a flyer's pages, its offers and its supplier's branches, against the
 * REST API replacement's flyers and places.
 */
@RunWith(CaltetorTestRunner.class)
public class FlyersTest {

    /**
     * The list follows the position: the stored one, a typed place, or a picked suggestion. It
     * shows an empty text or a toast when a place has no flyers or cannot be found.
     */
    @Test
    public void theFlyersNearThePositionChangeWithThePlaceTypedAndATapOpensOne() throws InterruptedException {
        ReactHost.start();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        home.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new FlyersFragment()).commitNow();
        ListView flyers = home.findViewById(R.id.flyers_listview);
        // The stored position starts in Milan.
        assertTrue(ReactHost.idleUntil(() -> flyers.getAdapter() != null && flyers.getAdapter().getCount() == 1));
        assertEquals("c1", ((Flyer) flyers.getAdapter().getItem(0)).id);

        // The place search field lives in the options menu, which is rebuilt and idled before it
        // is read.
        home.invalidateOptionsMenu();
        ReactHost.idle();
        SearchView place = (SearchView) shadowOf(home).getOptionsMenu().findItem(R.id.action_bar_location_search_field).getActionView();
        // The true argument submits the query, which geocodes the place and reloads the list.
        place.setQuery("Torino", true);
        assertTrue(ReactHost.idleUntil(() -> flyers.getAdapter().getCount() == 1 && ((Flyer) flyers.getAdapter().getItem(0)).id.equals("c2")));
        Flyer turin = (Flyer) flyers.getAdapter().getItem(0);
        // The branch city may sit directly on the branch or inside its region, so whichever is set
        // is compared.
        assertEquals("Torino", turin.nearestBranch.regionCity == null ? turin.nearestBranch.region.city : turin.nearestBranch.regionCity);

        place.setQuery("Palermo", true);
        // A place that is found but has no flyers shows the empty text with the resolved place
        // name.
        assertTrue(ReactHost.idleUntil(() -> home.findViewById(R.id.flyers_empty_list_textview).getVisibility() == View.VISIBLE));
        assertEquals("Nessun volantino vicino a Palermo, PA, Italia",
                ((TextView) home.findViewById(R.id.flyers_empty_list_textview)).getText().toString());
        // A place that cannot be resolved keeps the list and shows the position error toast.
        place.setQuery("Atlantide", true);
        assertTrue(ReactHost.idleUntil(() -> home.getString(R.string.unable_to_determine_position_error)
                .equals(ShadowToast.getTextOfLatestToast())));

        // Typing suggests places; picking one moves the position there.
        place.setQuery("Tori", false);
        // A query that is not submitted only fills the suggestions adapter, which gets more than
        // one row here.
        assertTrue(ReactHost.idleUntil(() -> place.getSuggestionsAdapter() != null && place.getSuggestionsAdapter().getCount() > 1));
        // A row's view handed back for another row shows that row.
        CursorAdapter rows = place.getSuggestionsAdapter();
        // The last row's view is passed back as convertView for row 0. Its text must then equal
        // that of a fresh row 0 view, so a reused view is rebound to the new row.
        View attribution = rows.getView(rows.getCount() - 1, null, flyers);
        assertEquals(((TextView) rows.getView(0, null, flyers).findViewById(android.R.id.text1)).getText().toString(),
                ((TextView) rows.getView(0, attribution, flyers).findViewById(android.R.id.text1)).getText().toString());
        // SearchView has no getter for its suggestion listener, so the field is read by
        // reflection.
        SearchView.OnSuggestionListener suggestions = ReflectionHelpers.getField(place, "mOnSuggestionListener");
        suggestions.onSuggestionClick(0);
        // Picking the first suggestion moves the position to Turin, and the list again holds only
        // c2.
        assertTrue(ReactHost.idleUntil(() -> flyers.getVisibility() == View.VISIBLE && flyers.getAdapter().getCount() == 1
                && ((Flyer) flyers.getAdapter().getItem(0)).id.equals("c2")));
        flyers.performItemClick(flyers, 0, 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(FlyerDetailActivity.class.getName(), open.getComponent().getClassName());
        // The tapped flyer's id is passed in the catalogue id extra.
        assertEquals("c2", open.getStringExtra(FlyerDetailActivity.EXTRA_CATALOGUE_ID_KEY));
    }

    /**
     * The React navigation opens a flyer at a given page. Taps on the page's areas then open
     * either a web link or the offer's React screen, and a tap outside every area finds no area.
     */
    @Test
    public void aFlyerOpensAsTheNavigationNamesItAndItsAreasOpenALinkOrAnOffer() throws InterruptedException {
        // The running host activity is kept, because the navigation module starts the flyer screen
        // from it.
        Activity host = ReactHost.start().get();
        WritableMap props = Arguments.createMap();
        props.putString("catalogueId", "c1");
        props.putString("supplierName", "SuperMercato Lombardo");
        // Page 1 in the props is the second of two pages, as the indicator "2 di 2" shows once it
        // loads.
        props.putDouble("page", 1);
        ReactHost.call("NavigationModule", "openScreen", "FlyerDetailScreen", props);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(FlyerDetailActivity.class.getName(), open.getComponent().getClassName());

        // Only create() runs at first, so the loading state can be checked before the flyer is
        // fetched and shown.
        ActivityController<FlyerDetailActivity> controller = Robolectric.buildActivity(FlyerDetailActivity.class, open).create();
        FlyerDetailActivity flyer = controller.get();
        // While the flyer loads, no "no connection" view covers its spinner.
        assertEquals(List.of(View.VISIBLE, View.GONE), List.of(flyer.findViewById(R.id.flyer_detail_progressbar).getVisibility(),
                ((View) ReflectionHelpers.getField(flyer, "noConnectionView")).getVisibility()));
        // A touch while no page is there yet reaches the pager.
        long now = SystemClock.uptimeMillis();
        // A touch sent before any page fragment exists must reach the pager without failing.
        flyer.findViewById(R.id.flyer_detail_viewpager).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The remaining lifecycle steps start the load that makes the content visible.
        controller.start().postCreate(null).resume().visible();
        assertTrue(ReactHost.idleUntil(() -> flyer.findViewById(R.id.flyer_detail_content).getVisibility() == View.VISIBLE));
        assertEquals("2 di 2", ((TextView) flyer.findViewById(R.id.flyer_page_page_indicator)).getText().toString());
        // Showing the flyer logs a screen_view analytics event that names the flyer screen.
        assertTrue(Sdks.analyticsEvent("screen_view").contains("FlyerDetailScreen"));
        // The page images come from the API and show; their areas answer taps.
        FlyerPageFragment second = pageAt(flyer, 1);
        FlyerPageImageView image = second.getView().findViewById(R.id.flyer_page_imageview);
        // The page image view is set only after the image loads, so the test waits for it.
        assertTrue(ReactHost.idleUntil(() -> image.mBigImageView.getSSIV() != null));
        FlyerPage page = (FlyerPage) second.getArguments().getSerializable(FlyerPageFragment.FLYER_PAGE_KEY);
        // getAreaInPercentage finds the area under a point given as percentages of the page. On
        // the second page, 50%/25% lies on an area that opens a web link.
        second.onFlyerAreaTap(page.getAreaInPercentage(50, 25));
        assertEquals("https://example.com/natale", shadowOf(flyer).getNextStartedActivity().getDataString());

        FlyerPageFragment first = pageAt(flyer, 0);
        FlyerPage firstPage = (FlyerPage) first.getArguments().getSerializable(FlyerPageFragment.FLYER_PAGE_KEY);
        // On the first page, 50%/60% lies on an offer area. It opens the React flyer-offer screen
        // with the offer id 3001 in its props.
        first.onFlyerAreaTap(firstPage.getAreaInPercentage(50, 60));
        Intent offer = shadowOf(flyer).getNextStartedActivity();
        assertEquals("FlyerOfferScreen", offer.getStringExtra(ReactActivity.REACT_SCREEN));
        assertEquals("3001", offer.getBundleExtra(ReactActivity.REACT_PROPS).getString(FlyerPageFragment.FLYER_OFFER_ID_KEY));
        // No area covers 50%/95% of the first page, so the lookup gives null.
        assertNull(firstPage.getAreaInPercentage(50, 95));
    }

    /**
     * Returns the page fragment whose position argument matches. get() throws if no fragment for
     * that position is attached.
     */
    private static FlyerPageFragment pageAt(FlyerDetailActivity flyer, int position) {
        return (FlyerPageFragment) flyer.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof FlyerPageFragment
                        && fragment.getArguments().getInt(FlyerPageFragment.FLYER_PAGE_POSITION_KEY) == position)
                .findFirst().get();
    }

    /**
     * The offers of all pages form one pager, opened at the given offer. Back returns the offer
     * shown at that moment, and the branch menu leads through the branch list to a maps route.
     */
    @Test
    public void aFlyersOffersArePagesAndBackReturnsTheOneShownThenItsBranchesOpen() throws Exception {
        ReactHost.start();
        // The flyer is fetched for Turin coordinates straight from the mobile API, so the intent
        // carries real flyer data.
        Flyer flyer = ReactHost.application().getMobileApiService()
                .getCatalogues(Map.of("gps", "45.0703,7.6869")).blockingGet().flyers.get(0);
        // The second area of the second page is the third offer overall. It opens at pager index 2
        // of 3, so the first page holds one offer.
        FlyerOffer third = flyer.pages.get(1).areas.get(1).offer;
        Intent intent = new Intent(ReactHost.application(), FlyerOfferDetailActivity.class)
                .putExtra("EXTRA_FLYER_KEY", flyer)
                .putExtra(FlyerOfferDetailActivity.EXTRA_FLYER_OFFER_KEY, third)
                .putExtra("EXTRA_LATITUDE", 45.0703)
                .putExtra("EXTRA_LONGITUDE", 7.6869);
        ActivityController<FlyerOfferDetailActivity> controller = Robolectric.buildActivity(FlyerOfferDetailActivity.class, intent).setup();
        FlyerOfferDetailActivity offers = controller.get();
        ViewPager pager = offers.findViewById(R.id.flyer_offer_detail_viewpager);
        // The pager flattens the offers of every page in page and area order.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());

        offers.invalidateOptionsMenu();
        ReactHost.idle();
        shadowOf(offers).getOptionsMenu().performIdentifierAction(R.id.menu_item_go_to_branch, 0);
        Intent branchesIntent = shadowOf(offers).getNextStartedActivity();
        FlyerSupplierBranchesActivity branches = Robolectric.buildActivity(FlyerSupplierBranchesActivity.class, branchesIntent)
                .setup().visible().get();
        ListView list = branches.findViewById(R.id.flyer_branches_list_view);
        // The branch list loads asynchronously, so the test waits until its single row holds an
        // item.
        assertTrue(ReactHost.idleUntil(() -> list.getAdapter().getCount() == 1 && list.getAdapter().getItem(0) != null));
        list.performItemClick(list, 0, 0);
        FlyerSupplierBranchDetailActivity branch = Robolectric.buildActivity(FlyerSupplierBranchDetailActivity.class,
                shadowOf(branches).getNextStartedActivity()).setup().get();
        assertEquals("Casa & Tech", ((TextView) branch.findViewById(R.id.flyer_branch_detail_supplier_name)).getText().toString());
        branch.findViewById(R.id.flyer_supplier_branch_detail_go_to_button).performClick();
        // The go-to button opens a maps route whose destination is the branch coordinates.
        assertEquals("http://maps.google.com/maps?daddr=45.0703,7.6869", shadowOf(branch).getNextStartedActivity().getDataString());

        // Index 1 is the second page's first area offer, which back must return as the result.
        pager.setCurrentItem(1);
        offers.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(offers).getResultCode());
        assertEquals(flyer.pages.get(1).areas.get(0).offer,
                shadowOf(offers).getResultIntent().getSerializableExtra(FlyerOfferDetailActivity.EXTRA_FLYER_OFFER_KEY));
    }
}
