/*
 * Passes each call to the matching static RateThisApp method, so callers hold an instance that can
 * be swapped out instead of calling the static API directly.
 */
package it.caltetor.android.rating;

import android.content.Context;

public class AppRaterWrapper {
    public void init(RateThisApp.Config config) {
        RateThisApp.init(config);
    }

    public void onCreate(Context context) {
        RateThisApp.onCreate(context);
    }

    public boolean showRateDialogIfNeeded(Context context, int themeId) {
        return RateThisApp.showRateDialogIfNeeded(context, themeId);
    }

    public void setCallback(RateThisApp.Callback callback) {
        RateThisApp.setCallback(callback);
    }
}
