// Stand-in for React Native (react-android), whose bridge needs native libraries that do not load
// on the JVM. It hosts the app's native modules as React Native does, with no JavaScript engine.
package com.facebook.react.devsupport;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Tells a second R key press within 200 ms of the first, outside a text field.
 */
public class DoubleTapReloadRecognizer {

    private static final long DOUBLE_TAP_DELAY = 200;

    private long mFirstTapTime = -1;

    public boolean didDoubleTapR(int keyCode, View view) {
        if (keyCode != KeyEvent.KEYCODE_R || view instanceof EditText) {
            return false;
        }
        long now = SystemClock.uptimeMillis();
        if (mFirstTapTime >= 0 && now - mFirstTapTime <= DOUBLE_TAP_DELAY) {
            mFirstTapTime = -1;
            return true;
        }
        mFirstTapTime = now;
        return false;
    }
}
