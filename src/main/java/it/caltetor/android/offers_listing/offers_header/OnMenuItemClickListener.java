/*
 * Callback that receives the string value of a chosen menu entry.
 */
package it.caltetor.android.offers_listing.offers_header;

public interface OnMenuItemClickListener {
    void onItemClick(String value);
}
