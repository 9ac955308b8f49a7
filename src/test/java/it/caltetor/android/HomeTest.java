package it.caltetor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import it.caltetor.android.home.HomeActivity;
import it.caltetor.android.home.ShowCaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The older home screen: a tab a React screen, made once, and the links it opens.
 */
@RunWith(CaltetorTestRunner.class)
public class HomeTest {

    @Test
    public void eachTabKeepsItsScreenAndTheSelectedTabOutlivesRecreation() {
        ReactHost.start();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        Fragment showcase = visibleFragment(controller.get());
        assertTrue(showcase instanceof ShowCaseFragment);
        // Back on the home, the showcase tells JS it is seen again.
        controller.pause().resume();
        assertEquals("HomeDidBecomeVisible", ReactHost.events().get(ReactHost.events().size() - 1)[0]);

        controller.get().getBottomNavigation().setSelectedItemId(R.id.menu_flyers);
        assertEquals("FLYERS", visibleFragment(controller.get()).getTag());
        controller.get().getBottomNavigation().setSelectedItemId(R.id.menu_home);
        assertSame(showcase, visibleFragment(controller.get()));

        controller.get().getBottomNavigation().setSelectedItemId(R.id.menu_suggestions);
        controller.recreate();
        assertEquals("SUGGESTIONS", visibleFragment(controller.get()).getTag());
    }

    @Test
    public void theHiddenFeaturesLinkShowsThem() {
        ReactHost.start();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("caltetor://development/show-hidden-features"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, link).setup().get();
        assertTrue(ReactHost.application().areHiddenFeaturesVisible());
        assertEquals(home.getString(R.string.hidden_features_enabled_message), ShadowToast.getTextOfLatestToast());
    }

    private static Fragment visibleFragment(HomeActivity home) {
        ReactHost.idle();
        return home.getSupportFragmentManager().getFragments().stream().filter(Fragment::isVisible).findFirst().orElse(null);
    }
}
