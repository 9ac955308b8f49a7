/*
 * Adds paging and placeholder rows to AsyncArrayAdapter. Positions past the loaded rows show an
 * error, loading or empty placeholder. Drawing that placeholder row while the last request ended
 * with rows loaded moves currentPage forward and starts the next request, so scrolling to the end
 * loads more. Subclasses override hasNextPage to allow more pages, and read currentPage in
 * getData.
 */
package it.caltetor.android.commons;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.caltetor.android.R;

public abstract class ListViewAsyncArrayAdapter<E> extends AsyncArrayAdapter<E> {

    protected int currentPage;
    private int emptyPlaceholderLayout;

    public ListViewAsyncArrayAdapter(Activity activity, int listViewItem, int emptyPlaceholderLayout) {
        this(activity, listViewItem, emptyPlaceholderLayout, false);
    }

    public ListViewAsyncArrayAdapter(Activity activity, int listViewItem, int emptyPlaceholderLayout, boolean clearDataAfterRefresh) {
        super(activity, listViewItem, clearDataAfterRefresh);
        currentPage = 1;
        this.emptyPlaceholderLayout = emptyPlaceholderLayout;
    }

    /**
     * Empty or failed lists show one placeholder row. With a next page there is one extra loading
     * row; for example, 20 offers give 21, and row 20 is the placeholder. The row stays while that
     * page loads: currentPage already counts it then, so hasNextPage() may be false.
     */
    @Override
    public int getCount() {
        if (isEmpty() || errorStatus) {
            return 1;
        }

        return hasNextPage() || (loadingStatus && currentPage > 1)
                ? getOffersViewedCount() + 1
                : getTotalOffersCount();
    }

    /**
     * Both this and getOffersViewedCount return the rows actually held, without placeholder rows.
     */
    public int getTotalOffersCount() {
        return super.getCount();
    }

    private int getOffersViewedCount() {
        return super.getCount();
    }

    @Override
    public boolean isEmpty() {
        return getOffersViewedCount() == 0;
    }

    @Override
    public int getViewTypeCount() {
        // The extra view type stands for placeholder rows, which use IGNORE_ITEM_VIEW_TYPE so they
        // are never recycled into offer rows.
        return super.getViewTypeCount() + 1;
    }

    private boolean isPlaceHolderPosition(int position) {
        return position >= getOffersViewedCount();
    }

    @Override
    public int getItemViewType(int position) {
        return isPlaceHolderPosition(position)
                ? IGNORE_ITEM_VIEW_TYPE
                : super.getItemViewType(position);
    }

    protected View getPlaceholderView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (errorStatus) {
            // placeholder shown when the app isn't connected to the network
            return inflater.inflate(R.layout.no_connection_placeholder, null);
        } else if (loadingStatus) {
            return inflater.inflate(R.layout.loading, null);
        } else if (isEmpty()) {
            return getEmptyPlaceholderView(inflater);
        }
        // Returns null when no error, loading or empty state applies.
        return null;
    }

    protected View getEmptyPlaceholderView(LayoutInflater inflater) {
        return inflater.inflate(emptyPlaceholderLayout, null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isPlaceHolderPosition(position)) {
            // Paging starts only after a finished, error-free request that left rows. With an
            // empty list, position 0 is the placeholder and no further page is requested.
            if (requestEndedSuccessfully() && !isEmpty()) {
                currentPage++;
                refreshData();
            }
            return getPlaceholderView();
        } else {
            return super.getView(position, convertView, parent);
        }
    }

    @Override
    public boolean isEnabled(int position) {
        // Placeholder rows cannot be clicked: with 20 rows loaded, positions 0 to 19 are enabled
        // and row 20 is not.
        return position < getOffersViewedCount();
    }

    protected boolean hasNextPage() {
        // By default there is only one page, so no loading row is added.
        return false;
    }
}
