/*
 * Runs the favourites list, its detail screen and its reload through a started React host and the
 * REST API replacement, logged in through OfferTest. Favourites are added the way the offers list
 * adds them, by calling the OffersListModule JS method with the offer JSON. Each check then waits
 * with idleUntil until the repository, the adapter or the views reach the expected state. Both
 * helpers share no state. showFavourites must run after the login and any additions, because the
 * fragment loads its list when it is attached.
 */
package it.caltetor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import it.caltetor.android.commons.ListViewAsyncArrayAdapter;
import it.caltetor.android.commons.TpIntent;
import it.caltetor.android.commons_ui.CurrencyEditText;
import it.caltetor.android.commons_ui.EditableListView;
import it.caltetor.android.favourites.FavouritesRepository;
import it.caltetor.android.favourites.detail.FavouriteOfferDetailActivity;
import it.caltetor.android.favourites.listing.FavouritesFragment;
import it.caltetor.android.favourites.models.FavouriteOffer;
import it.caltetor.android.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The favourites with their price alerts, against the REST API replacement, which keeps them.
 */
@RunWith(CaltetorTestRunner.class)
public class FavouritesTest {

    /**
     * Stored at 699.00. The list later shows 649,00 for it, so the API replacement answers a lower
     * current price and the saving is the difference.
     */
    private static final String TV = "{\"id\":\"2001\",\"productname\":\"Samsung TV QLED 55 pollici\",\"price\":\"699.00\",\"fpn\":\"FPN-TV55\"}";
    /**
     * An offer id for which the list shows the "no longer available" title.
     */
    private static final String GONE = "{\"id\":\"9999\",\"productname\":\"Radio d'epoca\",\"price\":\"99.00\",\"fpn\":\"FPN-RADIO\"}";

    @Test
    public void theListShowsPriceSavingAndAgeSavesAlertsAndSwitchesAndDeletesInEditMode() throws Exception {
        // Starting the host and logging in come first, because the JS favourite call and the
        // repository both need a logged-in user.
        ReactHost.start();
        OfferTest.logIn();
        ReactHost.call("OffersListModule", "tapOnFavouriteButton", GONE, "radio");
        ReactHost.call("OffersListModule", "tapOnFavouriteButton", TV, "tv");
        FavouritesRepository repository = ReactHost.application().getFavouritesRepository();
        // The JS call returns before the save ends, so the test waits until both favourites are in
        // the local list.
        assertTrue(ReactHost.idleUntil(() -> repository.localList().size() == 2));

        HomeActivity home = showFavourites();
        EditableListView list = home.findViewById(R.id.favourites_list);
        // The list wraps its adapter in a HeaderViewListAdapter, so the async adapter is unwrapped
        // to read its count and build rows.
        ListViewAsyncArrayAdapter<?> favourites = (ListViewAsyncArrayAdapter<?>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertTrue(ReactHost.idleUntil(() -> favourites.getTotalOffersCount() == 2));
        // The TV was added second yet sits at position 0, ahead of the radio.
        View tv = favourites.getView(0, null, list);
        assertEquals("Samsung TV QLED 55 pollici", text(tv, R.id.offer_listing_item_title));
        // The price is 649,00 and the saving is 50,00, from 699.00 − 649.00, both in Italian
        // decimal format.
        assertTrue(text(tv, R.id.offer_listing_item_price).startsWith("649,00"));
        assertTrue(text(tv, R.id.favourite_listview_item_price_saving).startsWith("50,00"));
        assertEquals("Aggiunto oggi", text(tv, R.id.textViewDaysAgo));
        View radio = favourites.getView(1, null, list);
        assertEquals("Offerta non più disponibile", text(radio, R.id.offer_listing_item_title));
        // An offer that is no longer available cannot have its price alert switched on or off.
        assertFalse(radio.findViewById(R.id.notifications_enabled_checkbox).isEnabled());

        ((CheckBox) tv.findViewById(R.id.notifications_enabled_checkbox)).setChecked(false);
        // The alert threshold must be below the current price. 700 against 649 opens the error
        // dialog, and 600 is accepted.
        CurrencyEditText alert = tv.findViewById(R.id.favourite_offer_listview_item_threshold_edit_text);
        alert.setText("700");
        // The threshold is only submitted on the IME "done" action, not on each typed character.
        alert.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(home.getString(R.string.set_a_threshold_smaller_then_actual_price),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        alert.setText("600");
        alert.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The notification switch and the 600 threshold are saved together through the repository,
        // and load() reads them back from storage.
        assertTrue(ReactHost.idleUntil(() -> {
            FavouriteOffer saved = repository.load().blockingGet().get(0);
            return !saved.notification && saved.priceForAlert == 600;
        }));

        // A long click on the radio row starts the list's selection mode. Its ActionMode has no
        // getter, so it is read by reflection.
        list.getOnItemLongClickListener().onItemLongClick(list, radio, 1, 1);
        ActionMode selection = ReflectionHelpers.getField(list, "actionMode");
        selection.getMenu().performIdentifierAction(R.id.action_bar_delete_menu_item, 0);
        assertTrue(ReactHost.idleUntil(() -> repository.localList().size() == 1));
        // Only the TV with id 2001 remains after the delete.
        assertEquals("2001", repository.load().blockingGet().get(0).offer.id);

        // A tap on the row content opens the detail at that row's list position, which is 0 here.
        favourites.getView(0, null, list).findViewById(R.id.favourite_offer_listview_item_content).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(FavouriteOfferDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(0, detail.getIntExtra("position", -1));

        // The last one deleted empties the list, and the edit item goes with it.
        list.getOnItemLongClickListener().onItemLongClick(list, favourites.getView(0, null, list), 0, 0);
        ((ActionMode) ReflectionHelpers.getField(list, "actionMode")).getMenu().performIdentifierAction(R.id.action_bar_delete_menu_item, 0);
        // Both the repository and the adapter must be empty before the menu is checked, or the
        // edit item could still be visible.
        assertTrue(ReactHost.idleUntil(() -> repository.localList().isEmpty() && favourites.getTotalOffersCount() == 0));
        assertFalse(shadowOf(home).getOptionsMenu().findItem(R.id.menu_item_edit_favourites).isVisible());
    }

    /**
     * The detail screen sets the read flag on the favourite it opens, builds a share text from the
     * name and the offer URL, and removes the favourite from its menu.
     */
    @Test
    public void theDetailMarksTheFavouriteReadSharesItAndTakesItAway() throws Exception {
        ReactHost.start();
        OfferTest.logIn();
        ReactHost.call("OffersListModule", "tapOnFavouriteButton", TV, "tv");
        FavouritesRepository repository = ReactHost.application().getFavouritesRepository();
        assertTrue(ReactHost.idleUntil(() -> repository.isFavourite("2001")));
        FavouriteOffer favourite = repository.localList().get(0);
        // The read flag is cleared first through the update presenter, so that the later read flag
        // can only come from opening the detail.
        favourite.read = false;
        ReactHost.application().getFavouriteOfferUpdatePresenter().updateFavourite(favourite);
        assertTrue(ReactHost.idleUntil(() -> !repository.load().blockingGet().get(0).read));

        FavouriteOfferDetailActivity detail = Robolectric.buildActivity(FavouriteOfferDetailActivity.class,
                new Intent(ReactHost.application(), FavouriteOfferDetailActivity.class).putExtra("position", 0)).setup().get();
        // The detail pager holds one page for each favourite, which is one here.
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.offer_detail_viewpager)).getAdapter().getCount());
        assertTrue(ReactHost.idleUntil(() -> repository.load().blockingGet().get(0).read));

        // The options menu is rebuilt and the looper idled so that the share and favourite items
        // exist before they are triggered.
        detail.invalidateOptionsMenu();
        ReactHost.idle();
        shadowOf(detail).getOptionsMenu().performIdentifierAction(R.id.menu_item_share, 0);
        // Sharing starts a chooser, and the share intent itself is its EXTRA_INTENT.
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text is the product name, a colon and the offer URL on the local API
        // replacement.
        assertEquals("Samsung TV QLED 55 pollici: http://localhost:18080/offers/2001", share.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(detail).getOptionsMenu().performIdentifierAction(R.id.menu_item_favourite, 0);
        // Toggling the favourite item on a favourite removes it, both from the check by id and
        // from storage.
        assertTrue(ReactHost.idleUntil(() -> !repository.isFavourite("2001")));
        assertTrue(repository.load().blockingGet().isEmpty());
    }

    /**
     * The list does not refresh on its own when a favourite is added elsewhere. The update-data
     * broadcast reloads it, and a failed reload with a bad token logs the user out.
     */
    @Test
    public void anExpiredLoginLogsOutAndTheListReloadsOnUpdateUI() throws Exception {
        ReactHost.start();
        OfferTest.logIn();
        HomeActivity home = showFavourites();
        // With no favourites yet, the empty view shows instead of the list.
        assertTrue(ReactHost.idleUntil(() -> home.findViewById(R.id.empty_favourites_view).getVisibility() == View.VISIBLE));

        ReactHost.call("OffersListModule", "tapOnFavouriteButton", TV, "tv");
        assertTrue(ReactHost.idleUntil(() -> ReactHost.application().getFavouritesRepository().isFavourite("2001")));
        // The favourite was added after the fragment loaded, so only this broadcast makes it
        // appear.
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent(TpIntent.INTENT_ACTION_UPDATE_DATA));
        EditableListView list = home.findViewById(R.id.favourites_list);
        // The adapter is read again after the reload, because the reload may have set a new one.
        ListViewAsyncArrayAdapter<?> reloaded = (ListViewAsyncArrayAdapter<?>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertTrue(ReactHost.idleUntil(() -> list.getVisibility() == View.VISIBLE && reloaded.getTotalOffersCount() == 1));

        // An unknown token makes the next favourites load fail.
        ReactHost.application().getUserLogin().setLoginToken("expired");
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent(TpIntent.INTENT_ACTION_UPDATE_DATA));
        // The failed load ends on the main thread with the error toast.
        assertTrue(ReactHost.idleUntil(() -> home.getString(R.string.connection_error).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(ReactHost.application().getUserLogin().isLogged());
        // The logout also clears the locally kept favourites.
        assertTrue(ReactHost.application().getFavouritesRepository().localList().isEmpty());
    }

    /**
     * Builds a visible home and swaps in the favourites fragment with commitNow, so its views
     * exist at once. It then idles so the first load can start.
     */
    private static HomeActivity showFavourites() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        home.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new FavouritesFragment()).commitNow();
        ReactHost.idle();
        return home;
    }

    /**
     * Reads a TextView's text inside a row. It throws if the id is not a TextView in that row.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
