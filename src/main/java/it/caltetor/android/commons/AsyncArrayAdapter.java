/*
 * Base class for list adapters that fill themselves from a background request. refreshData runs
 * the subclass's getData off the main thread and sends the result to onRequestSuccess or
 * onRequestFailure. Those handlers update the rows and the loadingStatus and errorStatus flags,
 * then notify the list once. Rows are kept twice, in ArrayAdapter's own list and in the public
 * items list.
 */
package it.caltetor.android.commons;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import it.caltetor.android.network.AsyncWebRequest;

import java.util.ArrayList;

public abstract class AsyncArrayAdapter<E> extends ArrayAdapter<E> {

    /**
     * Shadow copy of the rows. reset clears it together with ArrayAdapter's list, but a failed
     * request clears only ArrayAdapter's list.
     */
    public ArrayList<E> items;
    public boolean loadingStatus;
    public boolean errorStatus;
    public int listViewItemResource;
    private AsyncWebRequest<ArrayList<E>> refreshDataRequest;
    private Context context;
    /**
     * When false, each successful request appends to the existing rows, as in paging. When true,
     * the old rows are replaced.
     */
    private boolean clearItemsAfterRequest;

    public AsyncArrayAdapter(Context context, int listViewItem, boolean clearItemsAfterRequest) {
        super(context, listViewItem);
        items = new ArrayList<>();
        this.context = context;
        listViewItemResource = listViewItem;
        this.clearItemsAfterRequest = clearItemsAfterRequest;
        this.errorStatus = false;
        this.loadingStatus = false;
        setNotifyOnChange(false);
    }

    @Override
    public void notifyDataSetChanged() {
        // ArrayAdapter turns notify-on-change back on here, so it is switched off again to keep
        // each add() from firing its own update.
        super.notifyDataSetChanged();
        // disable observer to work with endless mode
        setNotifyOnChange(false);
    }

    /**
     * Any request still running is cancelled before a new one starts. loadingStatus is true until
     * one of the handlers below clears it.
     */
    public void refreshData() {
        if (refreshDataRequest != null) {
            refreshDataRequest.cancel();
        }

        loadingStatus = true;
        setNotifyOnChange(false);

        refreshDataRequest = new AsyncWebRequest<ArrayList<E>>(context) {
            @Override
            protected ArrayList<E> doInBackground() throws Exception {
                return AsyncArrayAdapter.this.getData();
            }

            @Override
            public void onRequestFailure(Throwable exception) {
                AsyncArrayAdapter.this.onRequestFailure(exception);
            }

            @Override
            public void onRequestSuccess(ArrayList<E> result) {
                AsyncArrayAdapter.this.onRequestSuccess(result);
            }
        };

        refreshDataRequest.execute();
    }

    protected void onRequestFailure(Throwable exception) {
        Log.e(getClass().getSimpleName(), exception.getMessage(), exception);
        clear();
        errorStatus = true;
        loadingStatus = false;
        notifyDataSetChanged();
    }

    /**
     * Rows are added one by one with notification off, and the list is notified a single time at
     * the end.
     */
    protected void onRequestSuccess(ArrayList<E> items) {
        if (clearItemsAfterRequest) {
            reset();
        }

        for (E item : items) {
            add(item);
            this.items.add(item);
        }

        errorStatus = false;
        loadingStatus = false;
        notifyDataSetChanged();
    }

    public void reset() {
        clear();
        items.clear();
    }

    public boolean requestEndedSuccessfully() {
        return !loadingStatus && !errorStatus;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated only when there is no recycled view; otherwise the recycled view
        // is filled by getItemView.
        if (convertView == null) {
            convertView = inflater.inflate(listViewItemResource, parent, false);
        }

        E item = getItem(position);
        return getItemView(item, position, convertView, parent);
    }

    public abstract ArrayList<E> getData() throws Exception;

    public abstract View getItemView(E item, int position, View convertView, ViewGroup parent);
}
