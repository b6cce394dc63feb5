/*
 * Converts the API's epoch-second times to Joda DateTime values. It formats them as dd.MM.yyyy and
 * HH:mm in the device's default time zone, using Locales.DEFAULT. isOnAir, isToday and
 * getMillisUntilStart all compare against now().
 */
package util;

import locale.Locales;
import mobi.evraren.errtv.domain.Show;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Date helpers; the API's times are epoch seconds.
 */
public class DateUtils {

    private static final DateTimeFormatter DATE_FORMATTER = DateTimeFormat.forPattern("dd.MM.yyyy").withLocale(Locales.DEFAULT);
    private static final DateTimeFormatter TIME_FORMATTER = DateTimeFormat.forPattern("HH:mm").withLocale(Locales.DEFAULT);

    public static DateTime now() {
        return DateTime.now();
    }

    public static DateTime toDateTime(long epochSeconds) {
        // The multiplication is done as a long, so e.g. 1700000000 s becomes 1700000000000 ms
        // without int overflow.
        return new DateTime(epochSeconds * 1000L);
    }

    public static DateTime toLocalTime(DateTime dateTime) {
        return dateTime.withZone(DateTimeZone.getDefault());
    }

    public static String formatDate(DateTime dateTime) {
        return DATE_FORMATTER.print(toLocalTime(dateTime));
    }

    public static String formatTime(DateTime dateTime) {
        return TIME_FORMATTER.print(toLocalTime(dateTime));
    }

    public static boolean isOnAir(Show show) {
        long now = now().getMillis();
        // Start is inclusive and end exclusive: a show ending exactly now is no longer on air.
        return toDateTime(show.getStartTime()).getMillis() <= now && now < toDateTime(show.getEndTime()).getMillis();
    }

    public static boolean isToday(DateTime date) {
        // Both sides are calendar dates in the default zone.
        return toLocalTime(date).toLocalDate().equals(now().toLocalDate());
    }

    public static long getMillisUntilStart(Show show) {
        if (show == null) {
            // -1 stands for a missing show; a show that has already started also gives a negative
            // number.
            return -1;
        }
        return toDateTime(show.getStartTime()).getMillis() - now().getMillis();
    }
}
