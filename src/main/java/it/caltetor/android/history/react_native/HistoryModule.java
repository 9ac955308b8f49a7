/*
 * Connects two stores, saved search queries and saved history entries, to React Native. Getters
 * turn store data into a WritableArray and resolve the promise with it. Setters hand values
 * straight to the stores. History entries are string maps: on the way out each map becomes a
 * Bundle so Arguments.fromList can turn it into a JS object, and on the way in the JS array is
 * unpacked back into maps before saving.
 */
package it.caltetor.android.history.react_native;

import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;

import it.caltetor.android.history.History;
import it.caltetor.android.history.Searches;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

public class HistoryModule extends BaseJavaModule {

    private final Searches searches;
    private final History history;

    public HistoryModule(Searches searches, History history) {
        this.searches = searches;
        this.history = history;
    }

    @Nonnull
    @Override
    public String getName() {
        // JS looks the module up by this simple class name, "HistoryModule".
        return getClass().getSimpleName();
    }

    @ReactMethod
    public void getSearches(Promise promise) {
        WritableArray result = Arguments.fromList(searches.get());
        promise.resolve(result);
    }

    @ReactMethod
    public void addSearch(String query) {
        searches.save(query);
    }

    @ReactMethod
    public void deleteSearch(String query) {
        searches.delete(query);
    }

    @ReactMethod
    public void getHistory(Promise promise) {
        WritableArray result = Arguments.fromList(adaptList(history.get()));
        promise.resolve(result);
    }

    @ReactMethod
    public void saveHistory(ReadableArray bookmarks, Promise promise) {
        List<Map<String, String>> bookmarksAux = new ArrayList<>();
        // The double cast through a raw ArrayList treats each element as a HashMap without a
        // compile-time check; any element that is not a map throws ClassCastException when the
        // loop reaches it.
        for (HashMap map : (ArrayList<HashMap>) (ArrayList) bookmarks.toArrayList()) {
            bookmarksAux.add(map);
        }
        history.save(bookmarksAux);
        // Resolves true only after save has returned, so JS can wait for the write.
        promise.resolve(true);
    }

    @ReactMethod
    public void deleteHistory(Promise promise) {
        history.delete();
        promise.resolve(true);
    }

    /**
     * Copies each map into its own Bundle with the same keys, e.g. {title=a} becomes a Bundle with
     * title "a"; an empty list yields an empty list.
     */
    private List<Bundle> adaptList(List<Map<String, String>> mapList) {
        List<Bundle> result = new ArrayList<>();
        for (Map<String, String> map : mapList) {
            Bundle bundle = new Bundle();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            result.add(bundle);
        }
        return result;
    }
}
