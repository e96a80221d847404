/*
 * Parsing first reads an all-digit string as an epoch number. Otherwise it tries the device's own
 * date-plus-time format, then its date-only format, then the fixed PATTERNS list, each pattern in
 * the default locale and also in English when the default language differs. Every format is strict
 * and must consume the whole trimmed text. The first that does supplies the result, and every
 * other outcome returns -1.
 */
package com.velvomex.junkcleaner.Utility;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Turns a typed date, date and time, or epoch number into epoch milliseconds in the device time
 * zone.
 */
public final class DateTimeParser {

    private static final String TAG = "DateTimeParser";

    /**
     * Tried in order after the device's own date formats; the first pattern that consumes the whole
     * text wins.
     */
    private static final String[] PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
            "yyyy-MM-dd'T'HH:mm:ssZ",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd HH:mm",
            "yyyy-MM-dd",
            "yyyy/MM/dd HH:mm:ss",
            "yyyy/MM/dd HH:mm",
            "yyyy/MM/dd",
            "MM-dd-yyyy HH:mm:ss",
            "dd-MM-yyyy HH:mm:ss",
            "dd-MM-yyyy HH:mm",
            "dd-MM-yyyy",
            "dd/MM/yyyy HH:mm:ss",
            "dd/MM/yyyy HH:mm",
            "dd/MM/yyyy",
            "dd.MM.yyyy HH:mm",
            "dd.MM.yyyy",
            "dd MMM yyyy HH:mm",
            "dd MMM yyyy",
            "MMM dd, yyyy HH:mm",
            "MMM dd, yyyy",
            "EEE MMM dd HH:mm:ss zzz yyyy"
    };

    /**
     * Only static use; no instances.
     */
    private DateTimeParser() {
    }

    /**
     * Returns the epoch milliseconds of text, or -1 when no known form matches. A plain number of
     * ten digits or fewer is read as epoch seconds, a longer one as epoch milliseconds.
     */
    public static long parseDateAndTime(String text, Context context) {
        if (text == null) {
            return -1;
        }
        String value = text.trim();
        if (value.isEmpty()) {
            return -1;
        }
        // Ten digits or fewer are seconds: 1700000000 becomes 1700000000000 ms, which always fits
        // in a long. Thirteen digits such as 1700000000000 are taken unchanged.
        if (value.matches("\\d{1,19}")) {
            try {
                long number = Long.parseLong(value);
                return value.length() <= 10 ? number * 1000L : number;
            } catch (NumberFormatException e) {
                // Reached by 19-digit values above Long.MAX_VALUE, which the regex still lets
                // through.
                Log.w(TAG, "parseDateAndTime: number out of range " + value);
                return -1;
            }
        }
        for (java.text.DateFormat format : formats(context)) {
            // Strict parsing rejects out-of-range fields such as month 13 instead of rolling them
            // into the next year.
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(value, position);
            // A format that parses only a prefix is skipped. This stops a date-only pattern from
            // accepting a date-and-time text and silently dropping the time.
            if (date != null && position.getIndex() == value.length()) {
                return date.getTime();
            }
        }
        Log.w(TAG, "parseDateAndTime: unknown date form " + value);
        return -1;
    }

    /**
     * Builds fresh SimpleDateFormat instances on each call, so no parser object is shared between
     * calls or threads.
     */
    private static List<java.text.DateFormat> formats(Context context) {
        List<java.text.DateFormat> formats = new ArrayList<>();
        if (context != null) {
            java.text.DateFormat date = DateFormat.getDateFormat(context);
            java.text.DateFormat time = DateFormat.getTimeFormat(context);
            // toPattern() exists only on SimpleDateFormat, so device formats of any other kind are
            // not used. The combined date-plus-time form is added before date-only so the longer
            // match is tried first.
            if (date instanceof SimpleDateFormat && time instanceof SimpleDateFormat) {
                String datePattern = ((SimpleDateFormat) date).toPattern();
                String timePattern = ((SimpleDateFormat) time).toPattern();
                formats.add(new SimpleDateFormat(datePattern + " " + timePattern, Locale.getDefault()));
                formats.add(new SimpleDateFormat(datePattern, Locale.getDefault()));
            }
        }
        for (String pattern : PATTERNS) {
            formats.add(new SimpleDateFormat(pattern, Locale.getDefault()));
            // The English copy lets month and weekday names (MMM, EEE) written in English parse on
            // devices set to another language.
            if (!Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage())) {
                formats.add(new SimpleDateFormat(pattern, Locale.ENGLISH));
            }
        }
        return formats;
    }
}
