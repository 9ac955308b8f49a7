/*
 * Decides whether hidden features are visible by asking the application when there is one, and
 * otherwise the separate HiddenFeatures object.
 */
package it.caltetor.android.commons.react_native;

import it.caltetor.android.CaltetorApplication;
import it.caltetor.android.commons.HiddenFeatures;

class HiddenFeaturesUtility {

    static boolean areHiddenFeaturesVisible(CaltetorApplication application,
                                            HiddenFeatures hiddenFeatures) {
        // hiddenFeatures is read only when application is null.
        return application != null
                ? application.areHiddenFeaturesVisible()
                : hiddenFeatures.areHiddenFeaturesVisible();
    }

}
