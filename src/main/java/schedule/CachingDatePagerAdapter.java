/*
 * Supplies a fragment pager with one schedule-day fragment per date, across a fixed 38-day window
 * that starts 30 days before the current time. The date list is built once in the constructor, and
 * getCount, getPageTitle and getItem all index into it by position. Created fragments are kept in
 * a list indexed by position, so setInEstonia can push a changed flag to each fragment already
 * made, while new ones receive the current flag when created. Page titles are a short weekday and
 * a day of month split by the line separator, and each half is styled separately.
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
import java.util.Collections;
import java.util.List;

import app.player.TVScheduleDayFragment;
import locale.Locales;
import util.DateUtils;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;

/**
 * Fragment adapter for viewing program schedule
 */
public class CachingDatePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Produces a two-line label: the short weekday name, the platform line separator, then the day
     * of month with no padding (at least one digit); the locale is applied later in formatDate.
     */
    public static final DateTimeFormatter labelFormatter = new DateTimeFormatterBuilder()
            .appendDayOfWeekShortText()
            .appendLiteral(System.getProperty("line.separator"))
            .appendDayOfMonth(1)
            .toFormatter();

    public final Context context;
    public final List<DateTime> dates;
    /**
     * New fragments are created with the current Estonia flag; setInEstonia keeps existing ones in
     * step.
     */
    public boolean isInEstonia = true;
    /**
     * Cache of created fragments indexed by page position; slots for positions not yet requested
     * hold null, so readers must check for null.
     */
    public ArrayList<TVScheduleDayFragment> fragments = new ArrayList<>();

    public CachingDatePagerAdapter(Context context, FragmentManager fragmentManager) {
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
        TVScheduleDayFragment fragment = null;
        // Reuses the fragment already created for this position when the slot exists and is
        // filled.
        if (position < fragments.size() && fragments.get(position) != null) {
            fragment = fragments.get(position);
        } else {
            fragment = TVScheduleDayFragment.newInstance(date, isInEstonia);
            // Pads with nulls so that set() at this position is in range: with size 2 and position
            // 5, four nulls are added, giving size 6.
            if (position >= fragments.size()) {
                fragments.addAll(Collections.nCopies(
                        position + 1 - fragments.size(), null));
            }
            fragments.set(position, fragment);
        }
        return fragment;
    }

    public final CharSequence styleTitle(String title) {
        // Splits at the first line separator: the weekday before it gets TextStyle17, and the
        // separator plus the day number get TextStyle18; a title with no separator is returned
        // unstyled.
        int index = title.indexOf(System.getProperty("line.separator"));
        if (index == -1) {
            return title;
        }

        Spannable spanText = new SpannableString(title);
        spanText.setSpan(new TextAppearanceSpan(context, R.style.TextStyle17), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new TextAppearanceSpan(context, R.style.TextStyle18), index, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spanText;
    }

    public final List<DateTime> createDates() {
        List<DateTime> dates = new ArrayList<>();

        // Offsets run from -30 to +7 days from now (i = 0..37), and each entry keeps the current
        // time of day.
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
     * Matches on calendar year, month and day only, so any instant on a listed day finds its page;
     * returns -1 for null or for a day outside the window.
     */
    public int indexOfDate(DateTime date) {
        if (date == null) {
            return -1;
        }

        for (int i = 0; i < dates.size(); i++) {
            DateTime d = dates.get(i);

            if (d.getYear() == date.getYear() && d.getMonthOfYear() == date.getMonthOfYear() && d.getDayOfMonth() == date.getDayOfMonth()) {
                return i;
            }
        }

        return -1;
    }


    /**
     * Stores the flag for fragments created later and forwards it to each cached fragment,
     * skipping the null padding slots.
     */
    public void setInEstonia(boolean isInEstonia) {

        this.isInEstonia = isInEstonia;
        for (TVScheduleDayFragment fragment : fragments) {
            if (fragment != null) {
                fragment.setInEstonia(this.isInEstonia);
            }
        }
    }

}
