package it.caltetor.android.flyers.models;

import java.io.Serializable;
import java.util.Objects;

/**
 * The offer a flyer area shows; its screen loads it by id.
 */
public class FlyerOffer implements Serializable {

    public String id;

    /**
     * The same offer, wherever it was read from: offers are told apart by id.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof FlyerOffer && Objects.equals(id, ((FlyerOffer) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
