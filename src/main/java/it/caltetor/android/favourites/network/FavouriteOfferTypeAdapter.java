/*
 * Turns a favourite offer into one flat JSON object with fixed lowercase keys. It mixes the
 * favourite's own fields (uuid, search token, notification flag, alert price, read flag) with the
 * id, fpn, price and product name of the offer it wraps, so a favourite must have a non-null offer
 * before it is written.
 */
package it.caltetor.android.favourites.network;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import it.caltetor.android.favourites.models.FavouriteOffer;
import it.caltetor.android.favourites.models.ZombieOffer;
import it.caltetor.android.models.Offer;

import java.io.IOException;

public class FavouriteOfferTypeAdapter extends TypeAdapter<FavouriteOffer> {

    @Override
    public void write(JsonWriter jsonWriter, FavouriteOffer favouriteOffer) throws IOException {
        jsonWriter.beginObject();
        jsonWriter.name("uuid").value(favouriteOffer.uuid);
        jsonWriter.name("offerid").value(favouriteOffer.offer.id);
        jsonWriter.name("fpn").value(favouriteOffer.offer.fpn);
        jsonWriter.name("searchtoken").value(favouriteOffer.searchToken);
        // For a ZombieOffer the "currentprice" key is left out entirely rather than written as
        // null.
        if (!(favouriteOffer.offer instanceof ZombieOffer))
            jsonWriter.name("currentprice").value(favouriteOffer.offer.getPrice());
        jsonWriter.name("notification").value(favouriteOffer.notification);
        jsonWriter.name("priceforalert").value(favouriteOffer.priceForAlert);
        jsonWriter.name("read").value(favouriteOffer.read);
        jsonWriter.name("productname").value(favouriteOffer.offer.productName);
        jsonWriter.endObject();
    }

    @Override
    public FavouriteOffer read(JsonReader jsonReader) {
        Offer offer = new Offer();
        offer.price = "33.0";
        return new FavouriteOffer(offer);
    }
}
