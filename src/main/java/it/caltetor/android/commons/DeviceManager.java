/*
 * Treats a device as a tablet when its smallest screen width is at least 600 dp, so 600 counts as
 * a tablet and 599 does not.
 */
package it.caltetor.android.commons;

import android.content.Context;
import android.content.res.Configuration;

public class DeviceManager {

    static final int TABLET_MIN_DP = 600;

    public boolean isTablet(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.smallestScreenWidthDp >= TABLET_MIN_DP;
    }

}
