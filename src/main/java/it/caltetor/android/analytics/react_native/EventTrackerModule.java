/*
 * React Native module that lets JavaScript log analytics events. trackEvent wraps the name and
 * attribute map in an RNAnalyticsEvent and sends it straight to the Firebase tracker, so the same
 * formatting applies.
 */
package it.caltetor.android.analytics.react_native;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import it.caltetor.android.analytics.events.RNAnalyticsEvent;
import it.caltetor.android.analytics.firebase.FAEventTracker;
import it.caltetor.android.commons.react_native.ReactNativeModule;

import java.util.HashMap;

public class EventTrackerModule extends ReactNativeModule {

    private final FAEventTracker faEventTracker;

    public EventTrackerModule(ReactApplicationContext reactContext, FirebaseCrashlytics firebaseCrashlytics, FAEventTracker faEventTracker) {
        super(reactContext);
        this.faEventTracker = faEventTracker;
    }

    @Override
    public String getName() {
        // The simple class name, EventTrackerModule, is the name JavaScript uses to reach this
        // module.
        return this.getClass().getSimpleName();
    }

    @ReactMethod
    public void trackEvent(String eventName, ReadableMap attrMap) {
        // A null map from JavaScript becomes an empty map.
        HashMap<String, Object> attributes = (attrMap != null) ? attrMap.toHashMap() : new HashMap<>();
        faEventTracker.track(new RNAnalyticsEvent(eventName, attributes));
    }

}
