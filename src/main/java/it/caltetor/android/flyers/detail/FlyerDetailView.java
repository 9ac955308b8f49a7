/*
 * Screen states the presenter drives: spinner, loaded catalogue or connection error.
 */
package it.caltetor.android.flyers.detail;

import it.caltetor.android.flyers.models.Flyer;

public interface FlyerDetailView {

    void showConnectionError();

    void showCatalogue(Flyer flyer);

    void showLoadingSpinner();
}
