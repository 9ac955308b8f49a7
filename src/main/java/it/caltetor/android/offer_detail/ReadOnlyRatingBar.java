package it.caltetor.android.offer_detail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * Only displays rating, tapping on it doesn't change the value.
 */
public class ReadOnlyRatingBar extends RatingBar {
    public ReadOnlyRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumStars(5);
        // Indicator mode blocks touch changes. Five stars are forced here, overriding the layout
        // attribute.
        setIsIndicator(true);
    }

    /**
     * The description uses the default locale, so on an Italian device 4.5 becomes "4,5".
     */
    @Override
    public void setRating(float rating) {
        // Rating with one decimal digit for accessibility, e.g. "5.0"
        setContentDescription(String.format("%.1f", rating));
        super.setRating(rating);
    }
}
