/*
 * Pairs a place id with its display name; MY_POSITION_ID is the id used for the "my position"
 * entry instead of a real place.
 */
package it.caltetor.android.flyers.models;

public class Place {
    public static final String MY_POSITION_ID = "-1";
    public String id;
    public String featureName;

    public Place(String id, String featureName) {
        this.id = id;
        this.featureName = featureName;
    }
}
