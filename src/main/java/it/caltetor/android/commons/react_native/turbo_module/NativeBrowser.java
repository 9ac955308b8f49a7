/*
 * Opens a URL in the app's internal browser on behalf of JavaScript. It uses the foreground
 * activity as the launch context and an injected InternalBrowser to do the opening. The outcome
 * comes back through the promise: resolved with true on success, rejected otherwise.
 */
package it.caltetor.android.commons.react_native.turbo_module;

import android.app.Activity;
import android.content.ActivityNotFoundException;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import it.caltetor.android.commons.InternalBrowser;
import it.caltetor.android.commons.react_native.ReactNativeModule;

public class NativeBrowser extends ReactNativeModule implements TurboModule {

    public static final String NAME = "Browser";
    private final InternalBrowser internalBrowser;

    public NativeBrowser(ReactApplicationContext reactContext, InternalBrowser internalBrowser) {
        super(reactContext);
        this.internalBrowser = internalBrowser;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void openInternalBrowser(String url, Promise promise) {
        Activity activity = getForegroundActivity();

        // Acts only while an activity is in the foreground, because launching needs one; without
        // one the promise is rejected.
        if (activity != null) {
            // Only ActivityNotFoundException, raised when nothing can handle the launch, becomes a
            // rejection. Any other exception from open is not caught here.
            try {
                internalBrowser.open(activity, url);
                promise.resolve(true);
            } catch (ActivityNotFoundException e) {
                promise.reject(e);
            }
        } else {
            // The code and the message are the same literal, so JavaScript can match on either.
            promise.reject("no activity", "no activity");
        }
    }

}
