package app.player2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import h2.j0_2;
import h2.j_2;
import h2.k_2;
import h2.x_2;
import h2.z_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import l2.g_2;
import l2.h_2;
import l2.l_2;

import mobi.evraren.errtv.domain.Subtitle;

import r3.o_2;
import r3.q_2;
import r3.s_2;
import r3.v_2;

import s3.Util;
import s3.i_2;

/**
 * This class is a player event listener that builds an ExoPlayer with optional Widevine DRM and
 * tracks the text/vtt subtitle tracks in renderer index 2.
 */
public class VideoPlayer extends z_2.a_2
    implements h_2 {

  public static final String TAG = "c";
  public static final o_2 httpDataFactory = new o_2();
  public boolean drmEnabled = true;
  public com.google.android.exoplayer2.drm.i_2<l_2> drmSessionManager;
  public j_2 player;
  public DefaultTrackSelector trackSelector;
  public i_2 playerHelper;
  public byte[] offlineKeySetId;
  public String url;
  public final boolean drmRequired;
  public final boolean isLive;
  public final String drmMessage;
  public List<Subtitle> subtitles;
  public Context context;
  public Handler handler;
  public LicenseCallback licenseListener;

  public VideoPlayer(Context context, StreamConfig config) {
    this.context = context;
    url = config.getUrl();
    isLive = config.isLive();
    drmRequired = config.isDrmRequired();
    drmMessage = config.getLabel();
    subtitles = new ArrayList<>();
    if (Util.a < 19) {
      drmEnabled = false;
    }
    handler = new Handler();
  }

  public void selectSubtitle(int index) {
    Subtitle subtitle = null;

    // An out-of-range index, including -1, passes null and so clears the subtitle override.
    if (index >= 0 && index < subtitles.size()) {
      subtitle = subtitles.get(index);
    }

    setSubtitleOverride(subtitle);
  }

  /**
   * Renderer index 2 is used for subtitles throughout. A null subtitle removes the override.
   */
  public void setSubtitleOverride(Subtitle subtitle) {
    com.google.android.exoplayer2.trackselection.b_2.a_2 mappedInfo = trackSelector.g();

    // Before tracks are mapped there is no info, and the call does nothing.
    if (mappedInfo != null) {
      TrackGroupArray trackGroups = mappedInfo.e(2);

      if (subtitle != null) {
        DefaultTrackSelector.SelectionOverride selOverride = new DefaultTrackSelector.SelectionOverride(subtitle.getGroup(), subtitle.getTrack());
        trackSelector
            .M(trackSelector.l().c(2, trackGroups, selOverride));
      } else {
        trackSelector.M(trackSelector.l().c(2, trackGroups, null));
      }
    }
  }

  public void setLicenseListener(LicenseCallback licenseListener) {
    this.licenseListener = licenseListener;
  }

  public void setDrmEnabled(boolean enable) {
    this.drmEnabled = enable;
  }

  @Override
  public void A(boolean b) {

  }

  @Override
  public void F() {
    g_2.b(this);
  }

  @Override
  public void H() {

  }

  /**
   * The subtitle list is rebuilt on every track change. Each entry stores its group and track
   * position so it can later become a SelectionOverride.
   */
  @Override
  public void K(TrackGroupArray trackGroupArray, o3.d_2 trackSelections) {
    com.google.android.exoplayer2.trackselection.b_2.a_2 mappedInfo = trackSelector.g();
    TrackGroupArray trackGroups = (mappedInfo != null) ? mappedInfo.e(2) : TrackGroupArray.e;

    List<Subtitle> newSubtitles = new ArrayList<>();

    for (int i = 0; i < trackGroups.b; i++) {
      TrackGroup group = trackGroups.a(i);

      for (int j = 0; j < group.b; j++) {
        Format format = group.a(j);

        // Only text/vtt formats with a non-null A field are listed. Other text formats are
        // skipped.
        if (format.g != null && format.g.equals("text/vtt") && format.A != null) {
          newSubtitles.add(new Subtitle(format.A, i, j));
        }
      }
    }

    // The event is posted only when the list actually changed, which avoids repeat notifications
    // for the same tracks.
    if (!subtitles.equals(newSubtitles)) {
      subtitles = newSubtitles;
      t5.c_2.c().i(
          j5.SubtitlesEvent.create(TAG, newSubtitles));
    }
  }

  @Override
  public void N() {
    g_2.a(this);
  }

  @Override
  public void c(x_2 parameters) {

  }

  @Override
  public void d(boolean b, int i) {

  }

  @Override
  public void e(boolean b) {

  }

  @Override
  public void f(h2.i_2 error) {
    // Any player error reports failure, so licenseListener must be set before the player starts.
    licenseListener.onResult(false);
  }

  @Override
  public void g(int i) {

  }

  @Override
  public void j(j0_2 timeline, Object o, int i) {

  }

  @Override
  public void m() {

  }

  @Override
  public void o() {

  }

  @Override
  public void onRepeatModeChanged(int i) {

  }

  @Override
  public void u(Exception error) {

  }

  public final com.google.android.exoplayer2.drm.b_2<l_2> createDrmSession(UUID uuid, String licenseServerUrl, String message, boolean multiSession) throws l2.o_2 {
    com.google.android.exoplayer2.drm.g_2 drmCallback = new com.google.android.exoplayer2.drm.g_2(licenseServerUrl, new s_2(Util.L(context, "PlayerApp"), httpDataFactory));
    drmCallback.e("X-AxDRM-Message", message);
    EventListener eventListener = new EventListener();
    return new com.google.android.exoplayer2.drm.b_2<>(uuid, com.google.android.exoplayer2.drm.f_2.w(uuid), drmCallback, null, handler, eventListener, multiSession);
  }

  // Downloads the offline license on a background thread and stores its key set id
  public final void fetchLicense() throws InterruptedException, com.google.android.exoplayer2.drm.c_2.a_2, IOException {
    s_2 dataSourceFactory = new s_2(Util.L(context, "PlayerApp"), httpDataFactory);
    dataSourceFactory.c("X-AxDRM-Message", drmMessage);
    // The license is fetched off the calling thread, and the method returns before offlineKeySetId
    // is set. Failures are only printed, so the key set id may stay null.
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          drmSessionManager = com.google.android.exoplayer2.drm.i_2.d("https://drm-widevine-licensing.axprod.net/AcquireLicense", true, dataSourceFactory, null);
          v_2 response = dataSourceFactory.a();
          DrmInitData data = b3.h_2.b(
              response,
              b3.h_2.e(response, Uri.parse(url)).d(0)
          );
          offlineKeySetId = drmSessionManager.c(data);
          // The key set id is persisted under a fixed key, so later initPlayer calls reuse it
          // instead of fetching again.
          o5.LicenseKeyStore.save(context, offlineKeySetId, "ETVPLUSS");
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }).start();
  }

  public final h2.h_2 createRenderers() {
    UUID drmSchemeUuid = Util.A("WIDEVINE");
    com.google.android.exoplayer2.drm.b_2<l_2> drmSessionManager = null;
    // A DRM session is created only for DRM-required or live streams, when DRM is enabled and a
    // Widevine UUID resolves. If creation fails, the player is built without DRM.
    if ((drmRequired || isLive) && drmEnabled && drmSchemeUuid != null) {
      try {
        drmSessionManager = createDrmSession(drmSchemeUuid, "https://drm-widevine-licensing.axprod.net/AcquireLicense", drmMessage, false);
        // The stored offline key set is attached only for DRM-required content. With a null id
        // from an unfinished fetch, no key set is supplied.
        if (Util.a > 20 && drmRequired) {
          drmSessionManager.m(0, offlineKeySetId);
        }
      } catch (l2.o_2 e) {

      }
    }
    // Live content with DRM disabled still gets renderers, but the user is told the device cannot
    // play it.
    if (isLive && !drmEnabled) {
      Toast.makeText(context, "Seade ei toeta antud video m\u00e4ngimist.", Toast.LENGTH_LONG).show();
    }
    return new h2.h_2(context, drmSessionManager, 2);
  }

  public j_2 getPlayer() {
    return player;
  }

  public Subtitle getSelectedSubtitle() {
    com.google.android.exoplayer2.trackselection.b_2.a_2 mappedInfo = trackSelector.g();
    DefaultTrackSelector.SelectionOverride override = null;

    if (mappedInfo != null) {
      override = trackSelector.x(2, mappedInfo.e(2));
    }

    if (override == null) {
      return null;
    }

    for (Subtitle subtitle : subtitles) {
      if (subtitle.getGroup() == override.b && override.a(subtitle.getTrack())) {
        return subtitle;
      }
    }

    return null;
  }

  public List<Subtitle> getSubtitles() {
    return subtitles;
  }

  public boolean isLive() {
    return isLive;
  }

  public void initPlayer(boolean advancedFeatures) {
    com.google.android.exoplayer2.trackselection.a_2.a_3 videoTrackSelectionFactory = new com.google.android.exoplayer2.trackselection.a_2.a_3(httpDataFactory);
    trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
    q_2 dataSourceFactory = new q_2(context,
        Util.L(context, "PlayerApp"), httpDataFactory);
    playerHelper = new i_2(trackSelector);

    Uri uri = Uri.parse(url);
    try {
      // A stored key set id is preferred. The fetch runs only when none is saved.
      if (drmRequired && drmEnabled && advancedFeatures) {
        byte[] encryptedKeySetId = o5.LicenseKeyStore.load(context, "ETVPLUSS");
        if (encryptedKeySetId != null) {
          offlineKeySetId = encryptedKeySetId;
        } else {
          fetchLicense();
        }
      }
    } catch (InterruptedException e) {
      // this should never happen
      e.printStackTrace();
    } catch (com.google.android.exoplayer2.drm.c_2.a_2 e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

    y2.i_2 videoSource = null;

    // For DRM or live content without DRM support or advanced features, DRM content switches to
    // the fixed live HLS source. Live-only content shows a message and returns with no player
    // created.
    if ((drmRequired || isLive) && (!drmEnabled || !advancedFeatures)) {
      if (drmRequired) {
        videoSource = buildLiveMediaSource(dataSourceFactory, Uri.parse("https://live.example/live/channel.m3u8?short=true"));
      } else {
        Toast.makeText(context, "Seade ei toeta antud video m\u00e4ngimist.", Toast.LENGTH_LONG).show();
        return;
      }
    } else {
      videoSource = buildMediaSource(dataSourceFactory, uri);
    }

    // Both listeners are registered before the source is prepared, so no early track or error
    // events are missed.
    player = k_2.f(createRenderers(), trackSelector);
    player.J(this);
    player.J(new EventListener());
    player.H(videoSource);
  }

  public final y2.i_2 buildMediaSource(r3.i_2.a_2 dataSourceFactory, Uri uri) {
    return new b3.f_2.d_2(new b3.j_2.a_2(dataSourceFactory), dataSourceFactory)
        .a(uri);
  }

  public final y2.i_2 buildLiveMediaSource(r3.i_2.a_2 dataSourceFactory, Uri uri) {
    return new d3.j_2.b_2(dataSourceFactory).a(uri);
  }

  public interface LicenseCallback {
    void onResult(Boolean success);
  }

  public class EventListener extends z_2.a_2 implements h_2 {
    @Override
    public void F() {
      g_2.b(this);
    }

    @Override
    public void H() {

    }

    @Override
    public void N() {
      g_2.a(this);
    }

    @Override
    public void o() {

    }

    @Override
    public void u(Exception e) {

    }

  }
}
