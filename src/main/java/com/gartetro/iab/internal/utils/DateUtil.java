/*
 * Parses loosely formatted date strings and compares them with a consent timestamp at the
 * granularity of whole days. stringToDate detects day-first or year-first order with one of three
 * separators, then tries the date with HH:mm:ss, then with HH:mm, then with no time. The
 * comparison methods format each date as dd/MM/yyyy and parse it back, which drops the time of day
 * before the days are compared. Any failure is logged and yields false.
 */
package com.gartetro.iab.internal.utils;

import android.util.Log;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    /**
     * {sep} is replaced with each separator in turn, and the trailing .* lets a time or other text
     * follow the date.
     */
    private static final String dmy_template = "\\d{2}{sep}\\d{2}{sep}\\d{4}.*";
    private static final String ymd_template = "\\d{4}{sep}\\d{2}{sep}\\d{2}.*";
    private static final String DMY_FORMAT = "dd{sep}MM{sep}yyyy";
    private static final String YMD_FORMAT = "yyyy{sep}MM{sep}dd";

    private static final String[] timeFormats = new String[]{"HH:mm:ss", "HH:mm"};
    private static final String[] dateSeparators = new String[]{"/", "-", "."};

    public static boolean compareInvalidateDateWithConsentTimestamp(String invalidateDate, long consentTimestamp) {

        try {
            Timestamp consentTimestampDate = new Timestamp(consentTimestamp);

            Date parsedInvalidateDate = stringToDate(invalidateDate);

            // The round trip through dd/MM/yyyy sets both dates to local midnight. A consent given
            // in the afternoon of day D and an invalidate date of day D therefore compare equal,
            // and after() is false.
            DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

            String consentTime = sdf.format(consentTimestampDate);
            String invalidateTime = sdf.format(parsedInvalidateDate);

            Date dConsent = sdf.parse(consentTime);
            Date dInvalidate = sdf.parse(invalidateTime);

            // A consent timestamp of zero or below never counts as invalidated, whatever the dates
            // are.
            if (consentTimestamp > 0 && dInvalidate.after(dConsent)) {
                return true;
            }


        } catch (Exception e) {
            Log.d("GartetroIAB", "Date Parse Exception for: " + invalidateDate + ", expecting format yyyy-MM-dd or dd-MM-yyyy.");
        }

        return false;

    }

    public static boolean compareInvalidateDateWithConsentTimestamp(String transitionDate, String invalidateDate, long consentTimestamp) {

        try {
            Timestamp consentTimestampDate = new Timestamp(consentTimestamp);

            Date parsedTransitionDate = stringToDate(transitionDate);
            Date parsedInvalidateDate = stringToDate(invalidateDate);

            DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

            String consentTime = sdf.format(consentTimestampDate);
            String transitionTime = sdf.format(parsedTransitionDate);
            String invalidateTime = sdf.format(parsedInvalidateDate);

            Date dConsent = sdf.parse(consentTime);
            Date dTransition = sdf.parse(transitionTime);
            Date dInvalidate = sdf.parse(invalidateTime);

            // True only when the consent day lies strictly between the transition day and the
            // invalidate day. Equal days on either side give false.
            if (consentTimestamp > 0 && dTransition.before(dConsent) && dInvalidate.after(dConsent)) {
                return true;
            }

        } catch (Exception e) {
            Log.d("GartetroIAB", "Date Parse Exception for: " + transitionDate + " and " + invalidateDate + ", expecting format yyyy-MM-dd or dd-MM-yyyy.");
        }

        return false;
    }

    /**
     * DateFormat.parse(String) stops once the pattern is used up and ignores trailing text, so the
     * patterns with a time are tried before the date-only one to keep the time. For a value in
     * dd-MM-yyyy HH:mm form, the "/" patterns fail, dd-MM-yyyy HH:mm:ss fails because the seconds
     * are missing, and dd-MM-yyyy HH:mm succeeds.
     */
    public static Date stringToDate(String value) {
        String dateFormat = getDateFormat(value);
        if (dateFormat == null) {
            throw new IllegalArgumentException("Date is not in an accepted format " + value);
        }

        for (String separator : dateSeparators) {
            String pattern = patternForSeparator(dateFormat, separator);
            for (String timeFormat: timeFormats) {
                Date date = tryParse(value, pattern + " " + timeFormat);
                if (date != null) {
                    return date;
                }
            }
            Date date = tryParse(value, pattern);
            if (date != null) {
                return date;
            }
        }
        // Reached when no separator and time pattern parse the value, so callers get null and must
        // handle it.
        return null;
    }

    /**
     * For each separator the year-first template is checked before the day-first one. The returned
     * format still contains {sep}, and stringToDate fills it in.
     */
    private static String getDateFormat(final String value) {
        for (String separator : dateSeparators) {
            final String ymd = patternForSeparator(ymd_template, separator);
            final String dmy = patternForSeparator(dmy_template, separator);

            if (value.matches(ymd)) {
                return YMD_FORMAT;
            } else if (value.matches(dmy)) {
                return DMY_FORMAT;
            }
        }
        return null;

    }


    private static String patternForSeparator(final String pattern, final String separator) {
        return pattern.replace("{sep}", separator);
    }

    /**
     * A ParseException gives null, so stringToDate moves on to the next pattern.
     */
    private static Date tryParse(final String value, final String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(value);
        } catch (ParseException ignore) {
        }

        return null;
    }
}
