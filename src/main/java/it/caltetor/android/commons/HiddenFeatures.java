/*
 * Contract for asking whether hidden features are visible and for revealing them.
 */
package it.caltetor.android.commons;

public interface HiddenFeatures {

    boolean areHiddenFeaturesVisible();

    void showHiddenFeatures();
}
