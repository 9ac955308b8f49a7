/*
 * Exposes a React Native bridge method that opens the reviews screen for a product variation,
 * passing its identifiers to the new activity as intent extras.
 */
package it.caltetor.android.product_variation_detail.react_native;

import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import it.caltetor.android.product_variation_detail.ProductVariationReviewsActivity;

public class ProductVariationDetailModule extends ReactContextBaseJavaModule {

    public ProductVariationDetailModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript reaches this module by its simple class name, ProductVariationDetailModule,
        // so renaming the class changes the name the JS side must use.
        return this.getClass().getSimpleName();
    }

    @ReactMethod
    public void tapOnProductVariationRating(String productVariationFpn, String productVariationName, String productPuid) {
        Intent intent = new Intent(getCurrentActivity(), ProductVariationReviewsActivity.class);
        // The variation name goes under FPN_TITLE, and the receiving activity has to read these
        // same three keys.
        intent.putExtra("FPN_KEY", productVariationFpn);
        intent.putExtra("FPN_TITLE", productVariationName);
        intent.putExtra("PUID_KEY", productPuid);
        getCurrentActivity().startActivity(intent);
    }
}
