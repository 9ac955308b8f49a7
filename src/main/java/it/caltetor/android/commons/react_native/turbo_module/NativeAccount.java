/*
 * Exposes one JavaScript-callable login action under the module name "Account" and hands it off to
 * an injected GoogleLoginUtils. The module never settles the promise itself. It passes both the
 * promise and the current foreground activity on, so completion depends entirely on that helper.
 */
package it.caltetor.android.commons.react_native.turbo_module;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import it.caltetor.android.commons.react_native.ReactNativeModule;
import it.caltetor.android.login.GoogleLoginUtils;

import javax.annotation.Nonnull;

public class NativeAccount extends ReactNativeModule implements TurboModule {

    public static final String NAME = "Account";
    private final GoogleLoginUtils googleLoginUtils;

    public NativeAccount(ReactApplicationContext reactContext, GoogleLoginUtils googleLoginUtils) {
        super(reactContext);
        this.googleLoginUtils = googleLoginUtils;
    }

    @Nonnull
    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void doGoogleLogin(Promise promise) {
        // The activity is forwarded exactly as returned, possibly null, with no check here.
        googleLoginUtils.doGoogleLogin(promise, getForegroundActivity());
    }

}
