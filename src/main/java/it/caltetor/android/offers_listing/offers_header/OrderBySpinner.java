/*
 * A spinner that shows sort titles from one string array. When the user picks a different entry,
 * it passes the value at the same index of a second array to the registered listener.
 */
package it.caltetor.android.offers_listing.offers_header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import it.caltetor.android.R;

public class OrderBySpinner extends AppCompatSpinner {

    private OnMenuItemClickListener mOnMenuItemClickListener;

    public OrderBySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);

        final String[] titles = getResources().getStringArray(R.array.sortTitles);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, R.layout.dropdown_menu_label, titles);
        arrayAdapter.setDropDownViewResource(R.layout.dropdown_menu_item);
        setOnItemSelectedListener(new OnItemSelectedListener() {
            // Starts at 0, so the first item counts as already chosen. A callback for it is not
            // forwarded until another item has been picked, and reselecting the current item is
            // never forwarded.
            private int selectedPosition = 0;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != selectedPosition) {
                    selectedPosition = position;
                    final String[] values = getResources().getStringArray(R.array.sortValues);
                    // Titles and values are matched by index: picking position 2 sends
                    // sortValues[2].
                    mOnMenuItemClickListener.onItemClick(values[position]);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        setAdapter(arrayAdapter);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        mOnMenuItemClickListener = onMenuItemClickListener;
    }
}
