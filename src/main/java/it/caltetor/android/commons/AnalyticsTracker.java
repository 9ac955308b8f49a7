/*
 * Tells the JavaScript side that a screen became visible by sending a device event whose payload
 * holds the given name under the screenName key.
 */
package it.caltetor.android.commons;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import it.caltetor.android.commons.react_native.EventName;
import it.caltetor.android.commons.react_native.ReactEventEmitter;

public class AnalyticsTracker {

    public static final String SCREEN_NAME_PARAM = "screenName";

    private final ReactEventEmitter reactEventEmitter;

    public AnalyticsTracker(ReactEventEmitter reactEventEmitter) {
        this.reactEventEmitter = reactEventEmitter;
    }

    public void trackScreenView(String screenName) {
        WritableMap properties = Arguments.createMap();
        properties.putString(SCREEN_NAME_PARAM, screenName);
        // The event name is the string value of SCREEN_DID_BECOME_VISIBLE_EVENT, which
        // ReactEventEmitter passes to React's emitter.
        reactEventEmitter.sendEvent(EventName.SCREEN_DID_BECOME_VISIBLE_EVENT, properties);
    }

}
