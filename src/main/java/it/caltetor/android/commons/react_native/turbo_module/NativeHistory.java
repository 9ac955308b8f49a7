/*
 * Bridges two stores to JavaScript: address searches, added and deleted one address at a time, and
 * History, a list of string-to-string maps saved and cleared as a whole. Incoming JavaScript
 * arrays are turned into Java maps for History. Outgoing maps are converted to Bundles so React
 * Native's Arguments can turn them back into JavaScript objects.
 */
package it.caltetor.android.commons.react_native.turbo_module;

import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import it.caltetor.android.history.History;
import it.caltetor.android.history.Searches;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

public class NativeHistory extends BaseJavaModule implements TurboModule {

    public static final String NAME = "History";
    private final Searches searches;
    private final History history;

    public NativeHistory(Searches searches, History history) {
        this.searches = searches;
        this.history = history;
    }

    @Nonnull
    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void getSearches(Promise promise) {
        promise.resolve(Arguments.fromList(searches.get()));
    }

    @ReactMethod
    public void addSearch(String address) {
        searches.save(address);
    }

    @ReactMethod
    public void deleteSearch(String address) {
        searches.delete(address);
    }

    @ReactMethod
    public void getHistory(Promise promise) {
        promise.resolve(Arguments.fromList(adaptList(history.get())));
    }

    @ReactMethod
    public void saveHistory(final ReadableArray historyItems, final Promise promise) {
        List<Map<String, String>> items = new ArrayList<>();
        // toArrayList turns each JavaScript object into a HashMap. The raw-type cast only relabels
        // the list as maps of strings, so the element type is checked only when each item is
        // assigned in the loop, where a non-object entry would throw ClassCastException. Values
        // are never checked to be strings.
        for (HashMap<String, String> item : (ArrayList<HashMap<String, String>>) (ArrayList) historyItems.toArrayList()) {
            items.add(item);
        }

        history.save(items);
        promise.resolve(true);
    }

    @ReactMethod
    public void deleteHistory(Promise promise) {
        history.delete();
        promise.resolve(true);
    }

    /**
     * Copies each map into its own Bundle with putString, producing one bundle per input map in
     * the same order. An empty input list yields an empty list.
     */
    private List<Bundle> adaptList(final List<Map<String, String>> data) {
        final List<Bundle> bundles = new ArrayList<>();
        for (final Map<String, String> item : data) {
            final Bundle bundle = new Bundle();
            for (Map.Entry<String, String> entry : item.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            bundles.add(bundle);
        }
        return bundles;
    }

}
