package locale;

import java.util.Locale;

/**
 * The app's locales: DEFAULT formats dates, appLocale picks show names (a RU country gives the
 * Russian ones), locale formats numbers. setLocale switches to one of the supported locales.
 */
public class Locales {

    public static final Locale DEFAULT = new Locale("et", "EE");
    private static final Locale[] SUPPORTED = {DEFAULT, new Locale("ru", "RU")};

    public static Locale appLocale = Locale.getDefault();
    public static Locale locale = Locale.getDefault();

    public static void setLocale(int index) {
        appLocale = SUPPORTED[index];
        locale = appLocale;
    }
}
