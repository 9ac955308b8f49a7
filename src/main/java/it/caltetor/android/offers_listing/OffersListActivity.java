/*
 * Hosts an FpnOffersListFragment for the fpn id in the intent, and titles itself from another
 * intent extra.
 */
package it.caltetor.android.offers_listing;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import it.caltetor.android.R;
import it.caltetor.android.commons.react_native.ReactActivity;

public class OffersListActivity extends ReactActivity {

    public static final String EXTRA_KEY_FPN = "fpn";
    public static final String EXTRA_KEY_TITLE = "fpn_title";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to the app name when the title extra is absent.
        setTitle(getIntent().getStringExtra(EXTRA_KEY_TITLE) == null ? getString(R.string.app_name) : getIntent().getStringExtra(EXTRA_KEY_TITLE));
    }

    @Override
    protected Fragment getFragmentToEmbed() {
        // A missing fpn extra leaves the fragment's "fpn" prop null.
        return FpnOffersListFragment.newInstance(getIntent().getStringExtra(EXTRA_KEY_FPN));
    }

}
