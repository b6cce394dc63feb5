/*
 * Tests of the VOD player fragment as reached from show details, plus open and play helpers that
 * the base player and cast tests also use. open builds a show from JSON, with media optional,
 * starts ShowDetailsActivity and returns the top fragment. play swaps in a local manifest file for
 * the stream. The tests cover the DASH address and token, title placement, control auto-hide,
 * orientation switching, the no-media placeholder, time and seek-bar display, the subtitle dialog,
 * and the fallback from DRM to an error screen with a retry.
 */
package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.SeekBar;
import app.player2.VideoPlayer;
import app.player2.VideoPlayerTest;
import cast.CastActivity;
import com.google.android.exoplayer2.MediaItem;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import ee.err.tv.etvpluss.R;
import events.SubtitlesEvent;
import java.net.ServerSocket;
import java.time.LocalDate;
import java.util.ArrayList;
import launcher.AppLauncher;
import mobi.evraren.errtv.activity.ShowDetailsActivity;
import mobi.evraren.errtv.domain.Show;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import stubs.StubApiServer;

@RunWith(RobolectricTestRunner.class)
public class VodPlayerFragmentTest {

    /**
     * Scheme-relative prefix; the fragment plays it as "https:" plus this and a port, as the first
     * test asserts.
     */
    public static final String DASH = "//127.0.0.1:";
    /**
     * Created by the first open call and kept in a static field, so every test and class in the
     * JVM points at the same port.
     */
    public static ServerSocket streams;
    public HttpServer server;
    public final AppLauncher app = new AppLauncher();

    @Before
    public void startServer() throws Exception {
        server = AppLauncher.startServer(0);
    }

    @After
    public void stopServer() {
        app.stack.forEach(screen -> screen.pause().stop().destroy());
        server.stop(0);
    }

    /** Opens a show's details as the schedule list does; media: null for none, else its extra JSON. */
    public static VodPlayerFragment open(AppLauncher app, String media) throws Exception {
        // The stream host accepts but never answers, as an HTTPS host that is out of reach.
        streams = streams != null ? streams : new ServerSocket(0);
        return open(app, media, DASH + streams.getLocalPort());
    }

    /**
     * Single quotes in the template become double quotes before Gson parses it. A null media
     * leaves out the medias array; otherwise media is appended inside the media object, so
     * ",'jwt':'t'" adds a jwt field.
     */
    public static VodPlayerFragment open(AppLauncher app, String media, String dash) throws Exception {
        Show show = new Gson().fromJson(("{'name':'Uudised','contents':[{'id':7,'heading':'Uudised','photos':[{'photoTypes':{'17':{'url':'http://i/l.png'}}}]"
                + (media == null ? "" : ",'medias':[{'src':{'dash':'" + dash + "'}" + media + "}]") + "}]}").replace('\'', '"'), Show.class);
        app.open(new Intent(RuntimeEnvironment.getApplication(), ShowDetailsActivity.class)
                .putExtra(ShowDetailsActivity.extraShowKey, show).putExtra(ShowDetailsActivity.extraShowContentKey, show.getContent()));
        // Waits 600 ms of app time so the activity and its top fragment exist before they are
        // read.
        app.waitFor(600);
        return (VodPlayerFragment) ((CastActivity) app.top()).getTopFragment();
    }

    /** Plays the local stream (or a broken one) on the player the fragment built. */
    public static void play(AppLauncher app, BasePlayerFragment fragment, boolean ok) throws Exception {
        // Replaces the media item the fragment set with a local file, so playback needs no
        // network. Passing ok false feeds a broken manifest, and the player reports an error.
        fragment.player.setMediaItem(MediaItem.fromUri(Uri.fromFile(VideoPlayerTest.manifest(ok))));
        fragment.player.prepare();
        app.waitFor(1000);
    }

    public static int icon(ImageButton button) {
        // Returns the resource id that Robolectric recorded for the button's current drawable, so
        // icons can be compared by id.
        return Shadows.shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showWithMediaPlaysItsDashUrlWithControlsThatHideAndComeBackOnTap() throws Exception {
        VodPlayerFragment fragment = open(app, ",'jwt':'t'");
        // A jwt on the media makes DRM both required and enabled, and the jwt is passed on as the
        // DRM message.
        assertTrue(fragment.videoPlayer.drmRequired && fragment.videoPlayer.drmEnabled);
        assertEquals("t", fragment.videoPlayer.drmMessage);
        assertEquals("https:" + DASH + streams.getLocalPort(),
                fragment.player.getCurrentMediaItem().playbackProperties.uri.toString());
        assertSame(fragment.player, fragment.playerView.getPlayer());
        assertEquals("Uudised", fragment.titleText.getText().toString());
        // The player's own title shows below the toolbar's, not under it.
        View toolbar = app.top().findViewById(R.id.toolbar);
        // Screen coordinates; index 1 is the y value, so the title must start at or below the
        // toolbar's bottom edge.
        int[] bar = new int[2];
        int[] header = new int[2];
        toolbar.getLocationOnScreen(bar);
        fragment.titleText.getLocationOnScreen(header);
        assertTrue(header[1] >= bar[1] + toolbar.getHeight());
        assertEquals(View.GONE, fragment.placeholderImage.getVisibility());
        // Waits long enough for the controls to hide first. A tap shows them, and 3.5 s later they
        // hide again.
        app.waitFor(3000);
        fragment.getView().performClick();
        assertEquals(View.VISIBLE, fragment.controlsContainer.getVisibility());
        app.waitFor(3500);
        assertEquals(View.GONE, fragment.controlsContainer.getVisibility());
        fragment.fullscreenButton.performClick();
        // In portrait, the fullscreen button asks for sensor landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, app.top().getRequestedOrientation());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeFillsTheScreenUntilFullScreenButtonTurnsToPortrait() throws Exception {
        VodPlayerFragment fragment = open(app, "");
        // In landscape the primary container is hidden, the player fills the content height, and
        // the button shows the exit icon.
        assertEquals(View.GONE, app.top().findViewById(R.id.container_primary).getVisibility());
        assertEquals(app.top().findViewById(android.R.id.content).getHeight(), fragment.getView().getHeight());
        assertEquals(R.drawable.ic_fullscreen_exit, icon(fragment.fullscreenButton));
        fragment.fullscreenButton.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, app.top().getRequestedOrientation());
    }

    @Test
    public void showWithoutMediaShowsPlaceholderInPortraitWithoutPlayerOrControls() throws Exception {
        VodPlayerFragment fragment = open(app, null);
        // Without media no player is built. The placeholder replaces the video and controls, and
        // the screen is locked to portrait.
        assertNull(fragment.player);
        assertEquals(View.VISIBLE, fragment.placeholderImage.getVisibility());
        assertEquals(View.GONE, fragment.videoFrame.getVisibility());
        assertEquals(View.GONE, fragment.controlsContainer.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, app.top().getRequestedOrientation());
    }

    @Test
    public void playbackShowsPauseIconTicksTimesAndSeeksByTheBar() throws Exception {
        VodPlayerFragment fragment = open(app, "");
        // Before the stream is ready, the progress spinner shows and the play/pause button is
        // hidden.
        assertEquals(View.VISIBLE, fragment.progressBar.getVisibility());
        assertEquals(View.GONE, fragment.playPauseButton.getVisibility());
        play(app, fragment, true);
        assertEquals(View.GONE, fragment.progressBar.getVisibility());
        assertEquals(R.drawable.ic_pause, icon(fragment.playPauseButton));
        // The manifest's PT60S duration appears as 00:01:00.
        assertEquals("00:01:00", fragment.totalTimeText.getText().toString());
        app.waitFor(2000);
        assertNotEquals("00:00:00", fragment.currentTimeText.getText().toString());
        assertTrue(fragment.seekBar.getProgress() > 0);

        SeekBar.OnSeekBarChangeListener listener = Shadows.shadowOf(fragment.seekBar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(fragment.seekBar);
        // Progress 50 shows as 00:00:30 of the 60 s stream, which fits a bar from 0 to 100. The
        // seek is applied only on stop tracking, giving position 30000.
        fragment.seekBar.setProgress(50);
        listener.onProgressChanged(fragment.seekBar, 50, true);
        assertEquals("00:00:30", fragment.currentTimeText.getText().toString());
        listener.onStopTrackingTouch(fragment.seekBar);
        assertEquals(30000, fragment.player.getCurrentPosition());

        // Tapping pauses playback, and the icon switches back to play.
        fragment.playPauseButton.performClick();
        app.waitFor(200);
        assertFalse(fragment.player.getPlayWhenReady());
        assertEquals(R.drawable.ic_play, icon(fragment.playPauseButton));
    }

    @Test
    public void standInStreamOverHttpsOffersItsSubtitlesWhoseChoiceSelectsTheTrack() throws Exception {
        // A Monday's nature film (et, en) from the stand-in's TLS port, as its schedule hands it out.
        long episode = 5004 * 100000L + LocalDate.of(2026, 12, 14).toEpochDay();
        // Uses the manifest path on the local API's TLS port instead of the silent socket, so a
        // real stream with subtitle tracks loads.
        VodPlayerFragment fragment = open(app, "", "//127.0.0.1:" + StubApiServer.httpsPort + "/vod/" + episode + "/manifest.mpd");
        app.waitFor(2000);
        assertEquals(View.VISIBLE, fragment.subtitlesButton.getVisibility());
        fragment.subtitlesButton.performClick();
        app.waitFor(300);
        assertNotNull(app.find("Subtiitriteta"));
        // The dialog offers a no-subtitles option, with Estonian checked first. Choosing English
        // and OK selects track index 1.
        assertTrue(((RadioButton) ((View) app.find("Estonian").getParent()).findViewById(R.id.radio_subtitle_option)).isChecked());
        app.runStep("click:English");
        app.runStep("click:OK");
        app.waitFor(100);
        assertEquals(1, fragment.videoPlayer.getSelectedSubtitleIndex());

        // An empty subtitle list posted under the player's tag hides the subtitles button.
        EventBus.getDefault().post(SubtitlesEvent.create(VideoPlayer.TAG, new ArrayList<>()));
        assertEquals(View.GONE, fragment.subtitlesButton.getVisibility());
    }

    @Test
    public void failingPlaybackRetriesWithoutDrmThenShowsErrorWhoseRetryRebinds() throws Exception {
        VodPlayerFragment fragment = open(app, "");
        assertTrue(fragment.videoPlayer.drmEnabled);
        // The first failure with DRM on rebuilds the player with DRM off.
        play(app, fragment, false);
        assertFalse(fragment.videoPlayer.drmEnabled);
        // A second failure without DRM releases the player and shows the error screen in place of
        // the video.
        play(app, fragment, false);
        assertNull(fragment.player);
        assertEquals(View.VISIBLE, fragment.errorContainer.getVisibility());
        assertEquals(View.GONE, fragment.containerVod.getVisibility());
        assertEquals(fragment.getString(R.string.error_player), fragment.errorText.getText().toString());
        // Retry hides the error and builds a new player.
        app.runStep("click:text_video_retry");
        assertEquals(View.GONE, fragment.errorContainer.getVisibility());
        assertEquals(View.VISIBLE, fragment.containerVod.getVisibility());
        assertNotNull(fragment.player);
    }
}
