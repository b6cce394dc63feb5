/*
 * Displays one day's programme list. loadDay requests the list through ApiClient on every resume,
 * and the answer comes back as a ScheduleEvent that carries a tag built from this page's date. On
 * success, onScheduleDayEvent fills the list, scrolls to the show on air (or, for today, to the
 * last started show), posts that show on the EventBus and arms a timer for the next show's start.
 * When the timer fires, the executor thread runs ShowStartTask, which posts RefreshRunnable to the
 * handler so the UI refresh and re-arming leave the executor thread. Pausing cancels the pending
 * timer, and destroying shuts the executor down.
 */
package app.player;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ee.err.tv.etvpluss.R;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import events.ScheduleEvent;
import events.ShowEvent;
import api.ApiClient;
import mobi.evraren.errtv.domain.Show;
import util.DateUtils;
import schedule.ShowListAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

public class ScheduleDayFragment extends BaseFragment {

    public static final String ARG_DATE_TIME = ScheduleDayFragment.class.getSimpleName() + ".ARG_DATE_TIME";

    /**
     * The day this page shows. It is read from the arguments in onCreate, and loadDay checks it
     * for null before requesting.
     */
    public DateTime date;
    /**
     * Holds the class name plus the date's string form, so responses meant for other days' pages,
     * which share the event type, are ignored.
     */
    public String eventTag;
    public RecyclerView recyclerView;
    public ShowListAdapter adapter;
    /**
     * The pending timer from scheduleNextUpdate. At most one exists at a time, because scheduling
     * always cancels the previous one first.
     */
    public ScheduledFuture refreshFuture;
    public SwipeRefreshLayout refreshLayout;
    public View errorView;

    /**
     * Bound to the looper of the thread that creates the fragment. ShowStartTask posts through it
     * to get off the executor thread.
     */
    public final Handler handler = new Handler();
    /**
     * A single worker thread, so scheduled tasks never overlap. It is shut down in onDestroy,
     * after which scheduleNextUpdate does nothing.
     */
    public final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    /**
     * The date travels in the arguments Bundle, so it is still available when the system recreates
     * the fragment.
     */
    public static ScheduleDayFragment newInstance(DateTime date) {
        final ScheduleDayFragment fragment = new ScheduleDayFragment();
        final Bundle arguments = new Bundle();

        arguments.putSerializable(ARG_DATE_TIME, date);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public boolean showsBackButton() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new ShowListAdapter(getContext());
        date = (DateTime) getArguments().getSerializable(ARG_DATE_TIME);
        // Relies on newInstance having stored a DateTime under ARG_DATE_TIME. The tag ends with
        // that date's toString, which makes it unique per day.
        eventTag = ScheduleDayFragment.class.getName() + ".EVENT_TAG." + date;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_schedule_day, container, false);

        errorView = view.findViewById(R.id.container_schedule_error);
        refreshLayout = view.findViewById(R.id.swipe_refresh_schedule_day);
        recyclerView = view.findViewById(R.id.recycler_view_schedule_day);

        if (refreshLayout != null) {
            // Disables the pull gesture, so the spinner shows only through setRefreshing while a
            // load is in flight.
            refreshLayout.setEnabled(false);
        }

        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter);
        }

        if (errorView != null) {
            final View retryView = errorView.findViewById(R.id.text_retry);

            if (retryView != null) {
                retryView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry repeats the same request for this date.
                        loadDay();
                    }
                });
            }
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the show-start timer while the page is not visible. onResume reloads the list, and
        // the response re-arms the timer.
        cancelScheduledUpdate();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, not only the first, so the list and the on-air show are current
        // after returning.
        loadDay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts a running task and drops queued ones. isShutdown then blocks any
        // later scheduling.
        executor.shutdownNow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScheduleDayEvent(ScheduleEvent e) {
        // Events with other tags are ignored, as are all events while eventTag is still null.
        if (eventTag != null && eventTag.equals(e.getTag())) {
            setRefreshing(false);

            if (e.isSuccess()) {
                showState(true, false);

                if (adapter != null) {
                    adapter.setShows(e.getShows());
                }
                // Index of the first show that isOnAir reports, or -1 if none is on air.
                final int currentShowIndex = findCurrentShowIndex(e.getShows());

                if (recyclerView != null) {
                    if (currentShowIndex != -1) {
                        recyclerView.scrollToPosition(currentShowIndex);
                    } else if (DateUtils.isToday(date)) {
                        final int lastStartedShowIndex = findLastStartedShowIndex(e);

                        if (lastStartedShowIndex != -1) {
                            recyclerView.scrollToPosition(lastStartedShowIndex);
                        }
                    }
                }

                if (currentShowIndex != -1) {
                    postShowEvent(e.getShows().get(currentShowIndex));
                }
                // Re-arms the timer from the fresh list even when nothing is on air.
                scheduleNextUpdate(e.getShows());
            } else {
                showState(false, true);
            }
        }
    }

    public final void cancelScheduledUpdate() {
        if (refreshFuture != null) {
            // cancel(true) may interrupt the task if it is already running. Nulling the field lets
            // the next call skip this step.
            refreshFuture.cancel(true);
            refreshFuture = null;
        }
    }

    // Index of the last show that has already started, or -1.
    public final int findLastStartedShowIndex(ScheduleEvent e) {
        // The loop stops at the first show starting after now, so it relies on the list being in
        // start order. For example, starts of 10:00, 11:00 and 12:00 checked at 11:30 give index
        // 1.
        int index = -1;

        if (e != null && e.getShows() != null && !e.getShows().isEmpty()) {
            final DateTime now = DateUtils.now();

            for (int i = 0; i < e.getShows().size(); i++) {
                final DateTime startTime = DateUtils.toLocalTime(DateUtils.toDateTime(e.getShows().get(i).getStartTime()));

                if (startTime.isAfter(now)) {
                    break;
                }
                index = i;
            }
        }
        return index;
    }

    /**
     * Keeps one timer pending. It runs ShowStartTask at the next show's start, or, when
     * getMillisUntilStart is negative, polls again every minute with the same list. For example, a
     * next show at 14:00 checked at 13:45 gives a delay of 900000 ms.
     */
    public final void scheduleNextUpdate(final List<Show> shows) {
        // Cancelling first means repeated calls leave only one pending task.
        cancelScheduledUpdate();

        // After shutdownNow, schedule would throw RejectedExecutionException, so this check skips
        // scheduling entirely.
        if (!executor.isShutdown()) {
            final Show nextShow = getNextShow(shows);
            final long millisUntilStart = DateUtils.getMillisUntilStart(nextShow);

            final Runnable task;
            final long delay;

            if (millisUntilStart >= 0) {
                delay = millisUntilStart;
                // The task carries the list, so RefreshRunnable can re-arm the timer from it
                // without a new load.
                task = new ShowStartTask(this, nextShow, shows);
            } else {
                delay = TimeUnit.MINUTES.toMillis(1); // check again in 1 minute
                task = new Runnable() {
                    @Override
                    public void run() {
                        scheduleNextUpdate(shows);
                    }
                };
            }
            refreshFuture = executor.schedule(task, delay, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Returns the show after the one on air. It returns null when nothing is on air or the on-air
     * show is last: with 5 shows, index 2 on air gives index 3, while index 4 on air gives null.
     */
    public final Show getNextShow(List<Show> shows) {
        if (shows != null) {
            final int currentShowIndex = findCurrentShowIndex(shows);

            if (currentShowIndex != -1 && currentShowIndex < shows.size() - 1) {
                return shows.get(currentShowIndex + 1);
            }
        }
        return null;
    }

    public final void postShowEvent(Show show) {
        // Broadcasts on the default EventBus to any ShowEvent subscriber, with the first
        // constructor argument passed as null.
        EventBus.getDefault().post(new ShowEvent(null, show));
    }

    public final int findCurrentShowIndex(List<Show> shows) {
        if (shows != null) {
            for (int i = 0; i < shows.size(); i++) {
                // Returns the first match, so if two shows report being on air, the earlier one
                // wins.
                if (DateUtils.isOnAir(shows.get(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    public final void loadDay() {
        if (date != null) {
            setRefreshing(true);
            // The result arrives later as a ScheduleEvent with this tag, and onScheduleDayEvent
            // clears the spinner.
            ApiClient.getInstance().loadSchedule(eventTag, date.getDayOfMonth(), date.getMonthOfYear(), date.getYear());
        } else {
            // Without a date nothing can be requested, so the error view is shown instead.
            showState(false, true);
        }
    }

    public final void setRefreshing(final boolean refreshing) {
        if (refreshLayout != null) {
            // Posted to the view's message queue, so the change runs on the UI thread whichever
            // thread calls this.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(refreshing);
                }
            });
        }
    }

    /**
     * Sets list and error visibility together. Each caller in this class passes opposite values.
     */
    public final void showState(boolean listVisible, boolean errorVisible) {
        setListVisible(listVisible);
        setErrorVisible(errorVisible);
    }

    public final void setErrorVisible(boolean visible) {
        if (errorView != null) {
            errorView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public final void setListVisible(boolean visible) {
        if (recyclerView != null) {
            recyclerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
