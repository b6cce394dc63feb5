package mobi.evraren.errtv.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.leanback.widget.HorizontalGridView;
import com.sun.net.httpserver.HttpServer;
import app.player.ScheduleDayFragment2;
import ee.err.tv.etvpluss.R;
import launcher.AppLauncher;
import mobi.evraren.errtv.domain.Show;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        server.stop(0);
    }

    public static void dump(View v, String ind) {
        String id = v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
        System.out.println(ind + v.getClass().getSimpleName() + " #" + id + " vis=" + v.getVisibility() + " focus=" + v.isFocused() + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    @Test
    public void explore() throws Exception {
        app.open(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        app.waitFor(2500);
        TVLaunchActivity a = (TVLaunchActivity) app.top();
        System.out.println("focus: " + a.getCurrentFocus() + " tab sel " + a.tabLayout.getSelectedTabPosition() + " pager " + a.pager.getCurrentItem());
        ScheduleDayFragment2 today = a.scheduleAdapter.fragments.get(30);
        System.out.println("today " + today.date + " shows " + today.showsAdapter.size() + " cur " + a.currentShow.getTitle());
        dump(today.getView(), "");
        LinearLayout strip = (LinearLayout) a.tabLayout.getChildAt(0);
        strip.getChildAt(30).requestFocus();
        System.out.println("focus: " + a.getCurrentFocus());
        app.runStep("key:DPAD_RIGHT");
        app.waitFor(1000);
        System.out.println("focus: " + a.getCurrentFocus() + " tab sel " + a.tabLayout.getSelectedTabPosition() + " pager " + a.pager.getCurrentItem() + " inBg " + a.inBackground);
        ScheduleDayFragment2 next = a.scheduleAdapter.fragments.get(31);
        System.out.println("next " + next.date + " shows " + (next.showsAdapter == null ? null : next.showsAdapter.size()));
        app.waitFor(3000);
        System.out.println("top " + app.top());
    }
}
