/*
 * Tests VideoPlayer against local DASH manifests written to temp directories. The first test
 * checks that the subtitle languages are posted once on the event bus and that selecting one
 * works. The second checks how a token, a stored offline key set and the DRM switch decide between
 * a DRM session, a fallback address, or no player and a toast. The static helpers manifest, idle
 * and uri are also used by the fragment tests.
 */
package app.player2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import events.SubtitlesEvent;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import mobi.evraren.errtv.domain.Subtitle;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import util.LicenseKeyStore;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    public final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled by onEvent only while the test is registered on the default bus.
     */
    public final List<SubtitlesEvent> events = new ArrayList<>();

    @Subscribe
    public void onEvent(SubtitlesEvent event) {
        events.add(event);
    }

    /** A local DASH stream of two WebVTT languages, or a broken one (no HTTPS stream host here). */
    public static File manifest(boolean ok) throws Exception {
        // Each call writes a new temp directory. The manifest lasts 60 s and holds one WebVTT text
        // adaptation set each for et and ru, with a single cue from 0 to 50 s; ok false writes the
        // invalid text "x" instead.
        File dir = Files.createTempDirectory("vod").toFile();
        String mpd = "<MPD xmlns='urn:mpeg:dash:schema:mpd:2011' type='static' mediaPresentationDuration='PT60S'><Period>";
        for (String lang : new String[] {"et", "ru"}) {
            mpd += "<AdaptationSet mimeType='text/vtt' lang='" + lang + "'><Representation id='" + lang
                    + "' bandwidth='1'><BaseURL>" + lang + ".vtt</BaseURL></Representation></AdaptationSet>";
            Files.write(new File(dir, lang + ".vtt").toPath(), "WEBVTT\n\n00:00.000 --> 00:50.000\nTere\n".getBytes());
        }
        File file = new File(dir, "m.mpd");
        Files.write(file.toPath(), (ok ? mpd + "</Period></MPD>" : "x").getBytes());
        return file;
    }

    /**
     * Alternates 50 ms of real sleep with 50 ms of main-looper time, so player background threads
     * and main-thread callbacks both move on. The time is rounded up to whole steps: 120 ms runs
     * three.
     */
    public static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    public static String uri(VideoPlayer videoPlayer) {
        return videoPlayer.player.getCurrentMediaItem().playbackProperties.uri.toString();
    }

    @Test
    public void dashStreamPostsItsVttLanguagesOnceAndSelectsThemOnRendererTwo() throws Exception {
        String url = Uri.fromFile(manifest(true)).toString();
        // Plain config with no token, so the player plays the file URL itself.
        VideoPlayer videoPlayer = new VideoPlayer(context, new StreamConfig(url, false, false, null, false));
        EventBus.getDefault().register(this);
        videoPlayer.initPlayer(true);
        assertEquals(url, uri(videoPlayer));
        idle(1500);
        // Index 1 is the ru track, in manifest order.
        videoPlayer.selectSubtitle(1);
        assertEquals(1, videoPlayer.getSelectedSubtitleIndex());
        idle(500);
        EventBus.getDefault().unregister(this);
        // Only one subtitles event is posted, even after a track is selected. Subtitle indexes
        // follow manifest order.
        assertEquals(1, events.size());
        assertEquals(Arrays.asList(new Subtitle("et", 0, 0), new Subtitle("ru", 1, 0)), events.get(0).getSubtitles());
        // -1 turns subtitles off.
        videoPlayer.selectSubtitle(-1);
        assertEquals(-1, videoPlayer.getSelectedSubtitleIndex());
        videoPlayer.player.release();
    }

    @Test
    public void tokenGetsWidevineWithStoredKeySetElseTheFallbackOrNoPlayer() throws Exception {
        String url = Uri.fromFile(manifest(true)).toString();
        LicenseKeyStore.save(context, new byte[] {7}, "ETVPLUSS");
        VideoPlayer videoPlayer = new VideoPlayer(context, new StreamConfig(url, false, true, "jwt", false));
        videoPlayer.initPlayer(true);
        // With a token and DRM on, the key set stored under the channel name is loaded and used
        // for the DRM session.
        assertArrayEquals(new byte[] {7}, videoPlayer.offlineKeySetId);
        assertNotNull(videoPlayer.createDrmSessionManager());
        assertEquals(url, uri(videoPlayer));
        videoPlayer.player.release();

        videoPlayer = new VideoPlayer(context, new StreamConfig(url, false, true, "jwt", false));
        videoPlayer.setDrmEnabled(false);
        videoPlayer.initPlayer(true);
        // With DRM switched off, no session manager is built and the player switches from the file
        // to a fallback address.
        assertNull(videoPlayer.createDrmSessionManager());
        assertEquals("https://live.example/live/channel.m3u8?short=true", uri(videoPlayer));
        videoPlayer.player.release();

        videoPlayer = new VideoPlayer(context, new StreamConfig(url, true, false, "jwt", false));
        videoPlayer.setDrmEnabled(false);
        videoPlayer.initPlayer(true);
        // With these flags and DRM off, no player is built and a toast is shown instead.
        assertNull(videoPlayer.player);
        assertEquals("Seade ei toeta antud video m\u00e4ngimist.", ShadowToast.getTextOfLatestToast());
    }
}
