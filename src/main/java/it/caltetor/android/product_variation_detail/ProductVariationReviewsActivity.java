/*
 * Activity that embeds a React Native reviews fragment for a product variation. It builds the
 * fragment from the FPN and PUID intent extras and uses the title extra as the window title.
 */
package it.caltetor.android.product_variation_detail;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import it.caltetor.android.commons.react_native.ReactActivity;

public class ProductVariationReviewsActivity extends ReactActivity {

    public static final String EXTRA_KEY_FPN = "FPN_KEY";
    public static final String EXTRA_KEY_PUID = "PUID_KEY";
    public static final String EXTRA_KEY_TITLE = "FPN_TITLE";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An absent extra yields null, here and in getFragmentToEmbed.
        setTitle(getIntent().getStringExtra(EXTRA_KEY_TITLE));
    }

    @Override
    protected Fragment getFragmentToEmbed() {
        return ProductVariationReviewsFragment.newInstance(
                getIntent().getStringExtra(EXTRA_KEY_FPN),
                getIntent().getStringExtra(EXTRA_KEY_PUID));
    }
}
