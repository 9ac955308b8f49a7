/*
 * Covers the old home screen's bottom tabs and its deep links, with the React host started before
 * each home is built. Each tab fragment is made once and kept, and the selected tab survives
 * recreation. The screen events sent to JS are read from ReactHost.events(), where each entry
 * holds the event name at index 0 and its payload at index 1. Links in the launch intent, or in a
 * later onNewIntent, open other activities that the test reads back from the shadow.
 */
package it.caltetor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.facebook.react.bridge.ReadableMap;

import it.caltetor.android.flyers.detail.FlyerDetailActivity;
import it.caltetor.android.home.HomeActivity;
import it.caltetor.android.home.ShowCaseFragment;
import it.caltetor.android.offers_listing.ResultsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The older home screen: a tab a React screen, made once, and the links it opens.
 */
@RunWith(CaltetorTestRunner.class)
public class HomeTest {

    @Test
    public void eachTabKeepsItsScreenAndTheSelectedTabOutlivesRecreation() {
        ReactHost.start();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // The first visible tab is the showcase, created by setup().
        Fragment showcase = visibleFragment(controller.get());
        assertTrue(showcase instanceof ShowCaseFragment);
        // Back on the home, the showcase tells JS it is seen again.
        controller.pause().resume();
        assertEquals("HomeDidBecomeVisible", ReactHost.events().get(ReactHost.events().size() - 1)[0]);

        controller.get().getBottomNavigation().setSelectedItemId(R.id.menu_flyers);
        // Tab fragments are found by tags such as FLYERS.
        assertEquals("FLYERS", visibleFragment(controller.get()).getTag());
        controller.get().getBottomNavigation().setSelectedItemId(R.id.menu_home);
        // Going back to home shows the same showcase instance, so tabs are not recreated on each
        // switch.
        assertSame(showcase, visibleFragment(controller.get()));

        controller.get().getBottomNavigation().setSelectedItemId(R.id.menu_suggestions);
        // The selected tab is restored after recreation, not reset to home.
        controller.recreate();
        assertEquals("SUGGESTIONS", visibleFragment(controller.get()).getTag());
    }

    @Test
    public void aHomeStartedOnATabShowsOnlyThatTabAndTellsJsOnlyOfIt() {
        ReactHost.start();
        // The number of earlier events is kept, so only the events of this home are counted.
        int before = ReactHost.events().size();
        Intent flyers = new Intent(ReactHost.application(), HomeActivity.class)
                .putExtra(HomeActivity.MENU_ITEM_SELECT, HomeActivity.MENU_ITEM_FLYERS);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, flyers).setup().get();
        ReactHost.idle();
        // Only the requested tab is created visible. No home tab is shown first and then hidden.
        assertEquals(List.of("FLYERS"), home.getSupportFragmentManager().getFragments().stream()
                .filter(Fragment::isVisible).map(Fragment::getTag).collect(Collectors.toList()));
        List<Object[]> events = ReactHost.events().subList(before, ReactHost.events().size());
        // Exactly one screen event, for FlyersScreen, is sent for the tab that was started.
        assertEquals(1, events.size());
        assertEquals("FlyersScreen", ((ReadableMap) events.get(0)[1]).getString("screenName"));
    }

    @Test
    public void theHiddenFeaturesLinkShowsThem() {
        ReactHost.start();
        // Opening this development link on the home turns the hidden features on and shows a
        // toast.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("caltetor://development/show-hidden-features"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, link).setup().get();
        assertTrue(ReactHost.application().areHiddenFeaturesVisible());
        assertEquals(home.getString(R.string.hidden_features_enabled_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSearchAndFlyerPageLinksOpenTheirScreens() {
        ReactHost.start();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("caltetor://open/openinapp?target=search_in_category&category_id=20&search_term=tv"))).setup().get();
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(ResultsActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("tv", search.getStringExtra("query"));
        assertEquals("20", search.getStringExtra("CATEGORY_ID"));

        // A link received by the running home goes through onNewIntent.
        home.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("caltetor://open/openinapp?target=flyer_page&catalogue_id=c1&page=2")));
        Intent flyer = shadowOf(home).getNextStartedActivity();
        assertEquals(FlyerDetailActivity.class.getName(), flyer.getComponent().getClassName());
        assertEquals("c1", flyer.getStringExtra(FlyerDetailActivity.EXTRA_CATALOGUE_ID_KEY));
        // The link's page 2 becomes page index 1 in the extra.
        assertEquals(1, flyer.getIntExtra(FlyerDetailActivity.EXTRA_FLYER_PAGE_NUMBER_KEY, -1));
    }

    /**
     * Idles first so pending fragment work is done. Returns the first visible fragment, or null if
     * none is visible.
     */
    private static Fragment visibleFragment(HomeActivity home) {
        ReactHost.idle();
        return home.getSupportFragmentManager().getFragments().stream().filter(Fragment::isVisible).findFirst().orElse(null);
    }
}
