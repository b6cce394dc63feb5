/*
 * Tests of the schedule day page. Pure logic is checked on hand-built show lists: finding the
 * on-air show and the next one, arming the refresh timer, and announcing a started show on the
 * event bus. The page's error view is checked against an unreachable API, including that events
 * for another tag leave it shown and that retry loads once a local server is up.
 */
package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import androidx.fragment.app.FragmentActivity;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import ee.err.tv.etvpluss.R;
import events.ScheduleEvent;
import events.ShowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import launcher.AppLauncher;
import mobi.evraren.errtv.activity.ScheduleActivity;
import mobi.evraren.errtv.domain.Show;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ScheduleDayFragmentTest {

    /**
     * Collects shows posted as ShowEvent while the test instance is registered on the default bus.
     */
    public final List<Show> announced = new ArrayList<>();

    @Subscribe
    public void onShow(ShowEvent e) {
        announced.add(e.getShow());
    }

    /**
     * Takes pairs of minute offsets from now as start and end, so an odd count overruns the array
     * and zero arguments fail at substring(1). For example, shows(-60, 60) gives one show that
     * started an hour ago and ends in an hour, with times in epoch seconds.
     */
    public static List<Show> shows(long... minutes) {
        long now = System.currentTimeMillis() / 1000;
        StringBuilder json = new StringBuilder();
        for (int i = 0; i < minutes.length; i += 2) {
            // Keys are left unquoted and Gson's lenient parsing accepts them. Each entry starts
            // with a comma that substring(1) strips from the first.
            json.append(",{startTime:").append(now + minutes[i] * 60).append(",endTime:").append(now + minutes[i + 1] * 60).append('}');
        }
        return Arrays.asList(new Gson().fromJson("[" + json.substring(1) + "]", Show[].class));
    }

    @Test
    public void onAirNextShowAndTimerRules() {
        ScheduleDayFragment fragment = new ScheduleDayFragment();
        // Three back-to-back shows; index 1 spans now, so the next show is index 2 and the refresh
        // is due when it starts, about 60 minutes out, with a minute of slack.
        List<Show> onAir = shows(-120, -60, -60, 60, 60, 120);
        assertEquals(1, fragment.findCurrentShowIndex(onAir));
        assertSame(onAir.get(2), fragment.getNextShow(onAir));
        fragment.scheduleNextUpdate(onAir);
        assertTrue(Math.abs(fragment.refreshFuture.getDelay(TimeUnit.MINUTES) - 60) <= 1);

        // No show spans now: the current index is -1 and there is no next show. The last started
        // show is still index 0, and the refresh is due within a minute.
        List<Show> gap = shows(-120, -60, 60, 120);
        assertEquals(-1, fragment.findCurrentShowIndex(gap));
        assertNull(fragment.getNextShow(gap));
        assertEquals(0, fragment.findLastStartedShowIndex(new ScheduleEvent(null, true, gap)));
        fragment.scheduleNextUpdate(gap);
        assertTrue(fragment.refreshFuture.getDelay(TimeUnit.SECONDS) <= 60);

        EventBus.getDefault().register(this);
        Object armed = fragment.refreshFuture;
        // The start task posts the show to the main looper, and idling delivers it. It also
        // re-arms refreshFuture, which is why the future object changes.
        new ShowStartTask(fragment, onAir.get(1), onAir).run();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().unregister(this);
        assertEquals(Arrays.asList(onAir.get(1)), announced);
        assertNotSame(armed, fragment.refreshFuture);
        // Cancels the re-armed timer so it does not outlive the test.
        fragment.cancelScheduledUpdate();
    }

    @Test
    public void unreachableApiShowsErrorAndRetryLoads() throws Exception {
        // Points the API at a loopback address the test expects to fail, so the first load shows
        // the error view.
        System.setProperty("errtv.api.url", "http://127.0.0.1:1");
        AppLauncher app = new AppLauncher();
        app.open(new Intent(RuntimeEnvironment.getApplication(), ScheduleActivity.class));
        app.waitFor(1500);
        ScheduleFragment schedule = (ScheduleFragment) ((FragmentActivity) app.top()).getSupportFragmentManager().getFragments().get(0);
        // The test takes page 30 as today's page.
        ScheduleDayFragment today = (ScheduleDayFragment) schedule.pagerAdapter.instantiateItem(schedule.pager, 30);
        assertEquals(View.VISIBLE, today.errorView.getVisibility());

        // A schedule event under another tag does not clear this page's error.
        EventBus.getDefault().post(new ScheduleEvent("other", true, shows(-60, 60)));
        app.waitFor(100);
        assertEquals(View.VISIBLE, today.errorView.getVisibility());

        HttpServer server = AppLauncher.startServer(0);
        // Retry runs a fresh load, which now reaches the local server and fills the list.
        today.errorView.findViewById(R.id.text_retry).performClick();
        app.waitFor(1500);
        server.stop(0);
        assertEquals(View.GONE, today.errorView.getVisibility());
        assertTrue(today.adapter.getItemCount() > 0);
        // Destroying the screen shuts down the day page's executor.
        app.stack.pop().pause().stop().destroy();
        assertTrue(today.executor.isShutdown());
    }
}
