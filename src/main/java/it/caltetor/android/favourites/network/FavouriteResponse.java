/*
 * Carries the favourites list, which Gson fills by the field name when
 * FavouriteResponseTypeAdapter binds the nested object.
 */
package it.caltetor.android.favourites.network;

import it.caltetor.android.favourites.models.FavouriteOffer;

import java.util.List;

public class FavouriteResponse {

    public List<FavouriteOffer> favourite;

    public FavouriteResponse(List<FavouriteOffer> always) {
        favourite = always;
    }
}
