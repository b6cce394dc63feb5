/*
 * Starts AppLauncher's server, registers on the default EventBus and checks two ApiClient calls.
 * The catch-all subscriber records the delivering thread before each event. await pumps the main
 * looper until something arrives, then checks that pair. The second call runs after the server is
 * stopped, so it must come back as a failure that still carries its tag.
 */
package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import android.os.Looper;
import com.sun.net.httpserver.HttpServer;
import events.ScheduleEvent;
import events.ShowsEvent;
import java.util.ArrayList;
import java.util.List;
import launcher.AppLauncher;
import mobi.evraren.errtv.domain.Show;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import util.DateUtils;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /**
     * Entries alternate: the delivering Thread, then the event.
     */
    public final List<Object> events = new ArrayList<>();

    @Subscribe
    public void on(Object e) {
        // The thread is stored first so that await can check delivery on the main thread.
        events.add(Thread.currentThread());
        events.add(e);
    }

    public Object await() throws InterruptedException {
        // Up to 200 rounds of 50 ms, about 10 s, idling the main looper each time so that posts
        // queued for it are delivered.
        for (int i = 0; i < 200 && events.isEmpty(); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails if the event came on any other thread; after a timeout the empty list makes remove
        // throw.
        assertSame(Looper.getMainLooper().getThread(), events.remove(0));
        return events.remove(0);
    }

    @Test
    public void answersAreReadIntoDomainClassesAndPostedOnMainThreadWithTag() throws Exception {
        HttpServer server = AppLauncher.startServer(0);
        EventBus.getDefault().register(this);
        DateTime now = DateTime.now();
        ApiClient.getInstance().loadSchedule("day", now.getDayOfMonth(), now.getMonthOfYear(), now.getYear());
        ScheduleEvent day = (ScheduleEvent) await();
        assertEquals("day", day.getTag());
        assertTrue(day.isSuccess());
        Show first = day.getShows().get(0);
        assertEquals("Öine kava", first.getTitle());
        // The first show must start on today's local date.
        assertTrue(DateUtils.isToday(DateUtils.toDateTime(first.getStartTime())));
        assertEquals(first.getStartTime(), first.getContent().getScheduleStart());
        assertTrue(first.getSmallImage().endsWith("-small.png"));

        // With the server stopped, the next request cannot succeed, which the later assertFalse
        // checks.
        server.stop(0);
        ApiClient.getInstance().loadPastShows("past", "5008", now.minusMonths(1), now);
        ShowsEvent past = (ShowsEvent) await();
        // Unregistered before the asserts, so a failing assertion does not leave this subscriber
        // on the bus.
        EventBus.getDefault().unregister(this);
        assertEquals("past", past.getTag());
        assertFalse(past.isSuccess());
    }
}
