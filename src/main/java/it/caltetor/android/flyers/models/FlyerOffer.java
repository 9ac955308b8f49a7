package it.caltetor.android.flyers.models;

import java.io.Serializable;

/**
 * The offer a flyer area shows; its screen loads it by id.
 */
public class FlyerOffer implements Serializable {

    public String id;
}
