/*
 * Image button that shows whether an offer is a favourite. When on, it shows the red icon and its
 * tag holds the remove label; when off, it shows the gray icon and the add label. init sets the
 * state and toggle flips it, and both redraw through draw.
 */
package it.caltetor.android.favourites.listing;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import it.caltetor.android.R;
import it.caltetor.android.commons_ui.Toggable;

public class FavouriteListingButton extends ImageView implements Toggable {

    private final Context mContext;
    /**
     * Starts false; no icon is drawn from it until init or toggle runs.
     */
    private boolean isFavourite;

    public FavouriteListingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public void init(boolean isFavourite) {
        this.isFavourite = isFavourite;
        draw();
    }

    private void draw() {
        if (isFavourite) {
            setFavouriteButtonOn();
        } else {
            setFavouriteButtonOff();
        }
    }

    @Override
    public void toggle() {
        isFavourite = !isFavourite;
        draw();
    }

    private void setFavouriteButtonOn() {
        setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_listing_favourite_red));
        setTag(mContext.getString(R.string.menu_item_favourite_remove));
    }

    private void setFavouriteButtonOff() {
        setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_listing_favourite_gray));
        setTag(mContext.getString(R.string.menu_item_favourite_add));
    }

}
