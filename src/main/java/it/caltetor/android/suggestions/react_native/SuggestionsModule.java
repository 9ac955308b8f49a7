/*
 * React Native bridge module through which the suggestions screen navigates. Submitting a query
 * opens ResultsActivity with the term, and picking a product opens OffersListActivity with its fpn
 * and name. A submit from the standalone SuggestionsActivity also finishes that activity, so going
 * back from results does not return to it.
 */
package it.caltetor.android.suggestions.react_native;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import it.caltetor.android.offers_listing.OffersListActivity;
import it.caltetor.android.offers_listing.ResultsActivity;
import it.caltetor.android.suggestions.SuggestionsActivity;

public class SuggestionsModule extends ReactContextBaseJavaModule {
    public SuggestionsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void tapOnSubmitSearch(String searchTerm) {
        // When suggestions are embedded in another activity, that host is kept and results open on
        // top of it.
        if (this.getCurrentActivity() instanceof SuggestionsActivity) {
            finishCurrentActivity();
        }
        Intent intent = new Intent(getCurrentActivity(), ResultsActivity.class);
        // The key is the plain string "query", and ResultsActivity has to read that same key.
        intent.putExtra("query", searchTerm);
        getCurrentActivity().startActivity(intent);
    }

    @ReactMethod
    public void tapOnProductSuggestion(String fpn, String productName) {
        Intent intent = new Intent(getCurrentActivity(), OffersListActivity.class);
        intent.putExtra("fpn", fpn);
        intent.putExtra("fpn_title", productName);
        getCurrentActivity().startActivity(intent);
    }

    private void finishCurrentActivity() {
        Activity activity = this.getCurrentActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public String getName() {
        // JavaScript reaches the module as SuggestionsModule, taken from the class name.
        return this.getClass().getSimpleName();
    }
}
