/*
 * Hosts the schedule's date tabs: a ViewPager fed by DatePagerAdapter and linked to a TabLayout.
 * It opens on the remembered date or on today, and falls back to the last page when that date has
 * no page. The page listener records each newly selected page's date and logs a page view. That
 * date is saved with the instance state and restored in onCreate, so recreation keeps the chosen
 * day.
 */
package app.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import ee.err.tv.etvpluss.R;

import analytics.Analytics;
import analytics.AnalyticsTracker;
import org.joda.time.DateTime;
import schedule.DatePagerAdapter;

public class ScheduleFragment extends BaseFragment {

    public static final String STATE_SELECTED_DATE = ScheduleFragment.class.getSimpleName() + ".STATE_SELECTED_STATE";

    public AnalyticsTracker tracker;

    public ViewPager pager;
    public DatePagerAdapter pagerAdapter;
    public ViewPager.OnPageChangeListener pageListener;
    /**
     * Stays null on first creation until onCreateView falls back to the current time.
     */
    public DateTime selectedDate;

    public static ScheduleFragment newInstance() {
        return new ScheduleFragment();
    }

    @Override
    public boolean showsBackButton() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tracker = Analytics.getTracker(getActivity());
        // Logged once on creation and again on every page change.
        tracker.trackPage("etvpluss/app/kava/android");

        pagerAdapter = new DatePagerAdapter(getContext(), getChildFragmentManager());

        pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectedDate = pagerAdapter.getDate(position);
                tracker.trackPage("etvpluss/app/kava/android");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };

        if (savedInstanceState != null) {
            // Restores the day that was selected before the fragment was recreated.
            selectedDate = (DateTime) savedInstanceState.getSerializable(STATE_SELECTED_DATE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_schedule, container, false);

        pager = view.findViewById(R.id.pager_schedule);
        pager.setAdapter(pagerAdapter);

        final TabLayout tabs = view.findViewById(R.id.tabs);
        tabs.setupWithViewPager(pager);

        if (selectedDate == null) {
            selectedDate = DateTime.now();
        }
        // For example, if the adapter has 7 pages and the date is not among them, indexOfDate
        // gives -1 and page 6 opens.
        int pagerIndex = pagerAdapter.indexOfDate(selectedDate);

        if (pagerIndex == -1) {
            pagerIndex = pagerAdapter.getCount() - 1;
        }
        pager.setCurrentItem(pagerIndex);
        // Added after setCurrentItem, so the initial selection neither overwrites selectedDate nor
        // logs an extra page view.
        pager.addOnPageChangeListener(pageListener);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pager.removeOnPageChangeListener(pageListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved as a Serializable DateTime and read back in onCreate.
        outState.putSerializable(STATE_SELECTED_DATE, selectedDate);
    }
}
