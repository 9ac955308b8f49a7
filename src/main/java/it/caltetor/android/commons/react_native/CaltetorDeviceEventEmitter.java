/*
 * Sends named events from native code to React Native JavaScript through the RCTDeviceEventEmitter
 * given at construction. Each send method emits one fixed event name with a null payload, so
 * JavaScript listeners receive only the event name.
 */
package it.caltetor.android.commons.react_native;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import it.caltetor.android.favourites.models.FavouriteOffer;

import java.util.List;

public class CaltetorDeviceEventEmitter {

    private final DeviceEventManagerModule.RCTDeviceEventEmitter mDeviceEventEmitter;

    /**
     * All three send methods go through this one emitter.
     */
    public CaltetorDeviceEventEmitter(DeviceEventManagerModule.RCTDeviceEventEmitter deviceEventEmitter) {
        mDeviceEventEmitter = deviceEventEmitter;
    }

    public void sendHomeDidBecomeVisibleEvent() {
        mDeviceEventEmitter.emit("HomeDidBecomeVisible", null);
    }

    public void sendSuggestionsDidBecomeVisibleEvent() {
        mDeviceEventEmitter.emit("SuggestionsDidBecomeVisible", null);
    }

    public void sendFavouritesChangedEvent(List<FavouriteOffer> favouriteOffers) {
        mDeviceEventEmitter.emit("FavouritesChanged", null);
    }
}
