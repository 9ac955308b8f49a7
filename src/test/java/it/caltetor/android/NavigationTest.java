/*
 * Drives NavigationModule through ReactHost.call and checks the activities it starts: a React
 * screen is a ReactActivity holding a ReactFragment whose root view runs the named JS module. The
 * open helper builds each started intent into a live activity with Robolectric, and
 * visibleFragment reads HomeActivity's shown tab after idling so that pending fragment work has
 * run. The tests cover opening with props, going back, replacing, flows of screens that close
 * together, leaving the suggestions screen, and tab selection on the home.
 */
package it.caltetor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;

import it.caltetor.android.commons.react_native.ReactActivity;
import it.caltetor.android.commons.react_native.ReactFragment;
import it.caltetor.android.commons.react_native.ReactFragmentBundle;
import it.caltetor.android.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.List;

/**
 * The older screens' navigation, as JS calls it through NavigationModule.
 */
@RunWith(CaltetorTestRunner.class)
public class NavigationTest {

    @Test
    public void openScreenShowsTheNamedReactScreenWithItsPropsAndGoBackClosesIt() {
        Activity host = ReactHost.start().get();
        Bundle props = new Bundle();
        props.putString("fpn", "123");
        ReactHost.call("NavigationModule", "openScreen", "OffersScreen", Arguments.fromBundle(props));

        // The screen opens from the intent the host started; its first fragment carries the module
        // name and the props under EXTRA_RN_INITIAL_PROPS.
        ReactActivity screen = open(shadowOf(host).getNextStartedActivity());
        ReactFragment fragment = (ReactFragment) screen.getSupportFragmentManager().getFragments().get(0);
        assertEquals("OffersScreen", fragment.mReactRootView.getJSModuleName());
        assertEquals("123", fragment.getArguments().getBundle(ReactFragmentBundle.EXTRA_RN_INITIAL_PROPS).getString("fpn"));
        List<Object[]> events = ReactHost.events();
        // The newest event sent to JS is ScreenDidBecomeVisible with the screen's name.
        Object[] visible = events.get(events.size() - 1);
        assertEquals("ScreenDidBecomeVisible", visible[0]);
        assertEquals("OffersScreen", ((ReadableMap) visible[1]).getString("screenName"));

        // goBack finishes the screen that is currently open.
        ReactHost.call("NavigationModule", "goBack");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void leavingTheSuggestionsScreenBringsHomeBackFirst() {
        ReactHost.start();
        // getStartingIntent with null props opens the suggestions screen directly, with no host
        // start in between.
        ReactActivity suggestions = open(ReactActivity.getStartingIntent(ReactHost.application(), "SuggestionsScreen", null));
        ReactHost.call("NavigationModule", "openScreen", "SearchResultsScreen", Arguments.createMap());

        // The most recent start comes first.
        assertEquals("SearchResultsScreen", shadowOf(suggestions).getNextStartedActivity().getStringExtra(ReactActivity.REACT_SCREEN));
        // Home was started before the results screen and carries FLAG_ACTIVITY_CLEAR_TOP.
        Intent home = shadowOf(suggestions).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void aFlowOfScreensClosesTogetherAndBackLeavesOne() {
        Activity host = ReactHost.start().get();
        ReactHost.call("NavigationModule", "openScreenInFlow", "StepOne", Arguments.createMap());
        ReactActivity first = open(shadowOf(host).getNextStartedActivity());
        ReactHost.call("NavigationModule", "openScreenInFlow", "StepTwo", Arguments.createMap());
        ReactActivity second = open(shadowOf(first).getNextStartedActivity());
        // Screens opened in a flow are kept, in opening order, in the application's activitiesFlow
        // list.
        assertEquals(List.of(first, second), ReactHost.application().activitiesFlow);

        // Key events reach React: a double tap on R reloads the bundle.
        KeyEvent r = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_R);
        // The first R press only starts the double tap; the second is expected to be handled, so
        // dispatchKeyEvent returns true.
        second.dispatchKeyEvent(r);
        assertTrue(second.dispatchKeyEvent(r));

        // Back closes only the last screen of the flow; the first stays open until
        // closeScreensFlow.
        second.onBackPressed();
        assertTrue(second.isFinishing());

        // closeScreensFlow resolves true and finishes the screen still left in the flow.
        assertEquals(true, ReactHost.call("NavigationModule", "closeScreensFlow").getValue());
        assertTrue(first.isFinishing());
    }

    @Test
    public void replaceScreenFinishesTheCurrentOneAndOpensTheNext() {
        ReactHost.start();
        ReactActivity current = open(ReactActivity.getStartingIntent(ReactHost.application(), "OffersScreen", null));
        ReactHost.call("NavigationModule", "replaceScreen", "OfferScreen", Arguments.createMap());

        assertTrue(current.isFinishing());
        // The current screen's fragments are removed as well as the activity finishing.
        assertTrue(current.getSupportFragmentManager().getFragments().isEmpty());
        Intent next = shadowOf(current).getNextStartedActivity();
        assertEquals("OfferScreen", next.getStringExtra(ReactActivity.REACT_SCREEN));
        // The flags must equal CLEAR_TOP plus NO_ANIMATION exactly, so any further flag fails the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION, next.getFlags());
    }

    @Test
    public void tabSelectionsReachTheHomeAndRestartRecreatesItsTab() {
        ReactHost.start();
        // HomeActivity is built directly, and its visible fragment at first runs the HomeScreen
        // module.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Fragment showcase = visibleFragment(home);
        assertEquals("HomeScreen", ((ReactFragment) showcase).mReactRootView.getJSModuleName());

        // restartHomeTab starts home with MENU_ITEM_SELECT set to menu_item_home, and a new
        // fragment tagged SHOWCASE takes the old one's place, which assertNotSame checks.
        ReactHost.call("NavigationModule", "restartHomeTab");
        assertEquals("menu_item_home", shadowOf(home).getNextStartedActivity().getStringExtra(HomeActivity.MENU_ITEM_SELECT));
        Fragment recreated = visibleFragment(home);
        assertEquals("SHOWCASE", recreated.getTag());
        assertNotSame(showcase, recreated);

        // The home is single-task: a tab selection reaches it as a new intent.
        ReactHost.call("NavigationModule", "selectFlyersTab");
        // Robolectric only records the start, so the intent is handed to onNewIntent by hand.
        home.onNewIntent(shadowOf(home).getNextStartedActivity());
        Fragment flyers = visibleFragment(home);
        assertEquals("FLYERS", flyers.getTag());
        assertEquals("FlyersScreen", ((ReactFragment) flyers).mReactRootView.getJSModuleName());
        // The showcase fragment is hidden, not removed, and JS hears ScreenDidBecomeHidden for
        // HomeScreen.
        assertTrue(recreated.isHidden());
        assertTrue(ReactHost.events().stream().anyMatch(event -> event[0].equals("ScreenDidBecomeHidden")
                && ((ReadableMap) event[1]).getString("screenName").equals("HomeScreen")));
    }

    /**
     * Fails unless the intent targets ReactActivity, then builds that activity from it and runs it
     * through setup.
     */
    private static ReactActivity open(Intent intent) {
        assertEquals(ReactActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ReactActivity.class, intent).setup().get();
    }

    /**
     * Idles first so queued fragment transactions have run, then returns the first visible
     * fragment, or null when none is visible.
     */
    private static Fragment visibleFragment(HomeActivity home) {
        ReactHost.idle();
        return home.getSupportFragmentManager().getFragments().stream().filter(Fragment::isVisible).findFirst().orElse(null);
    }
}
