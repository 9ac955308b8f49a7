/*
 * Text view that turns a shipping price string into one of three labels: unknown, included, or a
 * formatted cost.
 */
package it.caltetor.android.offer_detail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import it.caltetor.android.R;
import it.caltetor.android.commons.PriceFormatter;

import java.text.ParseException;

public class ShippingPriceTextView extends TextView {
    private PriceFormatter mPriceFormatter;

    public ShippingPriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPriceFormatter = new PriceFormatter(context.getResources().getString(R.string.country));
    }

    /**
     * A price that fails to parse keeps -1, so it shows as unknown, as does any negative price.
     * Zero shows as included, and any positive value is formatted into the shippingCost string.
     */
    public void setPrice(String price){
        double parsedPrice = -1;
        try {
            parsedPrice = mPriceFormatter.parse(price);
        } catch (ParseException ignored) {}

        String shippingCost = parsedPrice < 0 ? getResources().getString(R.string.unknownShippingCost)
                : parsedPrice == 0 ? getResources().getString(R.string.includedShippingCost)
                : String.format(getResources().getString(R.string.shippingCost), mPriceFormatter.format(parsedPrice));

        setText(shippingCost);
    }
}
