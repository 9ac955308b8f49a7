// Stand-in for React Native (react-android), whose bridge needs native libraries that do not load
// on the JVM. It hosts the app's native modules as React Native does, with no JavaScript engine.
package com.facebook.react;

import android.app.Application;

import java.util.List;

/**
 * Holds the one ReactInstanceManager of the application, made from getPackages() on first use.
 */
public abstract class ReactNativeHost {

    private final Application mApplication;
    private ReactInstanceManager mReactInstanceManager;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    public ReactInstanceManager getReactInstanceManager() {
        if (mReactInstanceManager == null) {
            mReactInstanceManager = new ReactInstanceManager(mApplication, getPackages());
        }
        return mReactInstanceManager;
    }

    protected final Application getApplication() {
        return mApplication;
    }

    public abstract boolean getUseDeveloperSupport();

    protected abstract List<ReactPackage> getPackages();

    protected String getJSMainModuleName() {
        return "index.android";
    }
}
