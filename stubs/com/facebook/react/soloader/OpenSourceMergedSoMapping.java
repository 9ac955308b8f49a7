// Stand-in for React Native (react-android), whose bridge needs native libraries that do not load
// on the JVM. It hosts the app's native modules as React Native does, with no JavaScript engine.
package com.facebook.react.soloader;

import com.facebook.soloader.ExternalSoMapping;

/**
 * React Native merges its native libraries into one; none ships here, so every name maps to
 * itself and there is no JNI_OnLoad to run.
 */
public final class OpenSourceMergedSoMapping implements ExternalSoMapping {

    public static final OpenSourceMergedSoMapping INSTANCE = new OpenSourceMergedSoMapping();

    private OpenSourceMergedSoMapping() {
    }

    @Override
    public String mapLibName(String input) {
        return input;
    }

    @Override
    public void invokeJniOnload(String libraryName) {
    }
}
