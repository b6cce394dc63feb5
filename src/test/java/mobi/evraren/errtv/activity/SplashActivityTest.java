package mobi.evraren.errtv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sun.net.httpserver.HttpServer;

import ee.err.tv.etvpluss.R;

import launcher.AppLauncher;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.player.ScheduleDayFragment;
import app.player.ScheduleFragment;
import util.DateUtils;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    public HttpServer server;
    public final AppLauncher app = new AppLauncher();

    @Before
    public void startServer() throws Exception {
        server = AppLauncher.startServer(0);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void phoneStartEndsOnTodaysSchedule() throws Exception {
        app.open(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        app.waitFor(3000);

        ScheduleActivity activity = (ScheduleActivity) app.top();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(38, tabs.getTabCount());
        assertEquals(30, tabs.getSelectedTabPosition());

        ViewPager pager = activity.findViewById(R.id.pager_schedule);
        ScheduleFragment schedule = (ScheduleFragment) activity.getSupportFragmentManager().getFragments().get(0);
        ScheduleDayFragment today = (ScheduleDayFragment) schedule.pagerAdapter.instantiateItem(pager, pager.getCurrentItem());
        assertTrue(DateUtils.isToday(today.date));
        assertTrue(today.adapter.getItemCount() > 0);
    }

    @Test
    public void televisionForwardsToTvLauncher() throws Exception {
        RuntimeEnvironment.setQualifiers("+television");
        app.open(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        app.waitFor(500);

        assertEquals(TVLaunchActivity.class, app.top().getClass());
    }
}
