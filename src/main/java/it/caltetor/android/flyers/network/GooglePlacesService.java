/*
 * Wraps the two callback-based requests in RxJava Singles. Each Single.create builds and executes
 * a request when subscribed. The anonymous subclass forwards the request's success or failure
 * callback to the observer, so every subscription launches its own network call.
 */
package it.caltetor.android.flyers.network;

import android.content.Context;
import android.location.Address;

import io.reactivex.Single;

import it.caltetor.android.flyers.models.Place;

import java.util.ArrayList;

public class GooglePlacesService {

    private final GooglePlacesApi mGooglePlacesApi;
    private final Context mContext;

    public GooglePlacesService(Context context, GooglePlacesApi api) {
        mContext = context;
        mGooglePlacesApi = api;
    }


    public Single<ArrayList<Place>> requestLocationSuggest(String query) {
        // Subscribing twice runs the autocomplete twice; nothing here caches the result.
        return Single.create(singleObserver -> new LocationSuggestionsRequest(mContext, query, mGooglePlacesApi) {
            @Override
            protected void onRequestFailure(Throwable e) {
                // In RxJava, an error emitted after disposal goes to the global error handler,
                // which by default crashes, so errors are only passed on while the observer is
                // still subscribed.
                if (!singleObserver.isDisposed()) {
                    singleObserver.onError(e);
                }
            }

            @Override
            public void onResponse(ArrayList<Place> response) {
                singleObserver.onSuccess(response);
            }
        }.execute());
    }

    /**
     * Returns the position address
     */
    public Single<Address> requestForPlaceAddress(Place place) {
        return Single.create(singleObserver -> new PlaceAddressRequest(mContext, place, mGooglePlacesApi) {
            @Override
            protected void onRequestFailure(Throwable e) {
                if (!singleObserver.isDisposed()) {
                    // The original exception is replaced by a generic "Geocoding error", so
                    // subscribers cannot tell a network failure from a missing result.
                    singleObserver.onError(new Throwable("Geocoding error"));
                }
            }

            @Override
            protected void onRequestSuccess(Address response) {
                // A Single cannot carry null, so a null Address is reported as the same geocoding
                // error.
                if (response == null) {
                    if (!singleObserver.isDisposed()) {
                        singleObserver.onError(new Throwable("Geocoding error"));
                    }
                } else {
                    singleObserver.onSuccess(response);
                }
            }
        }.execute());
    }
}
