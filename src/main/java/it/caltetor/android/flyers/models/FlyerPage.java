/*
 * One flyer page: the address of its image and its tappable areas. getAreaInPercentage returns the
 * first area, in list order, whose edges enclose the point (edges count as inside), or null when
 * none does.
 */
package it.caltetor.android.flyers.models;

import android.net.Uri;

import java.io.Serializable;
import java.util.ArrayList;

public class FlyerPage implements Serializable {

    public String image;
    public ArrayList<FlyerArea> areas;

    public Uri getImageUri() {
        return Uri.parse(image);
    }

    public FlyerArea getAreaInPercentage(float pX, float pY) {
        for (FlyerArea area : areas) {
            if (area.getLeft() <= pX && area.getRight() >= pX) {
                if (area.getTop() <= pY && area.getBottom() >= pY) {
                    return area;
                }
            }
        }
        return null;
    }
}
