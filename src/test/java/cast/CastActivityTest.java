/*
 * Tests CastActivity's session listener with a fake cast session and media client. Starting a
 * session during local playback loads the content onto the receiver with its URL, title, image,
 * showId and DASH type, pauses locally and shows the cover-art "casting to" label. Ending a
 * session hands back the receiver's position only when the receiver holds this show. Without local
 * playback, starting a session loads nothing and offers a play button.
 */
package cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;
import app.player.VodPlayerFragment;
import app.player.VodPlayerFragmentTest;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaError;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.internal.zzas;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.sun.net.httpserver.HttpServer;
import ee.err.tv.etvpluss.R;
import launcher.AppLauncher;
import mobi.evraren.errtv.activity.ShowDetailsActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class CastActivityTest {

    public HttpServer server;
    public final AppLauncher app = new AppLauncher();
    /**
     * Shared by session, which returns this same client, so tests can set its media and position
     * and read what was loaded.
     */
    public final Client client = new Client();
    public final Session session = new Session();

    /**
     * Fake client: it stores the last loaded MediaInfo and reports a position the test sets. Only
     * the overridden methods are exercised.
     */
    public static class Client extends RemoteMediaClient {
        public MediaInfo media;
        public long position;

        public Client() {
            super(new zzas(null));
        }

        @Override
        public MediaInfo getMediaInfo() {
            return media;
        }

        @Override
        public long getApproximateStreamPosition() {
            return position;
        }

        @Override
        public PendingResult<MediaChannelResult> load(MediaInfo mediaInfo, MediaLoadOptions options) {
            // Records what was cast and returns a result that is already complete and successful,
            // with no custom data or error.
            media = mediaInfo;
            return PendingResults.immediatePendingResult(new MediaChannelResult() {
                public Status getStatus() {
                    return Status.RESULT_SUCCESS;
                }

                public JSONObject getCustomData() {
                    return null;
                }

                public MediaError getMediaError() {
                    return null;
                }
            });
        }
    }

    /**
     * Inner class so it can return the test's client. It always reports connected.
     */
    public class Session extends CastSession {
        public Session() {
            super(RuntimeEnvironment.getApplication(), "c", "s", new CastOptions.Builder().build(), null, null);
        }

        @Override
        public boolean isConnected() {
            return true;
        }

        @Override
        public RemoteMediaClient getRemoteMediaClient() {
            return client;
        }

        @Override
        public CastDevice getCastDevice() {
            // Builds a device from a parcel holding only field 4. That string is what the casting
            // label shows as the device name; the parcel is rewound before CREATOR reads it.
            Parcel parcel = Parcel.obtain();
            int header = SafeParcelWriter.beginObjectHeader(parcel);
            SafeParcelWriter.writeString(parcel, 4, "Living room", false);
            SafeParcelWriter.finishObjectHeader(parcel, header);
            parcel.setDataPosition(0);
            return CastDevice.CREATOR.createFromParcel(parcel);
        }
    }

    @Before
    public void startServer() throws Exception {
        server = AppLauncher.startServer(0);
    }

    @After
    public void stopServer() {
        app.stack.forEach(screen -> screen.pause().stop().destroy());
        server.stop(0);
    }

    public static MediaInfo media(String showId) throws Exception {
        // Content id "x", with custom data holding showId, or no custom data when showId is null.
        return new MediaInfo.Builder("x").setCustomData(showId == null ? null : new JSONObject().put("showId", showId)).build();
    }

    @Test
    public void startedSessionCastsTheContentAndEndingSessionHandsBackTheReceiversPosition() throws Exception {
        VodPlayerFragment fragment = VodPlayerFragmentTest.open(app, "");
        VodPlayerFragmentTest.play(app, fragment, true);
        CastActivity activity = (CastActivity) app.top();
        // The listener is called directly to mimic a session starting.
        activity.sessionListener.onSessionStarted(session, "s");
        app.waitFor(100);
        assertSame(session, activity.castSession);
        assertEquals(fragment.videoPlayer.url, client.media.getContentId());
        assertEquals("Uudised", client.media.getMetadata().getString(MediaMetadata.KEY_TITLE));
        assertEquals("http://i/l.png", client.media.getMetadata().getImages().get(0).getUrl().toString());
        assertEquals("7", client.media.getCustomData().getString("showId"));
        assertEquals("application/dash+xml", client.media.getContentType());
        // Local playback pauses, the cover art shows without its play button, and the label names
        // the device.
        assertFalse(fragment.player.getPlayWhenReady());
        assertEquals(View.VISIBLE, fragment.coverArtLayout.getVisibility());
        assertEquals(View.GONE, fragment.coverArtLayout.findViewById(R.id.image_cover_art_play).getVisibility());
        assertEquals("\u00dclekanne seadmesse Living room", ((TextView) fragment.coverArtLayout.findViewById(R.id.text_casting_to)).getText().toString());

        // The receiver reports 42000 ms. Ending the session seeks the local player there and
        // resumes it.
        client.position = 42000;
        activity.sessionListener.onSessionEnding(session);
        assertEquals(42000, fragment.player.getCurrentPosition());
        assertTrue(fragment.player.getPlayWhenReady());
        assertEquals(View.GONE, fragment.coverArtLayout.getVisibility());
    }

    @Test
    public void playOnDeviceIsOfferedUnlessTheReceiverHoldsThisShow() throws Exception {
        VodPlayerFragment fragment = VodPlayerFragmentTest.open(app, "");
        CastActivity activity = (CastActivity) app.top();
        assertFalse(activity.castHelper.isAvailable());
        // With casting unavailable, the options menu has no media route item.
        assertNull(Shadows.shadowOf(activity).getOptionsMenu().findItem(R.id.media_route_menu_item));
        activity.sessionListener.onSessionStarted(session, "s");
        // Nothing is loaded onto the receiver because local playback was never started, so the
        // play button stays visible.
        assertNull(client.media);
        View play = fragment.coverArtLayout.findViewById(R.id.image_cover_art_play);
        assertEquals(View.VISIBLE, play.getVisibility());
        client.media = media(null);
        // No showId, or another show's id, does not count as playing this show; the play button
        // then casts show 7.
        assertFalse(activity.isPlayingRemotely("7"));
        client.media = media("8");
        assertFalse(activity.isPlayingRemotely("7"));
        play.performClick();
        assertTrue(activity.isPlayingRemotely("7"));

        client.media = media("8");
        client.position = 42000;
        // The receiver holds another show, so its position is ignored and local playback stays
        // paused.
        activity.sessionListener.onSessionEnding(session);
        assertNotEquals(42000, fragment.player.getCurrentPosition());
        assertFalse(fragment.player.getPlayWhenReady());

        client.media = media(null);
        // Custom data without a showId is ignored the same way.
        activity.sessionListener.onSessionEnding(session);
        assertNotEquals(42000, fragment.player.getCurrentPosition());
    }

    @Test
    public void sessionEndingOnDetailsOpenedWithoutContentGoesLocal() throws Exception {
        // Details opened with no extras. Ending a resumed session still goes back to local view
        // and hides the cover art, even though the receiver claims show 7.
        app.open(new Intent(RuntimeEnvironment.getApplication(), ShowDetailsActivity.class));
        app.waitFor(600);
        CastActivity activity = (CastActivity) app.top();
        activity.sessionListener.onSessionResumed(session, false);
        client.media = media("7");
        activity.sessionListener.onSessionEnding(session);
        assertEquals(View.GONE, ((VodPlayerFragment) activity.getTopFragment()).coverArtLayout.getVisibility());
    }
}
