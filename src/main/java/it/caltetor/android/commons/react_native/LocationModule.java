/*
 * React Native module that gets one fresh location from the fused location provider and resolves
 * it to JavaScript as a map of latitude and longitude strings. getCurrentLocation builds a
 * request, asks the client for a single current location, and settles the promise from the task's
 * listeners.
 */
package it.caltetor.android.commons.react_native;

import android.location.Location;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.google.android.gms.location.CurrentLocationRequest;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Priority;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class LocationModule extends ReactNativeModule {

    /**
     * Map keys for the result of writableMapWith.
     */
    public static final String LATITUDE_KEY = "latitude";
    public static final String LONGITUDE_KEY = "longitude";
    private final FusedLocationProviderClient fusedLocationClient;

    public LocationModule(ReactApplicationContext reactContext, FirebaseCrashlytics firebaseCrashlytics, FusedLocationProviderClient fusedLocationClient) {
        super(reactContext);
        this.fusedLocationClient = fusedLocationClient;
    }

    @Override
    public String getName() {
        return this.getClass().getSimpleName();
    }

    @ReactMethod
    public void getCurrentLocation(Promise promise) {
        CurrentLocationRequest currentLocationRequest = getLocationRequest();
        // No cancellation token is passed, so the request cannot be cancelled from here.
        fusedLocationClient.getCurrentLocation(currentLocationRequest, null)
                .addOnSuccessListener(location -> {
                            // A successful task can still yield a null location; it is rejected
                            // exactly like a failure, so JavaScript sees one code for both.
                            if (location != null) {
                                promise.resolve(writableMapWith(location));
                            } else {
                                promise.reject("location null", "location null");
                            }
                        }
                )
                .addOnFailureListener(e -> promise.reject("location null", "location null"));
    }

    private CurrentLocationRequest getLocationRequest() {
        // A max update age of 0 refuses any cached location and demands a new reading.
        return new CurrentLocationRequest.Builder()
                .setPriority(Priority.PRIORITY_HIGH_ACCURACY)
                .setMaxUpdateAgeMillis(0)
                .build();
    }

    private WritableMap writableMapWith(Location location) {
        WritableMap result = Arguments.createMap();
        // Coordinates go out as strings, e.g. 45.4642 becomes "45.4642".
        result.putString(LATITUDE_KEY, String.valueOf(location.getLatitude()));
        result.putString(LONGITUDE_KEY, String.valueOf(location.getLongitude()));
        return result;
    }
}
