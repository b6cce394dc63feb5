/*
 * Starts the app through its splash screen and checks where it lands in four cases. On a phone it
 * ends on today's schedule. A permission rationale dialog comes before the phone-state request. A
 * splash restored from saved state moves on early. A television configuration goes to the TV
 * launcher instead. A fresh local HTTP server is started before each test and stopped after it,
 * while AppLauncher opens activities, runs UI steps and lets time pass.
 */
package mobi.evraren.errtv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.player.ScheduleDayFragment;
import app.player.ScheduleFragment;
import schedule.ShowListAdapter;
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
        // Expects 38 day tabs with tab 30 selected; the page at the pager's current item is then
        // checked to be today and non-empty.
        assertEquals(38, tabs.getTabCount());
        assertEquals(30, tabs.getSelectedTabPosition());

        ViewPager pager = activity.findViewById(R.id.pager_schedule);
        ScheduleFragment schedule = (ScheduleFragment) activity.getSupportFragmentManager().getFragments().get(0);
        ScheduleDayFragment today = (ScheduleDayFragment) schedule.pagerAdapter.instantiateItem(pager, pager.getCurrentItem());
        assertTrue(DateUtils.isToday(today.date));
        assertTrue(today.adapter.getItemCount() > 0);

        // findCurrentShowIndex gives the on-air row, which must lie between the first and last
        // visible rows, so the list was scrolled to it on opening.
        int onAir = today.findCurrentShowIndex(today.adapter.shows);
        LinearLayoutManager layout = (LinearLayoutManager) today.recyclerView.getLayoutManager();
        assertTrue(layout.findFirstVisibleItemPosition() <= onAir && onAir <= layout.findLastVisibleItemPosition());
        // The on-air row shows its show's title and the on-air marker.
        ShowListAdapter.ShowViewHolder row = (ShowListAdapter.ShowViewHolder) today.recyclerView.findViewHolderForAdapterPosition(onAir);
        assertEquals(today.adapter.shows.get(onAir).getTitle(), row.titleView.getText().toString());
        assertEquals(View.VISIBLE, row.onAirView.getVisibility());
    }

    @Test
    public void rationaleDialogAsksFirstThenScheduleOpens() throws Exception {
        // The shadow package manager reports that a rationale should be shown, which makes the
        // splash show its dialog fragment instead of requesting at once.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        SplashActivity splash = (SplashActivity) app.open(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        app.waitFor(800);
        assertNotNull(splash.getSupportFragmentManager().findFragmentByTag(SplashActivity.fragmentCallStateKey));
        // No permission has been requested while the dialog is still up.
        assertNull(Shadows.shadowOf(splash).getLastRequestedPermission());

        app.runStep("click:OK");
        // Idling the main looper runs the work posted by the OK click, so the dialog is gone and
        // the request made before the checks run.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(splash.getSupportFragmentManager().findFragmentByTag(SplashActivity.fragmentCallStateKey));
        // The request made after OK asks for READ_PHONE_STATE, and the schedule follows once it is
        // handled.
        assertEquals(Manifest.permission.READ_PHONE_STATE, Shadows.shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        app.waitFor(1500);
        assertEquals(ScheduleActivity.class, app.top().getClass());
    }

    @Test
    public void restoredSplashWaitsOutOnlyTheRest() throws Exception {
        // Granting the permission up front keeps the splash off the dialog path.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Bundle state = new Bundle();
        // Saved state carries 400 under the splash delay key.
        state.putLong(SplashActivity.stateDelayKey, 400);
        // The activity is built from that bundle and pushed onto the launcher's stack by hand, not
        // opened through an intent.
        app.stack.push(Robolectric.buildActivity(SplashActivity.class).setup(state));
        // Even though 400 is stored, the schedule is expected on top after only 300 ms.
        app.waitFor(300);
        assertEquals(ScheduleActivity.class, app.top().getClass());
    }

    @Test
    public void televisionForwardsToTvLauncher() throws Exception {
        // The "+" adds the television qualifier to the current configuration instead of replacing
        // it.
        RuntimeEnvironment.setQualifiers("+television");
        app.open(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        app.waitFor(500);

        assertEquals(TVLaunchActivity.class, app.top().getClass());
    }
}
