/*
 * Feeds a fragment pager one ScheduleDayFragment per day, across a 38-day window that starts 30
 * days before now. The dates are fixed at construction, and getCount, getPageTitle, getItem and
 * getDate all read that same list by position, while indexOfDate maps a day back to its page.
 * getItem keeps no reference to what it returns and builds a new fragment on every call.
 */
package schedule;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import ee.err.tv.etvpluss.R;

import java.util.ArrayList;
import java.util.List;

import app.player.ScheduleDayFragment;
import locale.Locales;
import util.DateUtils;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;

/**
 * Fragment adapter for viewing program schedule
 */
public class DatePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Two-line label: the short weekday, the platform line separator, then the unpadded day of
     * month; formatDate supplies the locale.
     */
    public static final DateTimeFormatter labelFormatter = new DateTimeFormatterBuilder()
            .appendDayOfWeekShortText()
            .appendLiteral(System.getProperty("line.separator"))
            .appendDayOfMonth(1)
            .toFormatter();

    public final Context context;
    public final List<DateTime> dates;

    public DatePagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);

        this.context = context;
        this.dates = createDates();
    }

    @Override
    public int getCount() {
        return dates.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = formatDate(dates.get(position));
        return styleTitle(title);
    }

    @Override
    public Fragment getItem(int position) {
        DateTime date = dates.get(position);
        return ScheduleDayFragment.newInstance(date);
    }

    public final CharSequence styleTitle(String title) {
        // Text before the first line separator gets TextStyle6, and the separator plus the day
        // number get TextStyle5; without a separator the plain string is returned.
        int index = title.indexOf(System.getProperty("line.separator"));
        if (index == -1) {
            return title;
        }

        Spannable spanText = new SpannableString(title);
        spanText.setSpan(new TextAppearanceSpan(context, R.style.TextStyle6), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new TextAppearanceSpan(context, R.style.TextStyle5), index, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spanText;
    }

    public final List<DateTime> createDates() {
        List<DateTime> dates = new ArrayList<>();

        // Builds 38 entries at offsets -30 through +7 days from now, each keeping the current time
        // of day.
        DateTime from = DateUtils.now().minusDays(30);
        for (int i = 0; i < 38; i++) {
            dates.add(from.plusDays(i));
        }

        return dates;
    }

    public final String formatDate(DateTime date) {
        return date.toString(labelFormatter.withLocale(Locales.DEFAULT));
    }

    /**
     * Uses the same positions as the pager, 0 to 37; any other index makes the list throw
     * IndexOutOfBoundsException.
     */
    public DateTime getDate(int index) {
        return dates.get(index);
    }

    public int indexOfDate(DateTime date) {
        if (date == null) {
            return -1;
        }

        // Compares year, month and day only, so time of day is ignored; -1 means the date was null
        // or falls outside the window.
        for (int i = 0; i < dates.size(); i++) {
            DateTime d = dates.get(i);

            if (d.getYear() == date.getYear() && d.getMonthOfYear() == date.getMonthOfYear() && d.getDayOfMonth() == date.getDayOfMonth()) {
                return i;
            }
        }

        return -1;
    }
}
