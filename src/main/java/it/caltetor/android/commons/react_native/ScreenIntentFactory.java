/*
 * Turns a component name and React props into an Intent. A matching Screen supplies the Intent
 * when one exists; otherwise a generic ReactActivity hosts the component.
 */
package it.caltetor.android.commons.react_native;

import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.ReadableMap;

public class ScreenIntentFactory {

    private final Context mContext;
    private final Screen[] mScreens;
    private final MapAdapter mMapAdapter;

    public ScreenIntentFactory(Context context, Screen[] screens, MapAdapter mapAdapter) {

        this.mContext = context;
        this.mScreens = screens;
        this.mMapAdapter = mapAdapter;
    }

    public Intent getIntent(String componentName, ReadableMap componentProps) {

        return getIntent(componentName, componentProps, false);
    }

    /**
     * Screens are checked in array order and the first whose isOfType matches wins. Props are
     * converted to a Bundle in both paths, and isNewFlow reaches only the ReactActivity fallback.
     */
    public Intent getIntent(String componentName, ReadableMap componentProps, boolean isNewFlow) {

        for (Screen screen : mScreens) {

            if (screen.isOfType(componentName))
                return screen.getStartingIntent(mContext, mMapAdapter.adapt(componentProps));
        }

        return ReactActivity.getStartingIntent(mContext, componentName, mMapAdapter.adapt(componentProps), isNewFlow);
    }
}
