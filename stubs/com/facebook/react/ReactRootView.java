// Stand-in for React Native (react-android), whose bridge needs native libraries that do not load
// on the JVM. It hosts the app's native modules as React Native does, with no JavaScript engine.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * The view a React application renders into. No renderer runs here, so it stays empty.
 */
public class ReactRootView extends FrameLayout {

    private static int sNextRootViewTag = 1;

    private String mJSModuleName;
    private int mRootViewTag;

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle initialProperties) {
        mJSModuleName = moduleName;
        // Root view tags are 1, 11, 21...: React Native keeps the tags between them for views.
        mRootViewTag = sNextRootViewTag;
        sNextRootViewTag += 10;
        if (!reactInstanceManager.hasStartedCreatingInitialContext()) {
            reactInstanceManager.createReactContextInBackground();
        }
    }

    public void unmountReactApplication() {
        mJSModuleName = null;
    }

    public int getRootViewTag() {
        return mRootViewTag;
    }

    public String getJSModuleName() {
        return mJSModuleName;
    }
}
