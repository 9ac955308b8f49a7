/*
 * Receives the flyer area under a single tap on an unzoomed page.
 */
package it.caltetor.android.flyers.detail;

import it.caltetor.android.flyers.models.FlyerArea;

public interface OnFlyerAreaTapListener {

    void onFlyerAreaTap(FlyerArea flyerArea);
}
