// Stand-in for React Native (react-android), whose bridge needs native libraries that do not load
// on the JVM. It hosts the app's native modules as React Native does, with no JavaScript engine.
package com.facebook.react.defaults;

/**
 * The new architecture is never loaded here, so Fabric stays off.
 */
public final class DefaultNewArchitectureEntryPoint {

    private DefaultNewArchitectureEntryPoint() {
    }

    public static boolean getFabricEnabled() {
        return false;
    }
}
