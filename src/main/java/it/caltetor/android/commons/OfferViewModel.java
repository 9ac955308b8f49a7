/*
 * Pairs an offer with whether it is a favourite. Both values are fixed when the object is
 * constructed.
 */
package it.caltetor.android.commons;

import it.caltetor.android.models.Offer;

public class OfferViewModel {
    private final Offer mOffer;
    private boolean mIsFavourite;

    public OfferViewModel(Offer offer, boolean isFavourite) {
        mOffer = offer;
        mIsFavourite = isFavourite;
    }

    public Offer getOffer() {
        return mOffer;
    }

    public boolean isFavourite() {
        return mIsFavourite;
    }
}
