/*
 * Rewrites a date string from one SimpleDateFormat pattern to another in the device's default
 * locale, building new formatters on every call so no formatter is shared between threads.
 */
package id.calbevel.berkarya.kamusdaerah.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormatter {
    /**
     * Rewrites a date from one pattern to another; a date that does not parse is returned as it is.
     */
    public String convertDate(String date, String fromPattern, String toPattern) {
        try {
            // Month names and AM/PM follow the default locale: a 14:05 time rewritten to hh:mm a
            // comes out as 02:05 PM in an English locale.
            return new SimpleDateFormat(toPattern, Locale.getDefault())
                    .format(new SimpleDateFormat(fromPattern, Locale.getDefault()).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
