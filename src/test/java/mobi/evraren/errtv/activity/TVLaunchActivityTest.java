/*
 * Checks the TV home screen across several tests. These cover the day tabs and schedule rows, the
 * details shown for the on-air show, the timer that switches to the next show, the schedule
 * adapter's day index, key handling and colours on the tabs, and the geoblock icons. Each test
 * runs on a television landscape configuration against a local HTTP server. shows() builds show
 * lists timed relative to now, while day(), tile(), key() and background() reach into the home's
 * rows and views.
 */
package mobi.evraren.errtv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import app.player.TVScheduleDayFragment;
import ee.err.tv.etvpluss.R;
import events.GeoblockEvent;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import launcher.AppLauncher;
import mobi.evraren.errtv.domain.Show;
import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import util.DateUtils;

@RunWith(RobolectricTestRunner.class)
public class TVLaunchActivityTest {

    public HttpServer server;
    public final AppLauncher app = new AppLauncher();

    @Before
    public void startServer() throws Exception {
        RuntimeEnvironment.setQualifiers("+w960dp-h540dp-land-television");
        server = AppLauncher.startServer(0);
    }

    @After
    public void stopServer() {
        // Clears the stub.inEstonia property the first test sets, so it cannot reach later tests.
        System.clearProperty("stub.inEstonia");
        server.stop(0);
    }

    /**
     * Takes start and end offsets in seconds from now, two per show, and names show k "Show k".
     * For example, shows(-7200, -60, -60, 3600) gives Show 0 ending a minute ago and Show 1
     * running for the next hour. An odd count overruns the array, and an empty one makes
     * substring(1) throw.
     */
    public static List<Show> shows(long... seconds) {
        long now = System.currentTimeMillis() / 1000;
        StringBuilder json = new StringBuilder();
        for (int i = 0; i < seconds.length; i += 2) {
            json.append(",{startTime:").append(now + seconds[i]).append(",endTime:").append(now + seconds[i + 1])
                    .append(",contents:[{heading:'Show ").append(i / 2).append("'}]}");
        }
        // substring(1) drops the leading comma, and Gson's lenient parsing accepts the unquoted
        // names and single-quoted strings.
        return Arrays.asList(new Gson().fromJson("[" + json.substring(1) + "]", Show[].class));
    }

    /**
     * Opens the TV home directly, skipping the splash, and gives it 1.5 s to load.
     */
    public TVLaunchActivity openHome() throws Exception {
        TVLaunchActivity home = (TVLaunchActivity) app.open(new Intent(RuntimeEnvironment.getApplication(), TVLaunchActivity.class));
        app.waitFor(1500);
        return home;
    }

    public static List<Show> day(TVLaunchActivity home, int day) {
        return home.scheduleAdapter.fragments.get(day).showsAdapter.unmodifiableList();
    }

    /**
     * Returns the presenter's holder behind the leanback bridge for that tile of the given day's
     * row.
     */
    public static TVScheduleDayFragment.ScheduleItemHolder tile(TVLaunchActivity home, int day, int position) {
        HorizontalGridView row = home.scheduleAdapter.fragments.get(day).getView().findViewById(R.id.row_content);
        // A tile with no holder yet is scrolled to, and the row is then measured and laid out at
        // its current size so the holder exists before the lookup.
        if (row.findViewHolderForAdapterPosition(position) == null) {
            // The row keeps the on-air show in view; a tile further off is brought in first.
            row.scrollToPosition(position);
            row.measure(View.MeasureSpec.makeMeasureSpec(row.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(row.getHeight(), View.MeasureSpec.EXACTLY));
            row.layout(row.getLeft(), row.getTop(), row.getRight(), row.getBottom());
        }
        return (TVScheduleDayFragment.ScheduleItemHolder) ((ItemBridgeAdapter.ViewHolder) row.findViewHolderForAdapterPosition(position)).getViewHolder();
    }

    /**
     * Dispatches one key event straight to the view and returns whether it was handled.
     */
    public static boolean key(View view, int action, int code) {
        return view.dispatchKeyEvent(new KeyEvent(action, code));
    }

    /**
     * Asserts that the view's background is a ColorDrawable of the given colour resource (any
     * other drawable fails the cast) and returns the resource id unchanged.
     */
    public static int background(View view, int colour) {
        assertEquals(ContextCompat.getColor(view.getContext(), colour), ((ColorDrawable) view.getBackground()).getColor());
        return colour;
    }

    @Test
    public void tvStartShowsTodayMovesToNextDayAndGoesFullScreen() throws Exception {
        System.setProperty("stub.inEstonia", "false");
        app.open(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        app.waitFor(2000);
        TVLaunchActivity home = (TVLaunchActivity) app.top();
        // Today's tab is 30, the index indexOfDate gives for today in the test below.
        assertEquals(30, home.tabLayout.getSelectedTabPosition());
        List<Show> today = day(home, 30);
        int onAir = home.findCurrentIndex(today);
        // Each tile shows its show's start time and title, the on-air label only at the on-air
        // index, the geo icon exactly for geoblocked shows and the play icon exactly for shows
        // with media.
        for (int i = 0; i < today.size(); i++) {
            Show show = today.get(i);
            TVScheduleDayFragment.ScheduleItemHolder tile = tile(home, 30, i);
            assertEquals(DateUtils.formatTime(DateUtils.toDateTime(show.getStartTime())), tile.startTime.getText().toString());
            assertEquals(show.getTitle(), tile.title.getText().toString());
            assertEquals(i == onAir, tile.onAirLabel.getVisibility() == View.VISIBLE);
            assertEquals(show.isStreamGeoblocked(), tile.geoIcon.getVisibility() == View.VISIBLE);
            assertEquals(show.hasMedia(), tile.playIcon.getVisibility() == View.VISIBLE);
        }
        Show current = today.get(onAir);
        // The details area describes the on-air show, and the no-description view stays hidden
        // because a description is present.
        assertEquals(current.getContent().getTitle(), home.titleView.getText().toString());
        assertEquals(DateUtils.formatDate(DateUtils.toDateTime(current.getStartTime())), home.dateView.getText().toString());
        assertEquals(current.getContent().getDescription(), home.descriptionView.getText().toString());
        assertEquals(View.GONE, home.noDescriptionView.getVisibility());
        assertTrue(ShadowLog.getLogsForTag("Analytics").get(0).msg.endsWith("etvpluss/app/kava/androidtv"));

        ((LinearLayout) home.tabLayout.getChildAt(0)).getChildAt(30).requestFocus();
        // With tab 30 focused, DPAD_RIGHT moves both tab and pager to day 31, whose first tile
        // shows that day's first show.
        app.runStep("key:DPAD_RIGHT");
        app.waitFor(1000);
        assertEquals(31, home.tabLayout.getSelectedTabPosition());
        assertEquals(31, home.pager.getCurrentItem());
        assertEquals(day(home, 31).get(0).getTitle(), tile(home, 31, 0).title.getText().toString());

        // Home is still on top after 2 s but has given way to live full screen 1.5 s later.
        app.waitFor(2000);
        assertSame(home, app.top());
        app.waitFor(1500);
        assertEquals(TVFullScreenLiveActivity.class, app.top().getClass());
    }

    @Test
    public void currentNextShowAndSwitchTimer() throws Exception {
        TVLaunchActivity home = openHome();
        // Home stays on top: no automatic full screen.
        home.inBackground = true;
        // The day's own schedule lands first, so its on-air show can't override the switch below.
        TVShowDetailsActivityTest.await(app, () -> home.getCurrentShow() != null);
        // shows lists three back-to-back shows, the one from a minute ago to an hour ahead being
        // on air (index 1) and Show 2 next; gap has one show that ended a minute ago and one
        // starting in a minute, giving -1 and null.
        List<Show> shows = shows(-7200, -60, -60, 3600, 3600, 7200);
        List<Show> gap = shows(-7200, -60, 60, 7200);
        assertEquals(1, home.findCurrentIndex(shows));
        assertSame(shows.get(2), home.findNextShow(shows));
        assertNull(home.findNextShow(shows.subList(0, 2)));
        assertEquals(-1, home.findCurrentIndex(gap));
        assertNull(home.findNextShow(gap));
        assertEquals(-1, home.findCurrentIndex(null));

        // The switch is timed to the current show's end, about 3600 s away; in the gap it falls at
        // the next start, at most 60 s away.
        home.scheduleShowSwitch(shows);
        assertTrue(Math.abs(home.scheduledTask.getDelay(TimeUnit.SECONDS) - 3600) <= 2);
        home.scheduleShowSwitch(gap);
        assertTrue(home.scheduledTask.getDelay(TimeUnit.SECONDS) > 55);
        assertTrue(home.scheduledTask.getDelay(TimeUnit.SECONDS) <= 60);

        // Show 0 ends and Show 1 starts one second from now, so after 1.5 s Show 1 is current, its
        // missing description shows the no-description view, and the next switch waits for its end
        // at 60 s.
        List<Show> switching = shows(-60, 1, 1, 60);
        home.scheduleShowSwitch(switching);
        app.waitFor(1500);
        assertSame(switching.get(1), home.getCurrentShow());
        assertEquals("Show 1", home.titleView.getText().toString());
        assertEquals(View.VISIBLE, home.noDescriptionView.getVisibility());
        assertTrue(home.scheduledTask.getDelay(TimeUnit.SECONDS) <= 60);
        // Cancelling, then pausing, stopping and destroying the popped activity leaves its
        // scheduler shut down.
        home.cancelScheduledTask();
        ScheduledExecutorService scheduler = home.scheduler;
        app.stack.pop().pause().stop().destroy();
        assertTrue(scheduler.isShutdown());
    }

    @Test
    public void dayIndexAndFallbackToLastDay() throws Exception {
        long now = System.currentTimeMillis();
        // Today lies outside the adapter's days: the last day opens.
        DateTimeUtils.setCurrentMillisProvider(() -> now
                + (Arrays.toString(new Throwable().getStackTrace()).contains("createDates") ? 0 : 40 * 86400000L));
        // The provider adds 40 days to every Joda clock read except those made from a createDates
        // frame, so the days are built around the real date while today lies beyond them; finally
        // restores the system clock even if opening fails.
        TVLaunchActivity home;
        try {
            home = (TVLaunchActivity) app.open(new Intent(RuntimeEnvironment.getApplication(), TVLaunchActivity.class));
        } finally {
            DateTimeUtils.setCurrentMillisSystem();
        }
        // With today outside the days, pager and tabs fall back to the last index, 37.
        assertEquals(37, home.pager.getCurrentItem());
        assertEquals(37, home.tabLayout.getSelectedTabPosition());
        DateTime today = new DateTime(now);
        // indexOfDate counts from 30 days back: 30 days back is 0, today is 30, seven days ahead
        // is 37, and eight ahead or null gives -1.
        assertEquals(30, home.scheduleAdapter.indexOfDate(today));
        assertEquals(0, home.scheduleAdapter.indexOfDate(today.minusDays(30)));
        assertEquals(37, home.scheduleAdapter.indexOfDate(today.plusDays(7)));
        assertEquals(-1, home.scheduleAdapter.indexOfDate(today.plusDays(8)));
        assertEquals(-1, home.scheduleAdapter.indexOfDate(null));
    }

    @Test
    public void tabKeysFocusColoursAndTileFocus() throws Exception {
        TVLaunchActivity home = openHome();
        LinearLayout tabs = (LinearLayout) home.tabLayout.getChildAt(0);
        // Focusing a tile hides the details and the player, and the tab strip then sits just its
        // top margin from the top.
        tile(home, 30, 0).view.requestFocus();
        app.waitFor(500);
        assertTrue(home.isDetailsHidden);
        assertEquals(View.INVISIBLE, home.playerFragment.playerView.getVisibility());
        // The player goes with the details, so the tabs and the rows take the whole screen.
        assertFalse(home.playerFragment.getView().isShown());
        assertEquals(((ViewGroup.MarginLayoutParams) home.tabLayout.getLayoutParams()).topMargin, home.tabLayout.getTop());

        // Focusing tab 5 puts focus on tab 30, the selected one, coloured tv_secondary.
        tabs.getChildAt(5).requestFocus();
        assertTrue(tabs.getChildAt(30).isFocused());
        background(tabs.getChildAt(30), R.color.tv_secondary);
        // DPAD_UP from a tab is not consumed, and a second later the details are back with focus
        // on the full-screen button.
        assertFalse(key(tabs.getChildAt(30), KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        app.waitFor(1000);
        assertFalse(home.isDetailsHidden);
        assertEquals(View.VISIBLE, home.playerFragment.playerView.getVisibility());
        assertTrue(home.playerFragment.getView().isShown());
        assertTrue(home.fullScreenButton.isFocused());

        tabs.getChildAt(30).requestFocus();
        // Only the ACTION_DOWN of DPAD_LEFT is handled; it moves the pager to 29, moves focus and
        // tv_secondary there, and turns tab 30 transparent gray.
        assertFalse(key(tabs.getChildAt(30), KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(key(tabs.getChildAt(30), KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(29, home.pager.getCurrentItem());
        assertTrue(tabs.getChildAt(29).isFocused());
        background(tabs.getChildAt(29), R.color.tv_secondary);
        background(tabs.getChildAt(30), R.color.transparent_gray);
        // A second DPAD_LEFT is handled too, after which tab 29 shows tv_primary.
        assertTrue(key(tabs.getChildAt(29), KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        background(tabs.getChildAt(29), R.color.tv_primary);

        // At the ends, left on tab 0 and right on tab 37 go unhandled and the pager stays on 37;
        // DPAD_DOWN from a tab hands focus to the pager.
        home.pager.setCurrentItem(0);
        tabs.getChildAt(0).requestFocus();
        assertFalse(key(tabs.getChildAt(0), KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        home.pager.setCurrentItem(37);
        tabs.getChildAt(37).requestFocus();
        assertFalse(key(tabs.getChildAt(37), KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(37, home.pager.getCurrentItem());
        assertFalse(key(tabs.getChildAt(37), KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(home.pager.hasFocus());

        // Home is still on top after the 4.5 s wait.
        app.waitFor(4500);
        assertSame(home, app.top());
    }

    @Test
    public void estoniaAnswerTogglesGeoblockIcons() throws Exception {
        TVLaunchActivity home = openHome();
        // Finds today's first geoblocked show; if there is none, the index runs past the end and
        // get throws.
        int blocked = 0;
        while (!day(home, 30).get(blocked).isStreamGeoblocked()) blocked++;
        // An event under another tag leaves the icon hidden.
        EventBus.getDefault().post(new GeoblockEvent("other", true, true));
        app.waitFor(100);
        assertEquals(View.GONE, tile(home, 30, blocked).geoIcon.getVisibility());
        // Under the home's own tag with both flags true the icon shows, while the fragment built
        // for day 35 carries false under IS_IN_ESTONIA_ARG_KEY.
        EventBus.getDefault().post(new GeoblockEvent(TVLaunchActivity.IS_IN_ESTONIA_TAG, true, true));
        app.waitFor(100);
        assertEquals(View.VISIBLE, tile(home, 30, blocked).geoIcon.getVisibility());
        assertFalse(((TVScheduleDayFragment) home.scheduleAdapter.getItem(35)).getArguments().getBoolean(TVScheduleDayFragment.IS_IN_ESTONIA_ARG_KEY));
        // With the first flag false the icon hides again.
        EventBus.getDefault().post(new GeoblockEvent(TVLaunchActivity.IS_IN_ESTONIA_TAG, false, true));
        app.waitFor(100);
        assertEquals(View.GONE, tile(home, 30, blocked).geoIcon.getVisibility());
    }
}
