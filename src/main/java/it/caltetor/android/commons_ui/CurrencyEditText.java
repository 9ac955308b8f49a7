/*
 * Edit text that shows and reads a price as text, formatted by a PriceFormatter built from the
 * country string resource.
 */
package it.caltetor.android.commons_ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import it.caltetor.android.R;
import it.caltetor.android.commons.PriceFormatter;

import java.text.ParseException;

public class CurrencyEditText extends AppCompatEditText {

    private PriceFormatter mPriceFormatter;

    public CurrencyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPriceFormatter = new PriceFormatter(context.getResources().getString(R.string.country));
    }

    public void setPrice(double price) {
        setText(mPriceFormatter.format(price));
    }

    /**
     * Text the formatter cannot parse reads back as 0 rather than throwing, so callers see the
     * same value as for a zero price.
     */
    public double getPrice() {
        try {
            return mPriceFormatter.parse(getText().toString());
        } catch (ParseException e) {
            return 0;
        }
    }

}
