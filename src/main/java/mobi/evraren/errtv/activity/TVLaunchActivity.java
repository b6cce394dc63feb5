/*
 * Runs a TV home screen with a live player, details of the show now on air, and a day-by-day
 * schedule pager whose tabs are driven by D-pad keys. On creation it requests the launch day's
 * schedule and a geoblock check. Both replies come back over EventBus on the main thread and are
 * matched by tag. A schedule reply picks the show on air, posts it as a ShowEvent that this
 * activity also receives to fill the detail views, and arms a single-thread scheduler to post the
 * next show at its start time, hopping back to the main handler first. Full screen is a separate
 * activity started with request code 1; the stop position it returns is applied to the player on
 * the next resume.
 */
package mobi.evraren.errtv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.C;
import com.google.android.material.tabs.TabLayout;

import ee.err.tv.etvpluss.R;

import analytics.Analytics;
import analytics.AnalyticsTracker;

import api.ApiClient;

import base.BaseActivity;

import events.GeoblockEvent;
import events.ScheduleEvent;
import events.ShowEvent;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import mobi.evraren.errtv.domain.Show;
import mobi.evraren.errtv.domain.ShowContent;
import mobi.evraren.errtv.fragment.LiveTvPlayerFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

import schedule.CachingDatePagerAdapter;

import util.DateUtils;
import util.ViewUtils;

public class TVLaunchActivity extends BaseActivity {

    public static final String SHOW_DETAILS_TAG = TVLaunchActivity.class.getName() + ".EVENT_TAG_SHOW_DETAILS";
    /**
     * Passed to checkInEstonia in onCreate and matched in onIsInEstoniaEvent; unlike eventTag it
     * is the same for every instance.
     */
    public static final String IS_IN_ESTONIA_TAG = TVLaunchActivity.class.getName() + ".EVENT_TAG_IS_IN_ESTONIA";

    /**
     * C.TIME_UNSET means no pending seek; the full-screen result sets a position and onResume
     * consumes and resets it.
     */
    public long playbackPosition = C.TIME_UNSET;
    public boolean isInEstonia = false;

    public DateTime launchTime;
    public TextView titleView;
    public TextView dateView;
    public TextView descriptionView;
    public TextView noDescriptionView;
    public TabLayout tabLayout;
    public View currentlyPlayingLayout;
    public Button fullScreenButton;

    public LiveTvPlayerFragment playerFragment;
    public CachingDatePagerAdapter scheduleAdapter;

    public ViewPager pager;

    public Handler handler;
    public ScheduledExecutorService scheduler;

    /**
     * Handle of the single pending show switch; scheduleShowSwitch cancels it before arming a new
     * one, so at most one is pending.
     */
    public ScheduledFuture scheduledTask;

    /**
     * Built in onCreate from the class name and launch time, so schedule replies requested by this
     * instance can be told apart from others on the shared bus.
     */
    public String eventTag;
    /**
     * Starts false, so showDetails does nothing until hideDetails has run once.
     */
    public boolean isDetailsHidden;
    /**
     * Set by openFullScreen, showDetails, hideDetails and onPause; the delayed auto full-screen in
     * onCreate checks it.
     */
    public boolean inBackground = false;
    /**
     * Index of the highlighted day tab, kept in step with the pager by the page listener and the
     * tab key listener.
     */
    public int selectedDay;
    public Show currentShow;
    public ShowContent currentContent;

    public AnalyticsTracker analytics;

    @Override
    public boolean isEventBusEnabled() {
        // The @Subscribe handlers below depend on this returning true.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 matches openFullScreen; the position is only stored here and applied in onResume,
        // which runs after this callback. A missing extra gives 0.
        if (requestCode == 1) {
            playbackPosition = data.getLongExtra(TVFullScreenLiveActivity.resultExtraStopPositionKey, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tvlauncher);

        launchTime = new DateTime(System.currentTimeMillis());
        // For example, the class name followed by ".EVENT_TAG." and the launch time's string form.
        eventTag = TVLaunchActivity.class.getName() + ".EVENT_TAG." + launchTime;

        playerFragment = (LiveTvPlayerFragment) getSupportFragmentManager().findFragmentById(R.id.main_player);

        // Runs after launchTime is set above; otherwise requestSchedule's null guard would skip
        // the load.
        requestSchedule();

        initViews();

        // Switch to full screen after a delay unless the screen has already been left or used
        final Handler mainHandler = new Handler(getMainLooper());
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!inBackground) {
                    openFullScreen();
                }
            }
        }, 6000);

        // Created without a looper argument, so it is bound to the main thread; ShowScheduleTask
        // posts to it to get back onto the UI thread.
        handler = new Handler();
        // One thread, so show switches run strictly one at a time.
        scheduler = Executors.newSingleThreadScheduledExecutor();

        analytics = Analytics.getTracker(this);

        analytics.trackPage("etvpluss/app/kava/androidtv");
        // The reply arrives as a GeoblockEvent tagged IS_IN_ESTONIA_TAG and toggles the adapter's
        // Estonia flag.
        ApiClient.getInstance().checkInEstonia(IS_IN_ESTONIA_TAG);
    }

    public final void initViews() {
        titleView = findViewById(R.id.text_schedule_tv_title);
        dateView = findViewById(R.id.text_schedule_tv_date);
        descriptionView = findViewById(R.id.text_schedule_tv_description);
        noDescriptionView = findViewById(R.id.text_no_description);
        currentlyPlayingLayout = findViewById(R.id.layout_tv_currently_playing);
        pager = findViewById(R.id.pager_schedule);
        tabLayout = findViewById(R.id.tabs);
        fullScreenButton = findViewById(R.id.button_tv_full_screen);
        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFullScreen();
            }
        });

        scheduleAdapter = new CachingDatePagerAdapter(this, getSupportFragmentManager());
        pager.setAdapter(scheduleAdapter);

        tabLayout.setupWithViewPager(pager);

        // May be -1 when today is not among the adapter's dates; the fallback comes after the
        // listeners are set.
        selectedDay = scheduleAdapter.indexOfDate(DateTime.now());
        // The tab views are the children of TabLayout's first child, in tab order; the colour and
        // focus code below indexes them by position.
        final LinearLayout tabStrip = ((LinearLayout) tabLayout.getChildAt(0));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Restores the old tab before selectedDay moves: today's tab gets
                // transparent_gray, any other tv_primary, the same as the unfocused colours in the
                // focus listener.
                View previousTab = tabStrip.getChildAt(selectedDay);
                int todayIndex = scheduleAdapter.indexOfDate(DateTime.now());
                previousTab.setBackgroundColor(ContextCompat.getColor(TVLaunchActivity.this,
                        selectedDay != todayIndex ? R.color.tv_primary : R.color.transparent_gray));
                selectedDay = position;
                tabLayout.getTabAt(position).select();
                tabStrip.getChildAt(selectedDay).setBackgroundColor(ContextCompat.getColor(TVLaunchActivity.this, R.color.tv_secondary_alpha));

                // The tracker is only assigned after initViews returns, so a page change fired
                // during initViews finds it null.
                if (TVLaunchActivity.this.analytics != null) {
                    TVLaunchActivity.this.analytics.trackPage("etvpluss/app/kava/androidtv");
                }
            }
        });

        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            final View tab = tabStrip.getChildAt(i);

            // Today's tab starts marked with transparent_gray.
            if (i == selectedDay) {
                tab.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent_gray));
            }

            final int tabIndex = i;
            // Focus arriving on any tab other than the selected one is sent back to the selected
            // tab, so D-pad entry into the strip always lands on the current day. Focused selected
            // is tv_secondary, unfocused selected tv_secondary_alpha, unfocused today
            // transparent_gray, others tv_primary.
            tab.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    int colorRes;
                    if (hasFocus) {
                        if (tabIndex != selectedDay) {
                            tabStrip.getChildAt(selectedDay).requestFocus();
                            return;
                        } else {
                            colorRes = R.color.tv_secondary;
                        }
                    } else {
                        if (tabIndex != selectedDay) {
                            int todayIndex = scheduleAdapter.indexOfDate(DateTime.now());
                            if (tabIndex == todayIndex) {
                                colorRes = R.color.transparent_gray;
                            } else {
                                colorRes = R.color.tv_primary;
                            }
                        } else {
                            colorRes = R.color.tv_secondary_alpha;
                        }
                    }
                    view.setBackgroundColor(ContextCompat.getColor(TVLaunchActivity.this, colorRes));
                }
            });

            tab.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                    // Example: tab 3 focused, LEFT key-down gives selectedDay 2; the pager moves
                    // to page 2, focus moves to tab 2, and true consumes the key. On tab 0, or on
                    // key-up, false leaves default handling in place.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && tabIndex > 0) {
                            selectedDay = tabIndex - 1;
                        } else {
                            return false;
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        // moving right stops at tab index 37
                        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && tabIndex < 37) {
                            selectedDay = tabIndex + 1;
                        } else {
                            return false;
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        // UP and DOWN act only on key-down and never consume the key, so default
                        // focus movement still follows.
                        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                            showDetails();
                        }
                        return false;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                            pager.requestFocus();
                        }
                        return false;
                    } else {
                        return false;
                    }
                    pager.setCurrentItem(selectedDay);
                    tabStrip.getChildAt(selectedDay).requestFocus();
                    return true;
                }
            });
        }
        // Example: with 38 pages and today not found, selectedDay becomes 37, the last page.
        if (selectedDay == -1) {
            selectedDay = scheduleAdapter.getCount() - 1;
        }
        pager.setCurrentItem(selectedDay);
    }

    public final void requestSchedule() {
        if (launchTime != null) {
            // Loads the schedule for the launch day's date; the reply arrives as a ScheduleEvent
            // carrying eventTag.
            ApiClient.getInstance().loadSchedule(eventTag,
                    launchTime.getDayOfMonth(), launchTime.getMonthOfYear(), launchTime.getYear());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowEvent event) {
        currentShow = event.getShow();
        currentContent = event.getShow() == null ? null : event.getShow().getContent();
        updateShowDetails();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScheduleDayEvent(final ScheduleEvent event) {
        if (eventTag != null && eventTag.equals(event.getTag())) {
            // With no show on air the index is -1 and no ShowEvent is posted, but the switch below
            // is still armed.
            int showIndex = findCurrentIndex(event.getShows());
            if (event.getShows() != null && showIndex != -1) {
                postShowEvent(event.getShows().get(showIndex));
            }
            scheduleShowSwitch(event.getShows());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIsInEstoniaEvent(GeoblockEvent event) {
        if (IS_IN_ESTONIA_TAG.equals(event.getTag())) {
            // Not geoblocked counts as in Estonia. The cast holds because the pager's adapter is
            // scheduleAdapter, set in initViews.
            this.isInEstonia = !event.isGeoblocked();
            ((CachingDatePagerAdapter) pager.getAdapter()).setInEstonia(this.isInEstonia);
        }
    }

    /**
     * Linear scan that returns the first show DateUtils reports as on air; a null list, an empty
     * list or no match gives -1.
     */
    public final int findCurrentIndex(List<Show> shows) {
        if (shows != null) {
            for (int i = 0; i < shows.size(); i++) {
                if (DateUtils.isOnAir(shows.get(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * The show after the on-air one. Example: 5 shows with index 4 on air gives null, as do no
     * match and a null list.
     */
    public final Show findNextShow(List<Show> shows) {
        if (shows != null) {
            int index = findCurrentIndex(shows);
            if (index != -1 && index < shows.size() - 1) {
                return shows.get(index + 1);
            }
        }
        return null;
    }

    public final void openFullScreen() {
        // Setting this stops the pending 6-second auto-open from firing after a manual open.
        inBackground = true;
        final Intent intent = new Intent(this, TVFullScreenLiveActivity.class);
        if (currentContent != null) {
            intent.putExtra(TVFullScreenLiveActivity.extraShowTitleKey, currentContent.getTitle());
        }
        // Hands the current live position to the full-screen player; playerFragment comes from the
        // layout lookup in onCreate.
        intent.putExtra(TVFullScreenLiveActivity.extraStartPositionKey, playerFragment.getPosition());
        startActivityForResult(intent, 1);
    }

    public void showDetails() {
        inBackground = true;
        if (isDetailsHidden) {
            // The flag flips right away rather than at animation end, so repeat calls during the
            // animation do not start it again.
            ViewUtils.animateShow(currentlyPlayingLayout, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The player container is shown and focus moves to the full-screen button only
                    // once the slide-in has finished.
                    playerFragment.setContainerVisible(true);
                    fullScreenButton.requestFocus();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            isDetailsHidden = false;
        }
    }

    public void hideDetails() {
        inBackground = true;
        if (!isDetailsHidden) {
            ViewUtils.animateHide(currentlyPlayingLayout, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The player container is hidden as soon as the hide animation starts.
                    playerFragment.setContainerVisible(false);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            isDetailsHidden = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        inBackground = true;
        // The player is released on every pause; any position to restore is applied from
        // playbackPosition in onResume.
        playerFragment.releasePlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        playerFragment.seekToIfSeekable(playbackPosition);
        // Reset so a later resume without a full-screen round trip does not seek again.
        playbackPosition = C.TIME_UNSET;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the show-switch thread with its pending task; a switch already posted to the
        // handler then finds no scheduler and arms nothing.
        scheduler.shutdownNow();
        scheduler = null;
    }

    public final void postShowEvent(Show show) {
        // Goes to the default bus with a null first argument; this activity's onEvent receives it
        // and updates the detail views.
        EventBus.getDefault().post(new ShowEvent(null, show));
    }

    public final void scheduleShowSwitch(final List<Show> shows) {
        // Any earlier pending switch is dropped first, so a new schedule reply replaces the old
        // chain.
        cancelScheduledTask();
        // Null after onDestroy, so nothing new is armed once the activity is gone.
        if (scheduler != null) {
            final Show nextShow = findNextShow(shows);
            // Example: the next show starts in 90 s, giving a delay of 90000 ms and a
            // ShowScheduleTask at that time. A negative value, whatever DateUtils returns for the
            // given show, takes the one-minute recheck instead.
            long delay = DateUtils.getMillisUntilStart(nextShow);
            if (delay >= 0) {
                scheduledTask = scheduler.schedule(new ShowScheduleTask(this, nextShow, shows), delay, TimeUnit.MILLISECONDS);
            } else {
                scheduledTask = scheduler.schedule(new Runnable() {
                    @Override
                    public void run() {
                        // This recheck runs on the scheduler thread and calls scheduleShowSwitch
                        // directly, with the same list.
                        scheduleShowSwitch(shows);
                    }
                }, 1, TimeUnit.MINUTES);
            }
        }
    }

    public final void cancelScheduledTask() {
        if (scheduledTask != null) {
            // Passing true lets a task that is already running be interrupted.
            scheduledTask.cancel(true);
            scheduledTask = null;
        }
    }

    public final void updateShowDetails() {
        // With either value missing, only the placeholder is shown.
        if (currentShow == null || currentContent == null) {
            titleView.setVisibility(View.INVISIBLE);
            dateView.setVisibility(View.INVISIBLE);
            descriptionView.setVisibility(View.INVISIBLE);
            noDescriptionView.setVisibility(View.VISIBLE);
            return;
        }

        String title = currentContent.getTitle();

        titleView.setText(title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.INVISIBLE);
        }
        // The date line comes from the show's start time, not from the content.
        dateView.setText(DateUtils.formatDate(DateUtils.toDateTime(currentShow.getStartTime())));

        final String description = currentContent.getDescription();
        descriptionView.setText(description);
        if (!TextUtils.isEmpty(description)) {
            // Only the placeholder's visibility follows the description; descriptionView always
            // receives the text.
            noDescriptionView.setVisibility(View.GONE);
        } else {
            noDescriptionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fires on the scheduler thread at a show's start and reposts to the activity's main handler.
     * There it publishes that show and re-arms the switch with the same list, so one schedule load
     * chains switches through the day.
     */
    private static class ShowScheduleTask implements Runnable {

        private final TVLaunchActivity activity;
        private final Show show;
        private final List shows;

        public ShowScheduleTask(TVLaunchActivity activity, Show show, List shows) {
            this.activity = activity;
            this.show = show;
            this.shows = shows;
        }

        @Override
        public void run() {
            activity.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    activity.postShowEvent(show);
                    activity.scheduleShowSwitch(shows);
                }
            });
        }
    }

    public Show getCurrentShow() {
        return currentShow;
    }

    /**
     * Package-private accessor that ShowScheduleTask uses to reach the main-thread handler.
     */
    Handler getHandler() {
        return handler;
    }
}
