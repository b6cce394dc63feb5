/*
 * Opens the schedule activity against the local API, checks that an Analytics log line was
 * written, and picks page 29's tab by its title. It then checks that every show listed on that
 * page starts on the page's date in local time, and that the chosen tab survives activity
 * recreation.
 */
package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import android.content.Intent;
import androidx.fragment.app.FragmentActivity;
import com.google.android.material.tabs.TabLayout;
import com.sun.net.httpserver.HttpServer;
import ee.err.tv.etvpluss.R;
import launcher.AppLauncher;
import mobi.evraren.errtv.activity.ScheduleActivity;
import mobi.evraren.errtv.domain.Show;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import util.DateUtils;

@RunWith(RobolectricTestRunner.class)
public class ScheduleFragmentTest {

    public final AppLauncher app = new AppLauncher();

    /**
     * Looked up again on every call, because recreation replaces the fragment instance.
     */
    public ScheduleFragment schedule() {
        return (ScheduleFragment) ((FragmentActivity) app.top()).getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void anotherDaysTabShowsThatDayAndStaysChosenAcrossRecreation() throws Exception {
        HttpServer server = AppLauncher.startServer(0);
        app.open(new Intent(RuntimeEnvironment.getApplication(), ScheduleActivity.class));
        app.waitFor(1500);
        assertFalse(ShadowLog.getLogsForTag("Analytics").isEmpty());

        // runStep clicks the view whose text matches the page title, the same way a user picks the
        // tab.
        app.runStep("click:" + schedule().pagerAdapter.getPageTitle(29));
        app.waitFor(1500);
        ScheduleFragment schedule = schedule();
        assertEquals(29, schedule.pager.getCurrentItem());
        ScheduleDayFragment day = (ScheduleDayFragment) schedule.pagerAdapter.instantiateItem(schedule.pager, 29);
        assertFalse(day.adapter.shows.isEmpty());
        for (Show show : day.adapter.shows) {
            // Each show's start is converted to local time before its date is compared with the
            // page's date.
            assertEquals(day.date.toLocalDate(), DateUtils.toLocalTime(DateUtils.toDateTime(show.getStartTime())).toLocalDate());
        }

        app.stack.peek().recreate();
        app.waitFor(500);
        // The server stays up through recreation. The final assertion reads only the restored tab
        // position.
        server.stop(0);
        assertEquals(29, ((TabLayout) app.top().findViewById(R.id.tabs)).getSelectedTabPosition());
    }
}
