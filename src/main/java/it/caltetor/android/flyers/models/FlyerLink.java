/*
 * Link target of a flyer area: an id and its URL.
 */
package it.caltetor.android.flyers.models;

import java.io.Serializable;

public class FlyerLink implements Serializable {

    public String id;
    public String url;
}
