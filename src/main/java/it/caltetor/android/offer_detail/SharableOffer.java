/*
 * Contract for offers that build their own share text and subject from a Context.
 */
package it.caltetor.android.offer_detail;

import android.content.Context;

public interface SharableOffer {
    String getShareText(Context context);

    String getShareSubject(Context context);
}
