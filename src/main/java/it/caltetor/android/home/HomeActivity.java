/*
 * Hosts the home screen's bottom-bar tabs, each a fragment tagged with a FragmentTag name in one
 * container. showFragment is the single path by which a tab appears: it hides every fragment, then
 * shows the tagged one or adds it on first use, so tabs are built once and keep their state while
 * hidden. The visible tag is saved in onSaveInstanceState and read back in onCreate. Intents on
 * creation and on onNewIntent go through handleIntent, which can trigger push handling, a deep
 * link or a tab selection. The presenter is bound in onCreate and its subscriptions are cleared in
 * onDestroy.
 */
package it.caltetor.android.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.gartetro.iab.internal.data.StorePreferences;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import it.caltetor.android.R;
import it.caltetor.android.commons.CaltetorActivity;
import it.caltetor.android.commons.react_native.ReactActivity;
import it.caltetor.android.commons.react_native.ReactFragment;
import it.caltetor.android.commons.react_native.ReactNativeScreen;
import it.caltetor.android.deeplink.DeepLink;
import it.caltetor.android.gdpr.GartetroWrapper;
import it.caltetor.android.notification.push_messages.PushMessage;

import java.util.List;

public class HomeActivity extends CaltetorActivity implements HomeActivityView {

    /**
     * Saved-state key for the visible fragment's tag; the value is a FragmentTag name, so valueOf
     * can turn it back into a tab.
     */
    public static final String LAST_VISIBLE_FRAGMENT_TAG_KEY = "last_visible_fragment_tag";
    /**
     * Intent extra naming a tab to open; selectMenuItem acts only on the four MENU_ITEM_* values
     * below and ignores any other string.
     */
    public static final String MENU_ITEM_SELECT = "menu_item_select";
    public static final String MENU_ITEM_HOME = "menu_item_home";
    public static final String MENU_ITEM_SUGGESTIONS = "menu_item_suggestions";
    public static final String MENU_ITEM_FLYERS = "menu_item_flyers";
    public static final String MENU_ITEM_FAVOURITES = "menu_item_favourites";

    private BottomNavigationView mBottomNavigation;
    private HomeActivityPresenter mPresenter;
    private List<DeepLink> mDeepLinks;
    /**
     * Set to true by showFragment and never cleared, so onCreate can tell whether handleIntent
     * already put a tab on screen.
     */
    private boolean mFragmentShown;

    /**
     * Each name doubles as the fragment tag and the saved-state value; SHOWCASE becomes a native
     * ShowCaseFragment, every other tab a React screen.
     */
    public enum FragmentTag {
        SHOWCASE,
        SUGGESTIONS,
        FLYERS,
        FAVOURITES,
        COUPONS
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bar must exist before handleIntent runs.
        configureNavBar();
        // The presenter is bound before the intent is handled: a login link completes through it.
        mPresenter = getCaltetorApplication().getHomeActivityPresenter();
        mPresenter.bindView(this);
        mPresenter.onCreated(getString(R.string.partner_id));
        mDeepLinks = getCaltetorApplication().getDeepLinks(mPresenter);
        handleIntent(getIntent());
        // A tab the intent shows wins over the restored one: the restored tab, or SHOWCASE, is
        // shown only when the intent showed none, so no second tab is added beside it.
        if (!mFragmentShown) {
            selectFragmentToShow(savedInstanceState);
        }
    }

    private void configureNavBar() {
        final View rootContentView = getRootContentView();
        mBottomNavigation = findViewById(R.id.bottom_navigation);

        // Insets are applied by hand only from Android 15 (API 35). The root takes the top and side
        // insets, and the bottom bar takes the bottom one.
        if (getCaltetorApplication().getBuildVersionHelper().getBuildVersion() >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            getCaltetorApplication()
                    .getWindowInsetsManager()
                    .registerWindowInsetsListener(
                            rootContentView,
                            insets -> {
                                rootContentView.setPadding(insets.left, insets.top, insets.right, 0);
                                mBottomNavigation.setPadding(0, 0, 0, insets.bottom);
                            }
                    );
        }

        // Selecting an item, by tap or through setSelectedItemId, lands here; returning true marks
        // the item selected, even for an id with no branch.
        mBottomNavigation.setOnItemSelectedListener(item -> {
            final int id = item.getItemId();
            if (id == R.id.menu_home) {
                showFragment(FragmentTag.SHOWCASE);
            } else if (id == R.id.menu_coupons) {
                showFragment(FragmentTag.COUPONS);
            } else if (id == R.id.menu_flyers) {
                showFragment(FragmentTag.FLYERS);
            } else if (id == R.id.menu_suggestions) {
                showFragment(FragmentTag.SUGGESTIONS);
            } else if (id == R.id.menu_favourites) {
                showFragment(FragmentTag.FAVOURITES);
            }
            return true;
        });
    }

    /**
     * Rebuilds the visible tab from scratch and needs a visible fragment, since it reads its tag
     * directly. The removal is committed at once so that showFragment's findFragmentByTag returns
     * null and adds a new instance; with a deferred commit the old fragment would still be found
     * and merely shown again.
     */
    public void recreateFragment() {
        String tag = findCurrentVisibleFragment().getTag();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        getSupportFragmentManager()
                .beginTransaction()
                .remove(fragment)
                .commitNowAllowingStateLoss();
        showFragment(FragmentTag.valueOf(tag));
    }

    private void selectFragmentToShow(Bundle savedInstanceState) {
        String lastVisibleTag = getLastVisibleFragmentTag(savedInstanceState);
        if (lastVisibleTag != null) {
            // valueOf throws on an unknown name; the saved value comes from onSaveInstanceState,
            // which stores a tag that showFragment set from a FragmentTag name.
            showFragment(FragmentTag.valueOf(lastVisibleTag));
        } else {
            showFragment(FragmentTag.SHOWCASE);
        }
    }

    private String getLastVisibleFragmentTag(Bundle savedInstanceState) {
        return savedInstanceState != null
                ? savedInstanceState.getString(LAST_VISIBLE_FRAGMENT_TAG_KEY)
                : null;
    }

    @Override
    protected int getActivityContentLayout() {
        return R.layout.home;
    }

    /**
     * Hiding everything and showing the target happen in one transaction, so on commit the target
     * is the only shown fragment. For example, going from FLYERS to a new FAVOURITES tab hides
     * SHOWCASE and FLYERS and adds FAVOURITES. Committing with state loss allowed lets this run
     * after the state was saved, as onNewIntent can, without throwing.
     */
    private void showFragment(FragmentTag fragmentTag) {
        mFragmentShown = true;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        for (Fragment fragment : fragmentManager.getFragments()) {
            fragmentTransaction.hide(fragment);
        }

        Fragment fragmentToShow = fragmentManager.findFragmentByTag(fragmentTag.name());
        if (fragmentToShow == null) {
            // The React tabs are created with a null second argument.
            fragmentToShow = fragmentTag == FragmentTag.SHOWCASE
                    ? ShowCaseFragment.newInstance()
                    : ReactFragment.newInstance(getReactScreen(fragmentTag), null);
            fragmentTransaction.add(R.id.fragment_container, fragmentToShow, fragmentTag.name());
        } else {
            fragmentTransaction.show(fragmentToShow);
        }

        fragmentTransaction.commitAllowingStateLoss();
    }

    private String getReactScreen(FragmentTag fragmentTag) {
        // A switch expression over the enum with no default must list every constant, so a new
        // FragmentTag will not compile until it gets a case here.
        return switch (fragmentTag) {
            case SHOWCASE -> ReactNativeScreen.HOME_SCREEN.getName();
            case FLYERS -> ReactNativeScreen.FLYERS_SCREEN.getName();
            case COUPONS -> ReactNativeScreen.COUPONS_HOME_SCREEN.getName();
            case FAVOURITES -> ReactNativeScreen.FAVOURITES_SCREEN.getName();
            case SUGGESTIONS -> ReactNativeScreen.SUGGESTIONS_SCREEN.getName();
        };
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // If no fragment is visible nothing is saved, and the next onCreate falls back to
        // SHOWCASE.
        Fragment lastVisibleFragment = findCurrentVisibleFragment();
        if (lastVisibleFragment != null) {
            outState.putString(LAST_VISIBLE_FRAGMENT_TAG_KEY, lastVisibleFragment.getTag());
        }
    }

    /**
     * Returns the first shown fragment in the manager's list, or null; showFragment hides all
     * fragments but one, so this is the current tab.
     */
    private Fragment findCurrentVisibleFragment() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Each step that matches acts in turn: the push notification first, then the deep link, then
     * the menu extra.
     */
    private void handleIntent(Intent intent) {
        // A tapped push notification opens its screen.
        if (intent.hasExtra(PushMessage.EXTRA_PUSH_TYPE)) {
            getCaltetorApplication().getNotificationsHandler().handleIntent(this, intent);
        }
        // A link that opened the app goes to the first deep link that can handle it.
        Uri url = intent.getData();
        // A null url, from an intent without data, is still passed to every canHandle until one
        // matches. Only the first match runs.
        for (DeepLink deepLink : mDeepLinks) {
            if (deepLink.canHandle(url)) {
                deepLink.handle(this, url);
                break;
            }
        }
        // Selecting through the bar rather than calling showFragment keeps the highlighted item
        // and the shown tab in step, because the selection listener does the showing.
        if (intent.hasExtra(MENU_ITEM_SELECT)) {
            String menuItemToSelect = intent.getStringExtra(MENU_ITEM_SELECT);
            selectMenuItem(menuItemToSelect);
        }
    }

    private void selectMenuItem(String menuItemToSelect) {
        // COUPONS has no entry here, so an intent can select only four of the five tabs.
        switch (menuItemToSelect) {
            case MENU_ITEM_SUGGESTIONS:
                mBottomNavigation.setSelectedItemId(R.id.menu_suggestions);
                break;
            case MENU_ITEM_FLYERS:
                mBottomNavigation.setSelectedItemId(R.id.menu_flyers);
                break;
            case MENU_ITEM_FAVOURITES:
                mBottomNavigation.setSelectedItemId(R.id.menu_favourites);
                break;
            case MENU_ITEM_HOME:
                mBottomNavigation.setSelectedItemId(R.id.menu_home);
                break;
        }
    }

    public BottomNavigationView getBottomNavigation() {
        return mBottomNavigation;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with bindView in onCreate, so the presenter's work stops with this activity.
        mPresenter.clearSubscriptions();
    }

    @Override
    public void showLoginMessage() {
        Toast.makeText(this, R.string.login_completed_message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void selectFavouritesTab() {
        mBottomNavigation.setSelectedItemId(R.id.menu_favourites);
    }

    @Override
    public void showShowCase() {
        showFragment(FragmentTag.SHOWCASE);
    }

    @Override
    public void showFlyers() {
        showFragment(FragmentTag.FLYERS);
    }

    @Override
    public void showFavourites() {
        showFragment(FragmentTag.FAVOURITES);
    }

    @Override
    public void showSuggestions() {
        showFragment(FragmentTag.SUGGESTIONS);
    }

    /**
     * The home has no More tab: the More screen opens on top of it.
     */
    @Override
    public void showMore() {
        startActivity(ReactActivity.getStartingIntent(this, ReactNativeScreen.MORE_SCREEN.getName(), null));
    }

    public void indicateHiddenFeaturesAreEnabled() {
        Toast.makeText(this, R.string.hidden_features_enabled_message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showGdprBanner() {
        // Only opens the dialog when the wrapper reports that consent still has to be asked.
        if (getCaltetorApplication().getGartetroWrapper().shouldGetConsent()) {
            showGdprPreferences();
        }
    }

    /**
     * The consent choices, as the GDPR module makes them: everything accepted, everything
     * rejected, or the necessary purpose with profilation on or off.
     */
    @Override
    public void showGdprPreferences() {
        GartetroWrapper gartetroWrapper = getCaltetorApplication().getGartetroWrapper();
        // A one-element array so the checkbox listener can change the value; it starts from
        // purpose 5's current state, and the dialog's checkbox reflects it.
        boolean[] profilation = {gartetroWrapper.isPurposeEnabled(5)};
        new AlertDialog.Builder(this)
                .setTitle(R.string.gdpr_preferences_title)
                .setMultiChoiceItems(new CharSequence[]{getString(R.string.gdpr_profilation)}, profilation,
                        (dialog, which, checked) -> profilation[0] = checked)
                .setPositiveButton(R.string.gdpr_save, (dialog, which) -> {
                    StorePreferences preferences = gartetroWrapper.getStorePreferences();
                    // Save keeps every other purpose as stored, forces "1" on and sets "5" from
                    // the box. For example, with the box unchecked it stores "1" true and "5"
                    // false.
                    preferences.purposes.put("1", true);
                    preferences.purposes.put("5", profilation[0]);
                    gartetroWrapper.setStorePreferences(preferences);
                })
                .setNeutralButton(R.string.gdpr_accept_all, (dialog, which) -> gartetroWrapper.acceptAllPreferences())
                .setNegativeButton(R.string.gdpr_reject_all, (dialog, which) -> gartetroWrapper.rejectPreferences())
                .show();
    }
}
