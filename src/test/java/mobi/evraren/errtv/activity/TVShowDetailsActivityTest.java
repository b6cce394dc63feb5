package mobi.evraren.errtv.activity;

import static mobi.evraren.errtv.activity.TVShowDetailsActivity.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import ee.err.tv.etvpluss.R;
import events.ShowsEvent;
import launcher.AppLauncher;
import mobi.evraren.errtv.domain.ShowContent;
import util.DateUtils;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w960dp-h540dp-land-television")
public class TVShowDetailsActivityTest {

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

    public static void click(View root, String name) {
        View view = new AppLauncher().find(root, name);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
    }

    public static void await(AppLauncher app, BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) app.waitFor(100);
    }

    // From the TV home, yesterday's first tile with media (all of them have started).
    public static TVShowDetailsActivity openDetails(AppLauncher app) throws Exception {
        app.open(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        app.waitFor(1000);
        TVLaunchActivity home = (TVLaunchActivity) app.top();
        home.pager.setCurrentItem(home.pager.getCurrentItem() - 1);
        app.waitFor(1000);
        click(home.scheduleAdapter.fragments.get(home.pager.getCurrentItem()).getView(), "image_tv_schedule_item_play");
        app.waitFor(1000);
        return (TVShowDetailsActivity) app.top();
    }

    // With media on the API host (the player's https request there waits, as a stream would).
    public static ShowContent content(long id, String title, String lead, long end) {
        return new Gson().fromJson("{\"id\":" + id + ",\"parentContentId\":5,\"heading\":" + new Gson().toJson(title) + ",\"lead\":" + new Gson().toJson(lead)
                + (end == 0 ? "" : ",\"medias\":[{\"src\":{\"dash\":\"" + System.getProperty("errtv.api.url").substring(5) + "/m.mpd\"},\"activePeriod\":{\"publicEnd\":" + end + "}}]") + "}", ShowContent.class);
    }

    public TVShowDetailsActivity open(Intent intent) throws Exception {
        app.open(intent.setClass(RuntimeEnvironment.getApplication(), TVShowDetailsActivity.class));
        app.waitFor(300);
        return (TVShowDetailsActivity) app.top();
    }

    @Test
    public void tileOpensDetailsWithPlayerArchiveAndEpisode() throws Exception {
        TVShowDetailsActivity details = openDetails(app);
        ShowContent content = details.showContent;
        assertEquals(content.getTitle() + DateUtils.formatDate(DateUtils.toDateTime(details.showStartTime)) + content.getDescription(),
                "" + details.titleView.getText() + details.dateView.getText() + details.descriptionView.getText());
        assertTrue(details.playerFragment.getContent() == content && details.playerFragment.player != null);
        assertEquals(View.GONE, details.imageView.getVisibility());

        await(app, () -> details.archiveFragment.adapter != null);
        assertTrue(details.expiryView.getText().length() > 0);
        ObjectAdapter tiles = ((ListRow) details.archiveFragment.adapter.get(0)).getAdapter();
        assertTrue(tiles.size() > 0);
        for (int i = 0; i < tiles.size(); i++) {
            ShowContent episode = (ShowContent) tiles.get(i);
            assertTrue(episode.getParentContentId() == content.getParentContentId() && episode.getId() != content.getId());
        }
        click(details.archiveFragment.getView(), "image_tv_schedule_item");
        app.waitFor(500);
        TVShowDetailsActivity episode = (TVShowDetailsActivity) app.top();
        assertTrue(episode.showContent.getId() == ((ShowContent) tiles.get(0)).getId() && !episode.showArchive);
    }

    @Test
    public void extrasDefaultAndOnlyGeoblockedOutsideEstoniaIsBlocked() throws Exception {
        TVShowDetailsActivity bare = open(new Intent());
        assertTrue(bare.showArchive && bare.inEstonia && !bare.geoblocked);
        assertEquals(View.VISIBLE, bare.noDescriptionView.getVisibility());
        assertEquals(View.VISIBLE, bare.imageView.getVisibility());

        Intent intent = new Intent().putExtra(EXTRA_SHOW_CONTENT, content(1, "A", "B", 2000000000)).putExtra(EXTRA_IS_GEOBLOCKED, true);
        TVShowDetailsActivity inEstonia = open(intent);
        assertTrue(inEstonia.playerFragment.player != null && inEstonia.geoblockedLayout.getVisibility() == View.GONE);
        assertEquals(View.GONE, inEstonia.dateView.getVisibility());
        TVShowDetailsActivity abroad = open(intent.putExtra(EXTRA_IS_IN_ESTONIA, false));
        assertNull(abroad.playerFragment.player);
        assertTrue(abroad.geoblockedLayout.getVisibility() == View.VISIBLE && abroad.imageView.getVisibility() == View.VISIBLE);
    }

    @Test
    public void descriptionLinesFollowTitleLinesAndCutTextOpensWholeInDialog() throws Exception {
        String[] titles = {"A", "A\nB", "A\nB\nC"};
        int[] maxLines = {7, 5, 4};
        for (int i = 0; i < 3; i++) {
            TVShowDetailsActivity details = open(new Intent().putExtra(EXTRA_SHOW_CONTENT, content(1, titles[i], "1\n2\n3\n4\n5", 0)));
            assertEquals(maxLines[i], details.descriptionView.getMaxLines());
            assertEquals(i < 2 ? View.INVISIBLE : View.VISIBLE, details.fullDescriptionButton.getVisibility());
        }
        app.runStep("click:button_full_description");
        app.waitFor(100);
        View dialog = ((TVShowDetailsActivity) app.top()).getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_FULL_DESCRIPTION).getView();
        assertEquals("A\nB\nC1\n2\n3\n4\n5", "" + ((TextView) dialog.findViewById(R.id.text_description_title)).getText()
                + ((TextView) dialog.findViewById(R.id.text_description_body)).getText());
        assertEquals(View.GONE, dialog.findViewById(R.id.text_description_date).getVisibility());
    }

    @Test
    public void archiveLeavesOutOpenShowHidesBelowTwoAndFirstResultSetsExpiry() throws Exception {
        System.setProperty("errtv.api.url", "http://127.0.0.1:1");
        ShowContent open = content(1, "A", "", DateTime.now().plusDays(3).plusHours(1).getMillis() / 1000);
        TVShowDetailsActivity details = open(new Intent().putExtra(EXTRA_SHOW_CONTENT, open));
        await(app, () -> details.archiveErrorView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, details.archiveProgress.getVisibility());

        String tag = details.archiveFragment.eventTag;
        EventBus.getDefault().post(new ShowsEvent(tag, true, Arrays.asList(open, content(2, "A", "", 0))));
        ObjectAdapter tiles = ((ListRow) details.archiveFragment.adapter.get(0)).getAdapter();
        assertTrue(tiles.size() == 1 && ((ShowContent) tiles.get(0)).getId() == 2);
        assertEquals(View.VISIBLE, details.findViewById(R.id.container_archive).getVisibility());
        String expiry = details.getResources().getQuantityString(R.plurals.vod_expiry_long, 3, 3);
        assertEquals(expiry, details.expiryView.getText().toString());
        details.updateExpiry(null);
        assertEquals(expiry, details.expiryView.getText().toString());
        details.updateExpiry(content(2, "A", "", 0));
        assertEquals("", details.expiryView.getText().toString());

        details.updateExpiry(open);
        EventBus.getDefault().post(new ShowsEvent(tag, true, Arrays.asList(content(1, "A", "", 1))));
        assertEquals(View.GONE, details.findViewById(R.id.container_archive).getVisibility());
        assertEquals(View.GONE, details.previousProgramsView.getVisibility());
        assertEquals("", details.expiryView.getText().toString());
        EventBus.getDefault().post(new ShowsEvent(tag, true, new ArrayList<>()));
        assertTrue(ShadowLog.getLogsForTag("EventBus").stream().noneMatch(log -> log.msg.contains("Exception")));
    }
}
