/*
 * Gives JS a one-shot lookup of the current location under the module name Location. It asks the
 * fused provider for a fresh high-accuracy fix and resolves with latitude and longitude as
 * strings. If the fix is null or the task fails, it rejects with the same code and message.
 */
package it.caltetor.android.commons.react_native;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;
import com.google.android.gms.location.CurrentLocationRequest;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Priority;

public class NativeLocation extends ReactNativeModule implements TurboModule {

    public static final String NAME = "Location";
    private final FusedLocationProviderClient fusedLocationClient;
    /**
     * Keys of the map JS receives. Their values are strings, not numbers.
     */
    public static final String LATITUDE_KEY = "latitude";
    public static final String LONGITUDE_KEY = "longitude";

    public NativeLocation(@Nullable ReactApplicationContext reactContext, FusedLocationProviderClient fusedLocationClient) {
        super(reactContext);
        this.fusedLocationClient = fusedLocationClient;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod()
    public void getCurrentLocation(Promise promise) {
        // No cancellation token is passed, so the lookup cannot be cancelled. The task completes
        // once, so exactly one of the two listeners settles the promise.
        fusedLocationClient
                .getCurrentLocation(getLocationRequest(), null)
                .addOnSuccessListener(location -> {
                    if(location!= null){
                        promise.resolve(writableMapWith(location));
                    } else {
                        // A null location is rejected just like a failure, so JS cannot tell the
                        // two apart by code or message.
                        promise.reject("location null", "location null");
                    }
                })
                .addOnFailureListener(e -> promise.reject("location null", "location null"));
    }

    private CurrentLocationRequest getLocationRequest() {
        return new CurrentLocationRequest.Builder()
                .setPriority(Priority.PRIORITY_HIGH_ACCURACY)
                .setMaxUpdateAgeMillis(0)
                .build();
    }

    private WritableMap writableMapWith(Location location) {
        WritableMap params = Arguments.createMap();
        // String.valueOf gives the shortest decimal that round-trips, for example 45.4642 becomes
        // "45.4642". Values below 0.001 in size use exponent form, such as 1.0E-4.
        params.putString(LATITUDE_KEY, String.valueOf(location.getLatitude()));
        params.putString(LONGITUDE_KEY, String.valueOf(location.getLongitude()));
        return params;
    }

}
