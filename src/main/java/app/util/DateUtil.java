/*
 * Checks whether two epoch-millisecond timestamps fall on the same calendar day in the device's
 * default time zone.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    static {
        new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
    }

    public static boolean isSameDay(final long day1, final long day2) {

        // Timestamps 24 h or more apart cannot share a day; otherwise, each is shifted by its own
        // zone offset and the two whole-day indexes are compared.
        if(day1 - day2 < 86400000L && day1 - day2 > -86400000L) {
            final long ts1 = day1 + TimeZone.getDefault().getOffset(day1);
            final long ts2 = day2 + TimeZone.getDefault().getOffset(day2);

            return ts1 / 86400000L == ts2 / 86400000L;
        }

        return false;
    }
}
