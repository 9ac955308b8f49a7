/*
 * Text view that draws its text struck through.
 */
package it.caltetor.android.commons_ui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class StrikeThroughTextView extends TextView {

    public StrikeThroughTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The flag is ORed into the current paint flags, so flags TextView already set are kept.
        setPaintFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
