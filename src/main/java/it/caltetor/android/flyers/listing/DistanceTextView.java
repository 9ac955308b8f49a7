/*
 * Shows a distance in kilometres as localized text, picking the meters or the kilometers format
 * string.
 */
package it.caltetor.android.flyers.listing;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import it.caltetor.android.R;

import java.text.NumberFormat;
import java.util.Locale;

public class DistanceTextView extends TextView {

    public DistanceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDistance(double distance) {
        String text;
        NumberFormat f = NumberFormat.getInstance(Locale.getDefault());

        // distance is in kilometers; below 1 km it is shown in meters
        if (distance < 1.0) {
            // Meters are rounded to whole numbers: 0.4567 km becomes 456.7 and is shown as 457.
            f.setMaximumFractionDigits(0);
            text = String.format(getContext().getString(R.string.distance_from_me_in_meters_toformat), f.format(distance * 1000));
        } else {
            // Kilometres keep one decimal: 12.345 is shown as 12.3 in an English locale.
            f.setMaximumFractionDigits(1);
            text = String.format(getContext().getString(R.string.distance_from_me_in_kilometers_toformat), f.format(distance));
        }
        this.setText(text);
    }
}
