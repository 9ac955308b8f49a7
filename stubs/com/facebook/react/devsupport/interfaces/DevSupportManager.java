// Stand-in for React Native (react-android), whose bridge needs native libraries that do not load
// on the JVM. It hosts the app's native modules as React Native does, with no JavaScript engine.
package com.facebook.react.devsupport.interfaces;

/**
 * The developer tools. The app turns developer support off, so no bundle is reloaded.
 */
public interface DevSupportManager {

    void handleReloadJS();
}
