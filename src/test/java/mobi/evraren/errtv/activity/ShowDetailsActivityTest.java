/*
 * Drives the phone schedule into the details screen for a show with media, checks what that screen
 * shows, and then picks another episode from the same screen. The test walks AppLauncher's
 * activity stack. It opens the schedule, binds and clicks a row of one day's list, reads the
 * details fragment through details(), and clicks an archive row inside that fragment. The local
 * HTTP server started at the top feeds the screens and is stopped once the episode click has been
 * waited out.
 */
package mobi.evraren.errtv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import android.content.Intent;
import androidx.fragment.app.FragmentActivity;
import com.sun.net.httpserver.HttpServer;
import cast.CastActivity;
import launcher.AppLauncher;
import mobi.evraren.errtv.domain.Show;
import mobi.evraren.errtv.domain.ShowContent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import app.player.ScheduleDayFragment;
import app.player.ScheduleFragment;
import app.player.ShowDetailsFragment;
import app.player.VodPlayerFragment;
import schedule.ShowContentAdapter;
import schedule.ShowListAdapter;
import util.DateUtils;

@RunWith(RobolectricTestRunner.class)
public class ShowDetailsActivityTest {

    public final AppLauncher app = new AppLauncher();

    /**
     * Looked up again on every call from whichever activity is on top, so after a click it returns
     * the fragment now showing; the cast fails if the top activity is not a FragmentActivity.
     */
    public ShowDetailsFragment details() {
        return (ShowDetailsFragment) ((FragmentActivity) app.top()).getSupportFragmentManager().findFragmentByTag(CastActivity.FRAGMENT_TAG_PRIMARY);
    }

    @Test
    public void showOpensDetailsWithEpisodesAndAnEpisodeOpensWithoutReloading() throws Exception {
        // Port 0 lets the system pick a free port.
        HttpServer server = AppLauncher.startServer(0);
        app.open(new Intent(RuntimeEnvironment.getApplication(), ScheduleActivity.class));
        app.waitFor(1500);
        ScheduleFragment schedule = (ScheduleFragment) ((FragmentActivity) app.top()).getSupportFragmentManager().getFragments().get(0);
        // Page 29 is the day before page 30, the page the splash test expects to be today.
        ScheduleDayFragment yesterday = (ScheduleDayFragment) schedule.pagerAdapter.instantiateItem(schedule.pager, 29);
        // Walks back from the last show to the latest one with media; if no show has media, the
        // index runs past 0 to -1 and get throws.
        int i = yesterday.adapter.shows.size() - 1;
        while (!yesterday.adapter.shows.get(i).hasMedia()) i--;
        Show show = yesterday.adapter.shows.get(i);
        // The row is created and bound by hand for that exact position instead of waiting for the
        // list to lay it out, so its click opens this show.
        ShowListAdapter.ShowViewHolder row = yesterday.adapter.createViewHolder(yesterday.recyclerView, 0);
        yesterday.adapter.bindViewHolder(row, i);
        row.itemView.performClick();
        app.waitFor(1500);

        ShowDetailsActivity activity = (ShowDetailsActivity) app.top();
        ShowContent content = show.getContent();
        ShowContentAdapter adapter = details().adapter;
        // Position 0 of the details list is the header holding title, description, time and
        // expiry.
        ShowContentAdapter.DetailsViewHolder header = (ShowContentAdapter.DetailsViewHolder) details().recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals(content.getTitle(), activity._titleView.getText().toString());
        assertEquals(content.getTitle() + content.getDescription(), header.titleView.getText() + "" + header.descriptionView.getText());
        assertTrue(header.timeView.getText().toString().endsWith(DateUtils.formatTime(DateUtils.toDateTime(show.getStartTime()))));
        assertTrue(header.expiryView.getText().length() > 0);
        assertEquals(content.getId(), ((VodPlayerFragment) activity.getTopFragment()).getContent().getId());
        // Every listed episode shares the shown content's parent id and is never the content
        // already playing.
        for (ShowContent episode : adapter.contents) {
            assertTrue(episode.getParentContentId() == content.getParentContentId() && episode.getId() != content.getId());
        }

        // The archive row at position 2 stands for contents index 0, as the schedule-start check
        // below compares.
        ShowContentAdapter.ArchiveViewHolder item = (ShowContentAdapter.ArchiveViewHolder) details().recyclerView.findViewHolderForAdapterPosition(2);
        item.itemView.performClick();
        app.waitFor(1500);
        // The server goes down only after the click has been waited out, so the checks below read
        // what the fragment already holds.
        server.stop(0);
        header = (ShowContentAdapter.DetailsViewHolder) details().recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals(adapter.contents.get(0).getScheduleStart(), details().showContent.getScheduleStart());
        assertTrue(header.expiryView.getText().toString().endsWith(item.expiration.getText().toString()));
        assertNull(details().eventTag);
        // After switching episodes the list holds just the header.
        assertEquals(1, details().adapter.getItemCount());
        // The Up button finishes the details activity.
        app.top().onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(app.top().isFinishing());
    }
}
