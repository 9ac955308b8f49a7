/*
 * Hosts one React screen. getStartingIntent packs the screen name, props and new-flow flag into
 * the intent. onCreate adds a ReactFragment built from them, and onDestroy takes the activity out
 * of activitiesFlow.
 */
package it.caltetor.android.commons.react_native;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import it.caltetor.android.R;
import it.caltetor.android.commons.CaltetorActivity;

/**
 * Shows one React screen, named in the intent, in a ReactFragment. Opened in a new flow, it stays
 * in the application's activitiesFlow until it is destroyed, so that closing the flow finishes it.
 */
public class ReactActivity extends CaltetorActivity {

    /**
     * Extra keys read back in onCreate and getFragmentToEmbed.
     */
    public static final String REACT_SCREEN = "REACT_SCREEN";
    public static final String REACT_PROPS = "REACT_PROPS";
    public static final String NEW_FLOW = "NEW_FLOW";

    /**
     * Lets removeReactFragment find the fragment again, also after the activity is recreated.
     */
    private static final String REACT_FRAGMENT_TAG = "REACT_FRAGMENT";

    public static Intent getStartingIntent(Context context, String screenName, Bundle props) {
        // The new-flow flag defaults to false, so such an activity is not added to activitiesFlow.
        return getStartingIntent(context, screenName, props, false);
    }

    public static Intent getStartingIntent(Context context, String screenName, Bundle props, boolean newFlow) {
        return new Intent(context, ReactActivity.class)
                .putExtra(REACT_SCREEN, screenName)
                .putExtra(REACT_PROPS, props)
                .putExtra(NEW_FLOW, newFlow);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(NEW_FLOW, false)) {
            // A recreated activity runs onCreate again with the same intent, so each new instance
            // adds itself, and onDestroy removes the old one.
            getCaltetorApplication().activitiesFlow.add(this);
        }
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            // commitNow adds the fragment synchronously, so it is in place when onCreate returns.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.react_fragment_container, getFragmentToEmbed(), REACT_FRAGMENT_TAG)
                    .commitNow();
        }
    }

    @Override
    protected int getActivityContentLayout() {
        return R.layout.react_activity_view;
    }

    /**
     * Subclasses can override it to put another fragment into the same container.
     */
    protected Fragment getFragmentToEmbed() {
        return ReactFragment.newInstance(getIntent().getStringExtra(REACT_SCREEN), getIntent().getBundleExtra(REACT_PROPS));
    }

    public void removeReactFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(REACT_FRAGMENT_TAG);
        if (fragment != null) {
            // commitNowAllowingStateLoss lets the removal run after the state was saved, where
            // commitNow would throw IllegalStateException.
            getSupportFragmentManager().beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs for every instance, also those never added in onCreate.
        getCaltetorApplication().activitiesFlow.remove(this);
    }
}
