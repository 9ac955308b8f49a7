// Stand-in for React Native (react-android), whose bridge needs native libraries that do not load
// on the JVM. It hosts the app's native modules as React Native does, with no JavaScript engine.
package com.facebook.react.shell;

import com.facebook.react.ReactPackage;

/**
 * React Native's core modules and views serve its JS runtime and renderer, neither of which runs
 * here, so this package adds none.
 */
public class MainReactPackage implements ReactPackage {
}
