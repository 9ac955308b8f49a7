/*
 * Forwards an activity's lifecycle, key and back events to the application-wide
 * ReactInstanceManager. Every forward is skipped when the application returns no manager. The
 * owning activity must call these methods from its matching callbacks so React knows which host is
 * active.
 */
package it.caltetor.android.commons.react_native;

import android.content.Intent;
import android.view.KeyEvent;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.devsupport.DoubleTapReloadRecognizer;

import it.caltetor.android.CaltetorApplication;
import it.caltetor.android.commons.CaltetorActivity;

public class ReactActivityDelegate {

    private final CaltetorActivity mActivity;
    private final ReactInstanceManager mReactInstanceManager;
    private final DoubleTapReloadRecognizer mDoubleTapReloadRecognizer = new DoubleTapReloadRecognizer();

    public ReactActivityDelegate(CaltetorActivity mainActivity) {
        this.mActivity = mainActivity;
        // The manager is read once, at construction, from the application context cast to
        // CaltetorApplication.
        this.mReactInstanceManager = ((CaltetorApplication) mActivity.getApplicationContext()).getReactInstanceManager();
    }

    public void onPause() {

        if (mReactInstanceManager != null) {
            // An AssertionError thrown by onHostPause is swallowed, so the activity's pause
            // continues.
            try {
                mReactInstanceManager.onHostPause(
                        this.mActivity);
            } catch (AssertionError ignore) {
            }
        }
    }

    public void onNewIntent(Intent intent) {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onNewIntent(intent);
        }
    }

    public void onResume() {
        if (mReactInstanceManager != null) {
            // The activity is passed twice: once as the host, and once as the handler React calls
            // when JavaScript does not consume a back press.
            mReactInstanceManager.onHostResume(
                    this.mActivity, mActivity);
        }
    }

    public void onDestroy() {

        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(
                    this.mActivity);
        }
    }

    /**
     * Returns true when the event was consumed. The menu key opens the developer options dialog,
     * and a double tap of R reloads the JavaScript bundle.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && this.mReactInstanceManager != null) {

            this.mReactInstanceManager.showDevOptionsDialog();
            return true;
        } else {

            boolean didDoubleTapR = Assertions.assertNotNull(mDoubleTapReloadRecognizer)
                    .didDoubleTapR(event.getKeyCode(), this.mActivity.getCurrentFocus());
            if (didDoubleTapR && this.mReactInstanceManager != null) {

                this.mReactInstanceManager.getDevSupportManager().handleReloadJS();
                return true;
            }
        }

        return false;
    }

    /**
     * Without a manager, the back press goes straight to the activity's own back handling.
     */
    public void onBackPressed() {

        if (mReactInstanceManager != null)
            this.mReactInstanceManager.onBackPressed();
        else
            this.mActivity.onBackPressed();
    }
}
