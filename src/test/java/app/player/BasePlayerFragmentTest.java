/*
 * Robolectric tests of the player fragment's shared behaviour: pausing and resuming on headset,
 * screen-on and media-session play signals, clamping seeks to the stream's bounds, and keeping
 * position and pause state across activity recreation. Further tests cover saving the channel
 * token and DRM version from channel info, and playing without DRM when the stub API reports the
 * device outside Estonia. Each test opens a show through VodPlayerFragmentTest's open and play
 * helpers against a local API server that is started before the test and stopped after it.
 */
package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.media.session.PlaybackStateCompat;
import app.player2.MediaActionReceiver;
import app.player2.TimeRange;
import cast.CastActivity;
import com.sun.net.httpserver.HttpServer;
import ee.err.tv.etvpluss.R;
import launcher.AppLauncher;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import util.LicenseKeyStore;

@RunWith(RobolectricTestRunner.class)
public class BasePlayerFragmentTest {

    /**
     * Replaced before each test by startServer and stopped in stopServer, so no test sees
     * another's server.
     */
    public HttpServer server;
    public final AppLauncher app = new AppLauncher();
    public final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = AppLauncher.startServer(0);
    }

    @After
    public void stopServer() {
        // Every screen still on the launcher stack goes through pause, stop and destroy before the
        // server stops, so fragments release their players before the next test.
        app.stack.forEach(screen -> screen.pause().stop().destroy());
        server.stop(0);
        // The geoblock test sets this property, and it is cleared here so later tests in the same
        // JVM see the default.
        System.clearProperty("stub.inEstonia");
    }

    /**
     * Sends the intent through the application context, then lets 100 ms of app time pass so
     * registered receivers have run before the caller asserts.
     */
    public void broadcast(Intent intent) throws Exception {
        context.sendBroadcast(intent);
        app.waitFor(100);
    }

    @Test
    public void receiversAndMediaSessionPauseAndResumePlayback() throws Exception {
        VodPlayerFragment fragment = VodPlayerFragmentTest.open(app, "");
        VodPlayerFragmentTest.play(app, fragment, true);
        assertTrue(fragment.mediaSession.isActive());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, fragment.mediaSession.getController().getPlaybackState().getState());
        // A plug event with state 1 pauses playback, and the media session follows to
        // STATE_PAUSED.
        broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        assertFalse(fragment.player.getPlayWhenReady());
        assertEquals(PlaybackStateCompat.STATE_PAUSED, fragment.mediaSession.getController().getPlaybackState().getState());
        // Screen-on resumes playback that the plug paused.
        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertTrue(fragment.player.getPlayWhenReady());
        broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        assertFalse(fragment.player.getPlayWhenReady());
        // The receiver is built and called directly with its own play intent instead of going
        // through a broadcast.
        new MediaActionReceiver(fragment).onReceive(context, MediaActionReceiver.createPlayIntent());
        assertTrue(fragment.player.getPlayWhenReady());

        // A plug's pause outlives recreation: the screen turning on still resumes.
        broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        // The activity is rebuilt, so the fragment is looked up again from the new top activity;
        // the old reference would show stale state.
        app.stack.peek().recreate();
        app.waitFor(600);
        fragment = (VodPlayerFragment) ((CastActivity) app.top()).getTopFragment();
        assertFalse(fragment.player.getPlayWhenReady());
        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertTrue(fragment.player.getPlayWhenReady());
    }

    @Test
    public void positionsClampToTheStreamAndSurviveRecreation() throws Exception {
        VodPlayerFragment fragment = VodPlayerFragmentTest.open(app, "");
        VodPlayerFragmentTest.play(app, fragment, true);
        // The 60 s test stream shows a seek step of 20000 ms: 10000 back gives -10000, clamped to
        // 0; 50000 forward gives 70000, clamped to 60000; 60000 back gives 40000.
        fragment.player.seekTo(10000);
        fragment.seekBack();
        assertEquals(0, fragment.player.getCurrentPosition());
        fragment.player.seekTo(50000);
        fragment.seekForward();
        assertEquals(60000, fragment.player.getCurrentPosition());
        fragment.seekBack();
        assertEquals(40000, fragment.player.getCurrentPosition());

        fragment.pausePlayer();
        VodPlayerFragment old = fragment;
        app.stack.peek().recreate();
        app.waitFor(600);
        // Recreation shuts down both executors of the replaced fragment, so none of its timers
        // keep running.
        assertTrue(old.scheduler.isShutdown() && old.positionExecutor.isShutdown());
        fragment = (VodPlayerFragment) ((CastActivity) app.top()).getTopFragment();
        // The new fragment restores the paused position of 40000 and stays paused.
        assertEquals(40000, fragment.player.getCurrentPosition());
        assertFalse(fragment.player.getPlayWhenReady());
        // A saved state with a negative start is clamped to position 0, and its true flag brings
        // back play-when-ready once initPlayer reads it.
        fragment.savedPlaybackState = new TimeRange(true, -40, 0);
        fragment.initPlayer();
        assertEquals(0, fragment.player.getCurrentPosition());
        assertTrue(fragment.player.getPlayWhenReady());
    }

    @Test
    public void channelInfoKeepsTokenAndDrmVersionDroppingTheOldKeySetOnce() throws Exception {
        // A key set stored before the first open is removed when the channel info with drmVersion
        // 2 arrives. A key saved after that survives a second open, so the drop happens only once.
        LicenseKeyStore.save(context, new byte[] {1}, "ETVPLUSS");
        VodPlayerFragmentTest.open(app, null);
        SharedPreferences prefs = context.getSharedPreferences("tvPrefs", Context.MODE_PRIVATE);
        assertEquals("stub-channel-jwt", prefs.getString("jwt", null));
        assertEquals(2, prefs.getInt("drmVersion", 0));
        assertNull(LicenseKeyStore.load(context, "ETVPLUSS"));
        LicenseKeyStore.save(context, new byte[] {1}, "ETVPLUSS");
        VodPlayerFragmentTest.open(app, null);
        assertNotNull(LicenseKeyStore.load(context, "ETVPLUSS"));
    }

    @Test
    public void outsideEstoniaThePlayerGoesWithoutDrmAndItsFailureShowsTheGeoblockText() throws Exception {
        // The stub API reads this property and answers as if the device were outside Estonia.
        System.setProperty("stub.inEstonia", "false");
        VodPlayerFragment fragment = VodPlayerFragmentTest.open(app, "");
        assertFalse(fragment.videoPlayer.drmEnabled);
        VodPlayerFragmentTest.play(app, fragment, false);
        assertEquals(fragment.getString(R.string.error_geoblock), fragment.errorText.getText().toString());
    }
}
