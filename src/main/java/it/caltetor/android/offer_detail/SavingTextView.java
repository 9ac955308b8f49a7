/*
 * Text view that shows a saving sentence with the old price struck through. Both setters format
 * the old price with a country-based formatter and place it into a format string resource. They
 * then strike through the first occurrence of that price text and make the view visible.
 */
package it.caltetor.android.offer_detail;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import it.caltetor.android.R;
import it.caltetor.android.commons.PriceFormatter;

public class SavingTextView extends AppCompatTextView {
    private PriceFormatter mPriceFormatter;

    public SavingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPriceFormatter = new PriceFormatter(getContext().getResources().getString(R.string.country));
    }

    /**
     * Use this to display the savings of a zombie.
     */
    public void setOldPrice(double oldPrice) {
        String oldPriceText = mPriceFormatter.format(oldPrice);
        String textToShow = String.format(getResources().getString(R.string.offer_detail_zombie_saving_text_toformat), oldPriceText);
        // The zombie string takes only the old price, with no saving amount.
        setSpannableText(oldPriceText, textToShow);
    }

    public void setOldPriceAndCurrentPrice(double oldPrice, double currentPrice) {
        String oldPriceText = mPriceFormatter.format(oldPrice);
        // An old price of 50 and a current price of 35 give a saving of 15; a current price above
        // the old one gives a negative saving.
        double saving = oldPrice - currentPrice;
        String textToShow = String.format(getResources().getString(R.string.offer_detail_saving_text_toformat), oldPriceText, mPriceFormatter.format(saving));
        setSpannableText(oldPriceText, textToShow);
    }

    private void setSpannableText(String stringToStrikethrough, String textToShow) {
        SpannableString spannable = new SpannableString(textToShow);
        // indexOf finds the first occurrence; if the formatted old price is missing from the text,
        // indexOf returns -1 and setSpan throws.
        spannable.setSpan(new StrikethroughSpan(), textToShow.indexOf(stringToStrikethrough), textToShow.indexOf(stringToStrikethrough) + stringToStrikethrough.length(), 0);
        // Making the view visible here lets it start hidden in the layout and appear only once a
        // price is set.
        setVisibility(View.VISIBLE);
        setText(spannable);
    }
}
