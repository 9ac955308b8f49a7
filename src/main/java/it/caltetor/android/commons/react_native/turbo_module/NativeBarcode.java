/*
 * Lets JavaScript launch the barcode scanner screen as a new activity, started from the foreground
 * activity, under the module name "Barcode".
 */
package it.caltetor.android.commons.react_native.turbo_module;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import it.caltetor.android.barcode.BarcodeScannerActivity;
import it.caltetor.android.commons.react_native.ReactNativeModule;

import javax.annotation.Nonnull;

public class NativeBarcode extends ReactNativeModule implements TurboModule {

    public static final String NAME = "Barcode";

    public NativeBarcode(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nonnull
    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Resolves only whether the launch was attempted. It resolves true right after startActivity
     * returns, not when a scan finishes, and no scanned value flows back through this promise. It
     * resolves false when there is no foreground activity, so this promise is never rejected.
     */
    @ReactMethod
    public void open(Promise promise) {
        Activity activity = getForegroundActivity();
        if (activity != null) {
            activity.startActivity(new Intent(activity, BarcodeScannerActivity.class));
            promise.resolve(true);
        } else {
            promise.resolve(false);
        }
    }

}
