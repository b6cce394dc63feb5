/*
 * Opens show details for a show that aired two days ago at 19:00 under parent content 5008, then
 * checks the archive list. The list must leave out the opened content, hold only episodes that
 * aired earlier, reach back about a month, and report at least 27 expiry days. The error view must
 * react only to a ShowsEvent carrying the fragment's own tag.
 */
package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import android.content.Intent;
import android.view.View;
import androidx.fragment.app.FragmentActivity;
import cast.CastActivity;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import events.ShowsEvent;
import java.util.List;
import launcher.AppLauncher;
import mobi.evraren.errtv.activity.ShowDetailsActivity;
import mobi.evraren.errtv.domain.Show;
import mobi.evraren.errtv.domain.ShowContent;
import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShowDetailsFragmentTest {

    @Test
    public void archiveIsTheParentsMonthBeforeWithoutTheOpenContentAndOnlyItsTagCounts() throws Exception {
        HttpServer server = AppLauncher.startServer(0);
        DateTime start = DateTime.now().minusDays(2).withTime(19, 0, 0, 0);
        long s = start.getMillis() / 1000;
        // Content id formed as the parent id times 100000 plus the epoch day of the broadcast
        // date, the same form the other player tests use.
        long id = 5008L * 100000 + java.time.LocalDate.now().minusDays(2).toEpochDay();
        Show show = new Gson().fromJson("{startTime:" + s + ",contents:[{id:" + id
                + ",parentContentId:5008,scheduleStart:" + s + "}]}", Show.class);
        AppLauncher app = new AppLauncher();
        app.open(new Intent(RuntimeEnvironment.getApplication(), ShowDetailsActivity.class)
                .putExtra(ShowDetailsActivity.extraShowKey, show).putExtra(ShowDetailsActivity.extraShowContentKey, show.getContent()));
        app.waitFor(1500);
        server.stop(0);
        // The fragment is found by the primary fragment tag rather than by position.
        ShowDetailsFragment fragment = (ShowDetailsFragment) ((FragmentActivity) app.top()).getSupportFragmentManager().findFragmentByTag(CastActivity.FRAGMENT_TAG_PRIMARY);

        List<ShowContent> episodes = fragment.adapter.contents;
        for (ShowContent episode : episodes) {
            // No listed episode may be the opened one, and each must have aired before it.
            assertTrue(episode.getId() != id && episode.getScheduleStart() < s);
        }
        // The oldest episode lies within one day (86400 s) of one month before the opened show's
        // start.
        assertEquals(start.minusMonths(1).getMillis() / 1000, episodes.get(episodes.size() - 1).getScheduleStart(), 24 * 3600);
        assertTrue(fragment.adapter.expiryDays >= 27);

        // A failure event for another tag leaves the error hidden; the same event under eventTag
        // shows it.
        EventBus.getDefault().post(new ShowsEvent("other", false, null));
        assertEquals(View.GONE, fragment.errorView.getVisibility());
        EventBus.getDefault().post(new ShowsEvent(fragment.eventTag, false, null));
        assertEquals(View.VISIBLE, fragment.errorView.getVisibility());
    }
}
