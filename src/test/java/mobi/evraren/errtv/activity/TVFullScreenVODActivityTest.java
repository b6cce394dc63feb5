/*
 * Checks full-screen video on demand on a television. Playback starts at the inline player's
 * position, a right-hand drawer lists the subtitle tracks and selects one on focus, and leaving
 * hands the stop position back to the caller. tracks() feeds subtitle tracks the way the player
 * would. drawerOpenAfter() and control() drive the screen through AppLauncher, and a local HTTP
 * server runs around each test.
 */
package mobi.evraren.errtv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;

import com.google.android.exoplayer2.Player;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.player2.VideoPlayer;
import events.SubtitlesEvent;
import launcher.AppLauncher;
import mobi.evraren.errtv.domain.Subtitle;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w960dp-h540dp-land-television")
public class TVFullScreenVODActivityTest {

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

    // Stands for the device: the player's text tracks arrive, then it gets ready.
    public void tracks(TVFullScreenVODActivity full, String... languages) {
        // Each Subtitle gets its list position as second argument, so "et", "en" become 0 and 1;
        // the list is set on the player, announced on the EventBus, then followed by a ready state
        // so the screen rebuilds its subtitle controls.
        List<Subtitle> subtitles = new ArrayList<>();
        for (String language : languages) subtitles.add(new Subtitle(language, subtitles.size(), 0));
        full._playerFragment.videoPlayer.subtitles = subtitles;
        EventBus.getDefault().post(SubtitlesEvent.create(VideoPlayer.TAG, subtitles));
        full._playerFragment.onPlayerStateChange(true, Player.STATE_READY);
    }

    /**
     * Runs one launcher step, waits 700 ms, and reports whether the right-hand drawer is open.
     */
    public boolean drawerOpenAfter(TVFullScreenVODActivity full, String step) throws Exception {
        app.runStep(step);
        app.waitFor(700);
        return full.drawerLayout.isDrawerOpen(Gravity.RIGHT);
    }

    @Test
    public void fullScreenStartsAtInlinePositionAndDrawerPicksSubtitles() throws Exception {
        TVShowDetailsActivity details = TVShowDetailsActivityTest.openDetails(app);
        // The stand-in's stream plays: paused, the positions hold still.
        details.playerFragment.player.setPlayWhenReady(false);
        details.playerFragment.player.seekTo(5000);
        app.runStep("click:button_tv_full_screen");
        app.waitFor(500);
        TVFullScreenVODActivity full = (TVFullScreenVODActivity) app.top();
        full._playerFragment.player.setPlayWhenReady(false);
        app.waitFor(100);
        // The intent carries the 5000 the details player was seeked to; the full-screen player may
        // play a little before its pause, hence the range up to 7000.
        assertEquals(5000, full.getIntent().getLongExtra(TVFullScreenVODActivity.extraStartPositionKey, -1));
        long stop = full._playerFragment.getPosition();
        assertTrue(stop >= 5000 && stop < 7000);
        tracks(full, "et", "en");
        // With two tracks the subtitle menu holds three entries, one more than the track count, as
        // the single entry left with no tracks shows below.
        assertEquals(5, full._overlayFragment.primaryActionsAdapter.size());
        assertEquals(3, full.subsMenu.getChildCount());

        assertTrue(drawerOpenAfter(full, "key:CAPTIONS"));
        // Focus alone selects: entry 2 picks subtitle 1, just as entry 0 picks -1 in the next
        // test.
        full.subsMenu.getChildAt(2).requestFocus();
        assertEquals(1, full._playerFragment.getSelectedSubtitle());
        // The first back only closes the drawer, and the activity stays on top until the second
        // back.
        assertFalse(drawerOpenAfter(full, "back"));
        assertSame(full, app.top());
        app.runStep("back");
        app.waitFor(500);
        assertSame(details, app.top());
        // The full-screen player's stop position comes back (give or take the pause taking hold).
        assertTrue(Math.abs(details.startPosition - stop) < 100);
    }

    /**
     * Clicks the view found as "button" inside the control bar's child at the given index.
     */
    public void control(TVFullScreenVODActivity full, int index) {
        ViewGroup bar = (ViewGroup) app.find(full._overlayFragment.getView(), "control_bar");
        app.find(bar.getChildAt(index), "button").performClick();
    }

    @Test
    public void radioIdsMatchTracksCaptionsNeedSubtitlesAndExitReturnsStopPosition() throws Exception {
        // Opened straight by intent, with a content and a start of 30000 ms.
        TVFullScreenVODActivity full = (TVFullScreenVODActivity) app.open(new Intent(RuntimeEnvironment.getApplication(), TVFullScreenVODActivity.class)
                .putExtra(TVFullScreenVODActivity.extraShowContentKey, TVShowDetailsActivityTest.content(1, "A", "", 2000000000))
                .putExtra(TVFullScreenVODActivity.extraStartPositionKey, 30000L));
        tracks(full, "et", "en");
        app.waitFor(500);
        assertEquals(1, full.subsMenu.getCheckedRadioButtonId());
        // Control 3 opens the drawer; the "wait:0" step only adds drawerOpenAfter's 700 ms wait
        // before the check.
        control(full, 3);
        assertTrue(drawerOpenAfter(full, "wait:0"));
        full.subsMenu.getChildAt(0).requestFocus();
        assertEquals(-1, full._playerFragment.getSelectedSubtitle());
        // Clicking the entry with that label closes the drawer, and CAPTIONS then toggles it open
        // and shut.
        assertFalse(drawerOpenAfter(full, "click:Subtiitriteta"));
        assertTrue(drawerOpenAfter(full, "key:CAPTIONS"));
        assertFalse(drawerOpenAfter(full, "key:CAPTIONS"));

        // With no tracks only one entry remains, and CAPTIONS no longer opens the drawer.
        tracks(full);
        assertEquals(1, full.subsMenu.getChildCount());
        assertFalse(drawerOpenAfter(full, "key:CAPTIONS"));
        // MEDIA_REWIND takes 20000 off the 30000 start, so control 4 finishes the activity with
        // 10000 as the stop position.
        app.runStep("key:MEDIA_REWIND");
        control(full, 4);
        assertTrue(full.isFinishing());
        assertEquals(10000, Shadows.shadowOf(full).getResultIntent().getLongExtra(TVFullScreenVODActivity.resultExtraStopPositionKey, -1));
    }
}
