/*
 * Packs a screen name and its initial props into the argument Bundle that ReactFragment reads in
 * onCreateView.
 */
package it.caltetor.android.commons.react_native;

import android.os.Bundle;

public class ReactFragmentBundle {

    public static final String EXTRA_RN_SCREEN_NAME = "extra_rn_screen_name";
    public static final String EXTRA_RN_INITIAL_PROPS = "extra_rn_initial_props";

    public static Bundle with(String screenName, Bundle props) {
        // Sized for the two entries put below.
        Bundle reactFragmentBundle = new Bundle(2);
        reactFragmentBundle.putString(EXTRA_RN_SCREEN_NAME, screenName);
        reactFragmentBundle.putBundle(EXTRA_RN_INITIAL_PROPS, props);

        return reactFragmentBundle;
    }
}
