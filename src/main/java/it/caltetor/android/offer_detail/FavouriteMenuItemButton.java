/*
 * Keeps a menu item's icon and title in step with a favourite flag. init sets the flag and draws,
 * and toggle flips it and redraws. Until init runs, the item keeps whatever icon and title it had.
 */
package it.caltetor.android.offer_detail;

import android.content.Context;
import android.view.MenuItem;

import it.caltetor.android.R;
import it.caltetor.android.commons_ui.Toggable;

public class FavouriteMenuItemButton implements Toggable {
    private MenuItem mMenuItem;
    private boolean isFavourite;
    private final Context mContext;

    public FavouriteMenuItemButton(Context context, MenuItem menuItem) {
        mMenuItem = menuItem;
        mContext = context;
    }

    public void init(boolean isFavourite) {
        this.isFavourite = isFavourite;
        this.draw();
    }

    private void draw() {
        if (this.isFavourite) {
            this.setFavouriteButtonOn();
        }
        else {
            this.setFavouriteButtonOff();
        }
    }

    private void setFavouriteButtonOff() {
        mMenuItem.setIcon(R.drawable.ic_menu_favourite_off).setTitle(mContext.getString(R.string.menu_item_favourite_add));
    }

    private void setFavouriteButtonOn() {
        mMenuItem.setIcon(R.drawable.ic_menu_favourite_on).setTitle(mContext.getString(R.string.menu_item_favourite_remove));
    }

    @Override
    public void toggle() {
        // Only the local flag and the menu item's look change here.
        this.isFavourite = !this.isFavourite;
        this.draw();
    }
}
