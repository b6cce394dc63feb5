/*
 * Checks full-screen live playback on a television. It covers reaching the screen from the TV
 * home, how keys show the controls and seek, how play requests treat LiveState.position, and the
 * stop position handed back on exit. Each test sets a television landscape configuration, starts
 * the local HTTP server, and points the errtv.live.url system property at a socket that never
 * answers. The player therefore stays loading, and its position changes only by seeks.
 * LiveState.position is reset before each test, and the property, socket and server are released
 * after it.
 */
package mobi.evraren.errtv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.leanback.widget.PlaybackControlsRow;

import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;
import launcher.AppLauncher;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import state.LiveState;

@RunWith(RobolectricTestRunner.class)
public class TVFullScreenLiveActivityTest {

    public HttpServer server;
    public ServerSocket stream;
    public final AppLauncher app = new AppLauncher();

    @Before
    public void start() throws Exception {
        RuntimeEnvironment.setQualifiers("+w960dp-h540dp-land-television");
        server = AppLauncher.startServer(0);
        // A stream that never answers keeps the live player built and loading.
        stream = new ServerSocket(0);
        // The socket's free port goes into the live URL the player is given.
        System.setProperty("errtv.live.url", "http://127.0.0.1:" + stream.getLocalPort() + "/live.mpd");
        // Static state is reset so a value left by an earlier test does not carry over.
        LiveState.position = 0;
    }

    @After
    public void stop() throws Exception {
        System.clearProperty("errtv.live.url");
        stream.close();
        server.stop(0);
    }

    /**
     * Sends one key through the launcher and returns the full-screen player's position afterwards,
     * so each seek is checked by its result.
     */
    public long key(TVFullScreenLiveActivity full, String key) throws Exception {
        app.runStep("key:" + key);
        return full._playerFragment.getPosition();
    }

    @Test
    public void tvStartGoesFullScreenAndBackSeeksHome() throws Exception {
        app.open(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        // The splash forwards to the TV home, which in turn switches to full screen by itself
        // within the next second.
        app.waitFor(5500);
        TVLaunchActivity home = (TVLaunchActivity) app.top();
        app.waitFor(1000);
        TVFullScreenLiveActivity full = (TVFullScreenLiveActivity) app.top();
        assertTrue(full._playerFragment.player.getPlayWhenReady());
        assertTrue(full._overlayFragment.isControlsOverlayVisible());
        // The controls row carries the title of the content the home was showing.
        assertEquals(home.currentContent.getTitle(), full._overlayFragment.controlsRow.getItem());

        app.waitFor(3500);
        // The controls hide on their own within the 3.5 s wait.
        assertFalse(full._overlayFragment.isControlsOverlayVisible());
        // With the controls hidden, DPAD_RIGHT does not seek, so the position stays 0.
        assertEquals(0, key(full, "DPAD_RIGHT"));
        // MEDIA_PLAY_PAUSE pauses, brings the controls back and switches the play/pause action to
        // its play index.
        key(full, "MEDIA_PLAY_PAUSE");
        assertTrue(full._overlayFragment.isControlsOverlayVisible());
        assertFalse(full._playerFragment.player.getPlayWhenReady());
        assertEquals(PlaybackControlsRow.PlayPauseAction.INDEX_PLAY, full._overlayFragment.playPauseAction.getIndex());
        app.waitFor(1000);
        // With the controls showing, DPAD_RIGHT seeks forward by 20000 ms: 0 becomes 20000.
        assertEquals(20000, key(full, "DPAD_RIGHT"));

        app.runStep("back");
        app.waitFor(500);
        assertSame(home, app.top());
        // Back returns to the same home instance, whose player takes over the full-screen stop
        // position of 20000.
        assertEquals(20000, home.playerFragment.getPosition());
    }

    @Test
    public void keysSeekWhereAllowedAndPlayRequestsWaitForLivePosition() throws Exception {
        TVLaunchActivity home = (TVLaunchActivity) app.open(new Intent(RuntimeEnvironment.getApplication(), TVLaunchActivity.class));
        app.waitFor(1000);
        // The home's position carries into full screen: 60000 there, then 80000 after one
        // DPAD_RIGHT.
        home.playerFragment.seekToPosition(60000);
        app.runStep("click:button_tv_full_screen");
        app.waitFor(1000);
        TVFullScreenLiveActivity full = (TVFullScreenLiveActivity) app.top();
        assertEquals(60000, full._playerFragment.getPosition());
        assertEquals(80000, key(full, "DPAD_RIGHT"));

        // Hidden controls again: DPAD_LEFT leaves 80000 alone, while MEDIA_REWIND and
        // MEDIA_FAST_FORWARD still seek 20000 each way.
        full._overlayFragment.hideControlsOverlay(true);
        app.waitFor(1000);
        assertEquals(80000, key(full, "DPAD_LEFT"));
        assertEquals(60000, key(full, "MEDIA_REWIND"));
        assertEquals(80000, key(full, "MEDIA_FAST_FORWARD"));
        full._overlayFragment.hideControlsOverlay(true);
        app.waitFor(1000);
        // DPAD_UP brings the controls back, and DPAD_LEFT then seeks again, from 80000 to 60000.
        key(full, "DPAD_UP");
        app.waitFor(1000);
        assertTrue(full._overlayShown && full._overlayFragment.isControlsOverlayVisible());
        assertEquals(60000, key(full, "DPAD_LEFT"));

        // With LiveState.position at 0, a play request starts the player and leaves the field at
        // 0; with it nonzero, the request stores the player's 60000 there.
        LiveState.position = 0;
        full._overlayFragment.setPlaybackState(true);
        assertTrue(full._playerFragment.player.getPlayWhenReady());
        assertEquals(0, LiveState.position);
        LiveState.position = 1;
        full._overlayFragment.setPlaybackState(true);
        assertEquals(60000, LiveState.position);

        // Pausing the top activity stops the player; back then finishes with RESULT_OK and the
        // stop position 60000 in the result extra.
        app.stack.peek().pause();
        assertFalse(full._playerFragment.player.getPlayWhenReady());
        full.onBackPressed();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(full).getResultCode());
        assertEquals(60000, Shadows.shadowOf(full).getResultIntent().getLongExtra(TVFullScreenLiveActivity.resultExtraStopPositionKey, 0));
    }
}
