/*
 * One rectangular, tappable region of a flyer page, together with its offer or link. The
 * coordinates array holds left, top, right and bottom at indexes 0 to 3, and the getters throw if
 * it is shorter than that. Taps compare them against percentages of the image.
 */
package it.caltetor.android.flyers.models;

import java.io.Serializable;

public class FlyerArea implements Serializable {

    private static final int LEFT = 0;
    private static final int TOP = 1;
    private static final int RIGHT = 2;
    private static final int BOTTOM = 3;
    public double[] coordinates;
    public FlyerOffer offer;
    public FlyerLink link;

    public double getLeft() {
        return coordinates[LEFT];
    }

    public double getTop() {
        return coordinates[TOP];
    }

    public double getRight() {
        return coordinates[RIGHT];
    }

    public double getBottom() {
        return coordinates[BOTTOM];
    }
}
