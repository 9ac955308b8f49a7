/*
 * Drives the app under Robolectric as a user would. Some steps are bridge calls made as JS makes
 * them through ReactHost; others are intents that a screen started, read back from its shadow and
 * built into the next activity. Every test starts the launcher activity before anything else,
 * since ReactHost.call reads the application's current React context. Because results arrive
 * through work on other threads, open polls the main looper until the results view shows and a
 * fragment is attached. The assertions then read views, fragment arguments, the application's
 * search history and, through Sdks, what the analytics SDKs logged.
 */
package it.caltetor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import it.caltetor.android.commons.react_native.ReactFragmentBundle;
import it.caltetor.android.commons_ui.EditableListView;
import it.caltetor.android.history.SearchHistoryActivity;
import it.caltetor.android.offers_listing.OffersListActivity;
import it.caltetor.android.offers_listing.OffersListFragment;
import it.caltetor.android.offers_listing.ResultsActivity;
import it.caltetor.android.suggestions.SuggestionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.List;

/**
 * A search from the suggestions to the results, by category, against the REST API replacement's
 * offers; the search history; a product's offers.
 */
@RunWith(CaltetorTestRunner.class)
public class SearchTest {

    @Test
    public void aSubmittedSearchShowsATabACategoryAndIsSavedToTheHistory() throws InterruptedException {
        // The launcher is kept because the screen the search opens is read from its shadow as the
        // next started activity.
        Activity host = ReactHost.start().get();
        // ReactHost.call idles the main looper after the call, so an activity start that the
        // module posted to the main thread has already happened when the next line reads it.
        ReactHost.call("SuggestionsModule", "tapOnSubmitSearch", "iPhone 15");
        ResultsActivity results = open(shadowOf(host).getNextStartedActivity());

        TabLayout tabs = results.findViewById(R.id.tab_layout);
        assertEquals(1, tabs.getTabCount());
        assertEquals("Smartphone", ((TextView) tabs.getTabAt(0).getCustomView()).getText().toString());
        assertEquals("3 offerte", ((TextView) results.findViewById(R.id.offersCountTextView)).getText().toString());
        // The offers list receives the term and category as React initial props, nested in the
        // fragment's arguments under EXTRA_RN_INITIAL_PROPS.
        Bundle props = offersList(results).getArguments().getBundle(ReactFragmentBundle.EXTRA_RN_INITIAL_PROPS);
        assertEquals("iPhone 15", props.getString(OffersListFragment.SEARCH_TERM_KEY));
        assertEquals("10", props.getString(OffersListFragment.CATEGORY_KEY));
        // The history holds this test's only search at index 0, lowercased: "iPhone 15" is stored
        // as "iphone 15".
        assertEquals("iphone 15", ReactHost.application().getSearchHistory().get().get(0));
        // The search is tracked by Firebase and by Google Analytics.
        assertTrue(Sdks.analyticsEvent("search").contains("string=iPhone 15"));
        String hit = Sdks.googleAnalyticsHit();
        // The whole hit is the failure message, so a missing action shows what was sent instead.
        assertTrue(hit, hit.contains("&ea=Search"));
    }

    @Test
    public void aMisspeltSearchShowsTheCorrectionsResultsAndAnUnknownOneShowsNone() throws InterruptedException {
        ReactHost.start();
        // The typed term "iphnoe" opens the results of its correction, so the fragment's search
        // term is "iphone" while the header names what was typed.
        ResultsActivity misspelt = open(search("iphnoe"));
        OffersListFragment offers = offersList(misspelt);
        assertEquals("iphone", offers.getArguments().getBundle(ReactFragmentBundle.EXTRA_RN_INITIAL_PROPS)
                .getString(OffersListFragment.SEARCH_TERM_KEY));
        View header = offers.getView().findViewById(R.id.did_you_mean_header);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals("Nessun risultato per iphnoe",
                ((TextView) header.findViewById(R.id.dym_textview_zero_result)).getText().toString());

        // open is not used here because it waits for results_view, which these cases are not
        // expected to show; each case polls for its own view instead.
        ResultsActivity unknown = Robolectric.buildActivity(ResultsActivity.class, search("zzzz")).setup().visible().get();
        assertTrue(ReactHost.idleUntil(() -> unknown.findViewById(R.id.no_results_view).getVisibility() == View.VISIBLE));
        // A maxPrice extra that is not a number is expected to end on the error view rather than
        // on the results or the no-results view.
        ResultsActivity failing = Robolectric.buildActivity(ResultsActivity.class, search("iphone").putExtra("maxPrice", "n/a"))
                .setup().visible().get();
        assertTrue(ReactHost.idleUntil(() -> failing.findViewById(R.id.error_view).getVisibility() == View.VISIBLE));
        // An error status is a failure, not a body to keep.
        assertThrows(IOException.class, () -> ReactHost.application().getHttpClient().getJSONObject(
                ReactHost.application().getString(R.string.mobile_api_base_uri) + "/api/v1/offers/none"));
    }

    @Test
    public void theSearchItemOpensTheSuggestionsWithTheTermAndAProductSuggestionItsOffers() throws InterruptedException {
        ReactHost.start();
        ResultsActivity results = open(search("tv"));
        // The search field is an options-menu item; performing it starts the suggestions screen
        // with the current term.
        shadowOf(results).getOptionsMenu().performIdentifierAction(R.id.action_bar_search_field, 0);
        Intent suggestions = shadowOf(results).getNextStartedActivity();
        assertEquals(SuggestionsActivity.class.getName(), suggestions.getComponent().getClassName());
        assertEquals("tv", suggestions.getStringExtra(SuggestionsActivity.SEARCH_TERM_KEY));

        SuggestionsActivity suggestionsScreen = Robolectric.buildActivity(SuggestionsActivity.class, suggestions).setup().get();
        // The arguments are the product's fpn and its title: the title becomes the offers screen's
        // title, and the fpn becomes the fragment's "fpn" prop.
        ReactHost.call("SuggestionsModule", "tapOnProductSuggestion", "FPN-TV55", "Samsung TV QLED 55 pollici");
        Intent offers = shadowOf(suggestionsScreen).getNextStartedActivity();
        OffersListActivity offersScreen = Robolectric.buildActivity(OffersListActivity.class, offers).setup().get();
        assertEquals("Samsung TV QLED 55 pollici", offersScreen.getTitle().toString());
        Fragment fragment = offersScreen.getSupportFragmentManager().getFragments().get(0);
        assertEquals("FPN-TV55", fragment.getArguments().getBundle(ReactFragmentBundle.EXTRA_RN_INITIAL_PROPS).getString("fpn"));
    }

    @Test
    public void theHistorySearchesAgainOnATapAndDeletesTheSelectedSearches() {
        ReactHost.start();
        ReactHost.application().getSearchHistory().save("caffè");
        // The newest save is listed first, so "tv" is row 0 and "caffè" is row 1.
        ReactHost.application().getSearchHistory().save("tv");
        SearchHistoryActivity history = Robolectric.buildActivity(SearchHistoryActivity.class).setup().visible().get();
        EditableListView list = history.findViewById(R.id.search_history_list_view);
        assertEquals(2, list.getAdapter().getCount());

        // A plain tap on row 1 starts ResultsActivity again with that row's term as its "query"
        // extra.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent again = shadowOf(history).getNextStartedActivity();
        assertEquals(ResultsActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("caffè", again.getStringExtra("query"));

        // A long press on row 0 starts selection with "tv" checked; the two taps that follow
        // toggle "caffè" on and off again.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        // A row checked and then unchecked again stays.
        list.performItemClick(list.getChildAt(1), 1, 1);
        list.performItemClick(list.getChildAt(1), 1, 1);
        // The selection's ActionMode is read through ReflectionHelpers from the list's actionMode
        // field, so its delete item can be performed.
        ActionMode selection = ReflectionHelpers.getField(list, "actionMode");
        selection.getMenu().performIdentifierAction(R.id.action_bar_delete_menu_item, 0);
        // The deletion is only visible in the history after the main looper has run.
        ReactHost.idle();
        assertEquals(List.of("caffè"), ReactHost.application().getSearchHistory().get());
    }

    /**
     * This builds the same intent shape the history screen starts: ResultsActivity with the term
     * in "query".
     */
    static Intent search(String query) {
        return new Intent(ReactHost.application(), ResultsActivity.class).putExtra("query", query);
    }

    static ResultsActivity open(Intent intent) throws InterruptedException {
        assertEquals(ResultsActivity.class.getName(), intent.getComponent().getClassName());
        ResultsActivity results = Robolectric.buildActivity(ResultsActivity.class, intent).setup().visible().get();
        // Both conditions must hold. idleUntil tries up to 500 turns of 10 ms each, about 5
        // seconds, before the assertion fails.
        assertTrue(ReactHost.idleUntil(() -> results.findViewById(R.id.results_view).getVisibility() == View.VISIBLE
                && !results.getSupportFragmentManager().getFragments().isEmpty()));
        return results;
    }

    private static OffersListFragment offersList(ResultsActivity results) {
        // get throws when no OffersListFragment is attached, so a missing list fails the test
        // here.
        return (OffersListFragment) results.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof OffersListFragment).findFirst().get();
    }
}
