package util;

import android.content.Context;
import android.content.res.Configuration;

import mobi.evraren.errtv.domain.ShowMedia;

import org.joda.time.DateTime;
import org.joda.time.Days;

import java.util.Locale;

public class Utils {

    public static boolean isTelevision(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK)
                == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public static int getDimension(Context context, int dimenRes) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }

    /**
     * The language's name in the UI language, first letter upper-cased; an unknown code is
     * returned as it is.
     */
    public static String getLanguageLabel(Context context, String code) {
        Locale uiLocale = context.getResources().getConfiguration().getLocales().get(0);
        String name = new Locale(code.toLowerCase(Locale.ROOT)).getDisplayLanguage(uiLocale);
        if (name.isEmpty() || name.equalsIgnoreCase(code)) {
            return code;
        }
        return name.substring(0, 1).toUpperCase(uiLocale) + name.substring(1);
    }

    /**
     * Whole days until the media's public end, or -1 when that end has passed.
     */
    public static int getDaysUntilExpiry(ShowMedia media) {
        DateTime now = DateUtils.now();
        DateTime end = media.getPublicToDate();
        return end.isAfter(now) ? Days.daysBetween(now, end).getDays() : -1;
    }
}
