/*
 * Builds CursorAdapters for the location search field's suggestion dropdown. Place results, or a
 * single "my position" entry, are turned into a MatrixCursor with the search-suggestion columns:
 * id, icon resource, label and query value. Both paths end in the same anonymous adapter. That
 * adapter inflates a fresh row view for each position and shows the label and icon. The trailing
 * attribution row is the exception: it gets its own layout and reports itself as not enabled, so
 * it cannot be picked.
 */
package it.caltetor.android.flyers.listing;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.BaseColumns;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import it.caltetor.android.R;
import it.caltetor.android.flyers.models.Place;

import java.util.ArrayList;

/**
 * This class create a {@link androidx.cursoradapter.widget.CursorAdapter} for the location search field
 */
public class SearchFieldCursorAdapterFactory {

    /**
     * Rows are added as plain Object arrays, so each row's values must follow this column order
     * exactly.
     */
    private static final String[] LOCATION_SUGGEST_COLUMNS = new String[]{
            BaseColumns._ID,
            SearchManager.SUGGEST_COLUMN_ICON_1,
            SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_QUERY};
    /**
     * Sentinel stored in the query column to mark the attribution row; isEnabled and newView both
     * test for it.
     */
    private static final String POWERED_BY_GOOGLE_PLACE_ID = "poweredByGoogle";

    /**
     * Sets up a CursorAdapter that serves the suggestions returned by google places APIs
     */
    public static CursorAdapter getCursorAdapterForPlaces(Activity activity, ArrayList<Place> results) {
        return getSuggestionCursorAdapter(activity, getCursorFromPlaces(results));
    }

    /**
     * When MyLocation special string is selected, <code>Place.MY_POSITION_ID</code> is provided
     */
    public static CursorAdapter getCursorAdapterForMyPosition(Activity activity) {
        // The initial capacity of 0 only sizes the backing array; addRow grows it as needed.
        MatrixCursor myPositionCursor =
                new MatrixCursor(LOCATION_SUGGEST_COLUMNS, 0);
        // The query column carries Place.MY_POSITION_ID instead of a real place id, so whoever
        // reads the selection can tell this entry apart from place suggestions.
        myPositionCursor.addRow(new Object[]{
                0,
                R.drawable.ic_action_location_found,
                activity.getApplicationContext().getString(R.string.my_position),
                Place.MY_POSITION_ID
        });

        return getSuggestionCursorAdapter(activity, myPositionCursor);
    }

    private static Cursor getCursorFromPlaces(ArrayList<Place> places) {
        // Two places give rows with _id 0 and 1, followed by the attribution row with _id 2; an
        // empty list gives an empty cursor with no attribution row.
        MatrixCursor cursor = new MatrixCursor(LOCATION_SUGGEST_COLUMNS, 0);

        try {
            int i = 0;

            for (Place place : places) {
                cursor.addRow(new Object[]{
                        i,                      // _id
                        R.drawable.ic_action_location_place_grey,       // icon
                        place.featureName,      // text1
                        place.id                // intent_query
                });
                i++;
            }

            // trailing "powered by Google" row, only when there are results
            if (i > 0) {
                cursor.addRow(new Object[]{
                        i,                      // _id
                        0,                      // icon
                        "",               // text1
                        POWERED_BY_GOOGLE_PLACE_ID                           // intent_query
                });
            }
        } catch (Exception e) {
            // Any failure while filling, such as a null list throwing NullPointerException in the
            // loop, is only logged, and the cursor is returned with whatever rows were added
            // before it.
            Log.e("", e.getMessage() == null ? "" : e.getMessage());
        }

        return cursor;
    }

    private static CursorAdapter getSuggestionCursorAdapter(Activity activity, final Cursor cursor) {
        // The false flag turns off auto-requery, so the adapter only shows the rows the cursor
        // already holds.
        return new CursorAdapter(activity, cursor, false) {
            // bindView is left empty because newView already fills the row from the cursor, and
            // getView never hands over a recycled view, so every row passes through newView.
            @Override
            public void bindView(View view, Context context, Cursor cursor) {
            }

            // So no row view is recycled: each is made anew for its row.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return super.getView(position, null, parent);
            }

            @Override
            public boolean isEnabled(int position) {
                // This moves the same cursor the adapter reads from; a row at this position is
                // disabled only when its query value is the attribution sentinel.
                cursor.moveToPosition(position);
                return !cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_QUERY)).equals(POWERED_BY_GOOGLE_PLACE_ID);
            }

            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
                // The attribution row gets its own layout, and no label or icon is set on it.
                if (cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_QUERY)).equals(POWERED_BY_GOOGLE_PLACE_ID)) {
                    return LayoutInflater.from(context).inflate(R.layout.powered_by_google, null);
                } else {

                    View view = LayoutInflater.from(context).inflate(R.layout.flyers_location_dropdown_listview_item, null);

                    TextView label = view.findViewById(android.R.id.text1);
                    ImageView icon = view.findViewById(android.R.id.icon);

                    label.setText(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
                    // The icon column holds a drawable resource id, which is why getInt feeds
                    // setImageResource directly.
                    icon.setImageResource(
                            cursor.getInt(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_ICON_1)));
                    return view;
                }

            }
        };
    }
}
