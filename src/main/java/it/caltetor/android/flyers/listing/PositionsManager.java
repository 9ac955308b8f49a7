/*
 * Keeps the chosen position in SharedPreferences as float latitude and longitude plus a place
 * name, and makes new positions from a device fix, a text query or a selected place. Each source
 * saves through saveFlyersLastPosition before it signals success, so callers read the result back
 * with getLastKnownLocation and getLastKnownLocationName. Device fixes use the fused provider when
 * Play services report SUCCESS and LocationManager's best enabled provider otherwise. Both wrap
 * callback APIs in an RxJava Single and, whenever they register a listener, remove it on the first
 * fix or on disposal.
 */
package it.caltetor.android.flyers.listing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import it.caltetor.android.flyers.models.Place;
import it.caltetor.android.flyers.network.GooglePlacesService;

import java.util.ArrayList;

public class PositionsManager {

    /**
     * Stored as the place name for device fixes, where no geocoded name exists.
     */
    final String mPositionFeatureName;
    final LocationManager mLocationManager;
    static final String SHARED_PREFS_KEY_LAT = "latitude";
    private static final String SHARED_PREFS_KEY_LONG = "longitude";
    private static final String SHARED_PREFS_KEY_LOCATION_NAME = "locationName";
    public static final String TAG = PositionsManager.class.getName();
    private final SharedPreferences mLastPositionSharedPreferences;
    private final FusedLocationProviderClient mFusedLocationClient;
    private final GooglePlacesService mGooglePlacesService;
    private final Context mContext;
    private GoogleApiAvailability mGoogleApiAvailability;

    public PositionsManager(Context context, LocationManager locationManager, String positionFeatureName, SharedPreferences lastPositionSharedPreferences, FusedLocationProviderClient fusedLocationClient, GoogleApiAvailability googleApiAvailability, GooglePlacesService googlePlacesService) {
        mContext = context;
        mLocationManager = locationManager;
        mPositionFeatureName = positionFeatureName;
        mLastPositionSharedPreferences = lastPositionSharedPreferences;
        mFusedLocationClient = fusedLocationClient;
        mGoogleApiAvailability = googleApiAvailability;
        mGooglePlacesService = googlePlacesService;
    }

    /**
     * Builds a Location from the stored floats and uses fixed default coordinates for any missing
     * key.
     */
    public Location getLastKnownLocation() {
        Location lastKnownLocation = new Location("");
        lastKnownLocation.setLatitude(mLastPositionSharedPreferences.getFloat(SHARED_PREFS_KEY_LAT, 45.462734f));
        lastKnownLocation.setLongitude(mLastPositionSharedPreferences.getFloat(SHARED_PREFS_KEY_LONG, 9.177732f));
        return lastKnownLocation;
    }

    /**
     * Backend choice is made on each call, not once at construction.
     */
    public Single<Location> getLastLocation() {
        if (isGooglePlayServicesAvailable()) {
            return getLocationWithFused();
        } else {
            return getLocationWithLocationManager();
        }
    }

    /**
     * Uses the cached fused location when there is one and saves and emits it at once. With no
     * cached fix it starts high-accuracy updates on the main looper, and the callback emits the
     * first one. A failure of the cached lookup becomes onError.
     */
    private Single<Location> getLocationWithFused() {
        return Single.create(singleObserver -> mFusedLocationClient.getLastLocation()
                .addOnSuccessListener(location -> {
                    if (location == null) {
                        LocationRequest locationRequest = getLocationRequest();
                        LocationCallback locationCallback = getLocationCallback(singleObserver);
                        mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
                        // Disposing before the first update stops the updates too.
                        singleObserver.setCancellable(() -> mFusedLocationClient.removeLocationUpdates(locationCallback));
                    } else {
                        saveFlyersLastPosition(location, mPositionFeatureName);
                        singleObserver.onSuccess(location);
                    }
                })
                .addOnFailureListener(singleObserver::onError));
    }

    private LocationCallback getLocationCallback(SingleEmitter<Location> singleObserver) {
        return new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // Removing itself first stops further updates after the first result.
                mFusedLocationClient.removeLocationUpdates(this);
                // With a null result nothing is emitted, and the Single stays pending until it is
                // disposed.
                if (locationResult == null) {
                    Log.d(TAG, "locationResult is still null after requestLocationUpdates, we cannot do anything more :[");
                    return;
                }
                // Each location in the batch is saved, so the batch's last one ends up stored,
                // while the subscriber gets only the first because a Single emitter ignores later
                // onSuccess calls.
                for (Location location : locationResult.getLocations()) {
                    saveFlyersLastPosition(location, mPositionFeatureName);
                    singleObserver.onSuccess(location);
                }
            }
        };
    }

    private LocationRequest getLocationRequest() {
        LocationRequest locationRequest = LocationRequest.create();
        // Intervals of 10 s and at fastest 5 s only matter until the first result, since the
        // callback then removes itself.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return locationRequest;
    }

    /**
     * Lint's permission check is suppressed; in the shown code this path runs only from
     * FlyersFragment.permissionsGranted.
     */
    @SuppressLint("MissingPermission")
    private Single<Location> getLocationWithLocationManager() {
        return Single.create(singleObserver -> {
            Criteria criteria = new Criteria();
            criteria.setSpeedRequired(false);       // Is speed required
            criteria.setBearingRequired(false);     // Is bearing required
            criteria.setAltitudeRequired(false);    // Is altitude required
            // Passing true picks the best provider among those currently enabled.
            String bestProvider = mLocationManager.getBestProvider(criteria, true);
            LocationListener locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    mLocationManager.removeUpdates(this);
                    saveFlyersLastPosition(location, mPositionFeatureName);
                    singleObserver.onSuccess(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) { }

                @Override
                public void onProviderEnabled(String provider) { }

                @Override
                public void onProviderDisabled(String provider) { }
            };
            // Zero minimum time and distance take the first fix as soon as the provider has one;
            // the listener removes itself on that fix.
            mLocationManager.requestLocationUpdates(bestProvider, 0, 0, locationListener);
            // Disposing before the first fix removes the listener too.
            singleObserver.setCancellable(() -> mLocationManager.removeUpdates(locationListener));
        });
    }

    /**
     * Doubles are cut to float, about seven significant digits, so a latitude of 45.123456789
     * comes back near 45.12346. apply() updates the in-memory values at once, so a read right
     * after completion sees the new position.
     */
    final void saveFlyersLastPosition(Location location, String locationName) {
        SharedPreferences.Editor editor = mLastPositionSharedPreferences.edit();
        editor.putFloat(SHARED_PREFS_KEY_LAT, (float) location.getLatitude());
        editor.putFloat(SHARED_PREFS_KEY_LONG, (float) location.getLongitude());
        editor.putString(SHARED_PREFS_KEY_LOCATION_NAME, locationName);
        editor.apply();
    }

    /**
     * Only the first suggestion is geocoded and stored.
     */
    public Completable getPositionFromText(String locationText) {
        return mGooglePlacesService.requestLocationSuggest(locationText)
                .flatMapCompletable(suggestedPlaces -> requestForPlaceAddress(suggestedPlaces.get(0)));
    }

    public Single<ArrayList<Place>> getPositionSuggestions(String locationText) {
        return mGooglePlacesService.requestLocationSuggest(locationText);
    }

    public Completable getPositionFromPlace(Place place) {
        return requestForPlaceAddress(place);
    }

    /**
     * Saves the address's coordinates under its feature name on success; toCompletable drops the
     * address, so callers learn only of completion or failure.
     */
    private Completable requestForPlaceAddress(Place place) {
        return mGooglePlacesService.requestForPlaceAddress(place)
                .doOnSuccess(address -> {
                    Location newCenterLocation = new Location("");
                    newCenterLocation.setLatitude(address.getLatitude());
                    newCenterLocation.setLongitude(address.getLongitude());
                    saveFlyersLastPosition(newCenterLocation, address.getFeatureName());
                })
                .toCompletable();
    }

    private boolean isGooglePlayServicesAvailable() {
        return mGoogleApiAvailability.isGooglePlayServicesAvailable(mContext) == ConnectionResult.SUCCESS;
    }

    /**
     * True when either the GPS or the network provider is enabled; FlyersFragment uses it to
     * choose between a permission request and the settings dialog.
     */
    @SuppressWarnings("deprecation")
    public boolean locationIsAvailable() {
        return mLocationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER)
                || mLocationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    @Nullable
    public String getLastKnownLocationName() {
        return mLastPositionSharedPreferences.getString(SHARED_PREFS_KEY_LOCATION_NAME, null);
    }
}
