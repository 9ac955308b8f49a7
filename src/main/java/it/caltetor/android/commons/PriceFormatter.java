/*
 * Formats prices with two decimals for a given country and parses amount strings written in either
 * Italian or US style. Parsing strips the euro sign and non-breaking spaces, guesses the decimal
 * separator, and then parses with Locale.ITALY or Locale.US.
 */
package it.caltetor.android.commons;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class PriceFormatter {

    private static final String UNKNOWN_STRING = "N.D.";
    private static final String NOT_A_COMMON_SPACE_CHAR = "\u00a0";
    private final Locale mLocale;

    public PriceFormatter(String country) {
        // The same code is used for language and country: "it" gives Italian in Italy.
        mLocale = new Locale(country, country);
    }

    public String format(double value) {
        NumberFormat numberFormat = getCurrencyInstance(mLocale);

        // large amounts are shown without decimals
        if (value >= 10000) {
            numberFormat.setMaximumFractionDigits(0);
        }
        else if (value < 0) {
            return UNKNOWN_STRING;
        }

        String priceFormatted = numberFormat.format(value);
        // A non-breaking space keeps the amount and the currency symbol on one line.
        return priceFormatted + NOT_A_COMMON_SPACE_CHAR + numberFormat.getCurrency().getSymbol(mLocale);
    }

    public double parse(String amountText) throws ParseException {
        String normalizedText = normalizeText(amountText);
        // A null parse result would throw here, and unparseable text throws ParseException.
        return isEuropeanCurrency(normalizedText)
                ? getCurrencyInstance(Locale.ITALY).parse(normalizedText).doubleValue()
                : getCurrencyInstance(Locale.US).parse(normalizedText).doubleValue();
    }

    private NumberFormat getCurrencyInstance(Locale locale) {
        NumberFormat numberFormat = NumberFormat.getInstance(locale);
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);
        return numberFormat;
    }

    private String normalizeText(String amountText) {
        return amountText.replace("\u20AC", "").replace(NOT_A_COMMON_SPACE_CHAR, "").trim();
    }

    public boolean isEuropeanCurrency(String normalizedText) {
        // "1.234,50" has the dot before the comma, so it is Italian. "1234,50" has no dot, so the
        // -1 index also means Italian. "1,234.50" falls through to the next check and is US.
        return normalizedText.indexOf('.') < normalizedText.indexOf(',') || dotIsThousandSeparator(normalizedText);
    }

    private boolean dotIsThousandSeparator(String normalizedText) {
        // Exactly three digits after the first dot counts as a thousands separator: "1.234" is
        // read as 1234, while "12.50" is read as 12.5. Without a dot, the whole string is
        // measured, so "125" counts as Italian.
        return normalizedText.substring(normalizedText.indexOf(".") + 1).length() == 3;
    }
}
