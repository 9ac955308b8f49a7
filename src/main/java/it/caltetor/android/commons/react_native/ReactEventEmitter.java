/*
 * Sends named events to JS through React's device event emitter. The event name is each
 * EventName's string value and the optional map is the payload.
 */
package it.caltetor.android.commons.react_native;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import javax.annotation.Nullable;

public class ReactEventEmitter {

    private final DeviceEventManagerModule.RCTDeviceEventEmitter mDeviceEventEmitter;

    public ReactEventEmitter(DeviceEventManagerModule.RCTDeviceEventEmitter deviceEventEmitter) {
        this.mDeviceEventEmitter = deviceEventEmitter;
    }

    /**
     * params may be null, which sends the event with no payload.
     */
    public void sendEvent(EventName eventName, @Nullable WritableMap params) {
        mDeviceEventEmitter.emit(eventName.getValue(), params);
    }

}
