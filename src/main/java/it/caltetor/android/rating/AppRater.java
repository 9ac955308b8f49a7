/*
 * Configures the rating library once, in the constructor. Each showIfNeeded call runs the
 * library's onCreate first and then asks it to show the themed rating dialog when its own
 * conditions are met.
 */
package it.caltetor.android.rating;

import android.content.Context;

import it.caltetor.android.R;

public class AppRater {
    public static final int LAUNCH_TIMES = 3;
    public static final int INSTALL_DAYS = 365;

    private final AppRaterWrapper mAppRaterWrapper;

    public AppRater(AppRaterWrapper appRaterWrapper, RateThisApp.Config config) {
        mAppRaterWrapper = appRaterWrapper;
        mAppRaterWrapper.init(config);
    }

    public void showIfNeeded(Context context) {
        mAppRaterWrapper.onCreate(context);
        mAppRaterWrapper.showRateDialogIfNeeded(context, R.style.app_rater_theme);
    }
}
