/*
 * Wraps an ExoPlayer SimpleExoPlayer for one StreamConfig, with DRM setup, offline license storage
 * and subtitle selection. The constructor copies the config; initPlayer then creates the track
 * selector, loads a stored offline key set id or starts a background download, picks a DASH source
 * on the config url or a fixed HLS source, and builds and prepares the player. Each source builder
 * gets its DRM session manager from createDrmSessionManager. onTracksChanged rebuilds the subtitle
 * list from renderer 2, and the subtitle methods set or read overrides on that renderer, so they
 * need initPlayer to have run.
 */
package app.player2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.OfflineLicenseHelper;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DashUtil;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;

import events.SubtitlesEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import mobi.evraren.errtv.domain.Subtitle;

import org.greenrobot.eventbus.EventBus;

import util.LicenseKeyStore;

public class VideoPlayer implements Player.EventListener,
    DrmSessionEventListener {

  public static final String TAG = VideoPlayer.class.getSimpleName();
  /**
   * One bandwidth meter shared by every VideoPlayer; it is passed to the HTTP data sources, the
   * license requests and the player builder.
   */
  public static final DefaultBandwidthMeter httpDataFactory = new DefaultBandwidthMeter();
  /**
   * Cleared below API 19 or through setDrmEnabled; it shapes DRM setup and source choice only
   * while initPlayer runs, so later changes do not affect an existing player.
   */
  public boolean drmEnabled = true;
  /**
   * Holds the OfflineLicenseHelper created on fetchLicense's thread, not the
   * DefaultDrmSessionManager that createDrmSessionManager returns.
   */
  public OfflineLicenseHelper drmSessionManager;
  public SimpleExoPlayer player;
  public DefaultTrackSelector trackSelector;
  public EventLogger eventLogger;
  /**
   * Set from LicenseKeyStore in initPlayer or asynchronously by fetchLicense;
   * createDrmSessionManager passes it to setMode, and it may still be null at that point.
   */
  public byte[] offlineKeySetId;
  public String url;
  public final boolean drmRequired;
  public final boolean isLive;
  /**
   * Taken from the config label and sent as a header on both online and offline license requests.
   */
  public final String drmMessage;
  /**
   * Replaced, not mutated, by onTracksChanged, so a list returned earlier by getSubtitles keeps
   * its old entries.
   */
  public List<Subtitle> subtitles;
  public Context context;
  /**
   * Created with the no-argument constructor, so the VideoPlayer must be built on a thread with a
   * Looper; initPlayer delivers DRM events through it.
   */
  public Handler handler;
  public LicenseCallback licenseListener;

  public VideoPlayer(Context context, StreamConfig config) {
    this.context = context;
    url = config.getUrl();
    isLive = config.isLive();
    drmRequired = config.isDrmRequired();
    drmMessage = config.getLabel();
    subtitles = new ArrayList<>();
    // With DRM off, initPlayer takes its fallback path for DRM-required or live streams.
    if (Util.SDK_INT < 19) {
      drmEnabled = false;
    }
    handler = new Handler();
  }

  public void selectSubtitle(int index) {
    Subtitle subtitle = null;

    // Any index outside the list, such as -1 from getSelectedSubtitleIndex when nothing is
    // selected, clears the override instead of failing.
    if (index >= 0 && index < subtitles.size()) {
      subtitle = subtitles.get(index);
    }

    setSubtitleOverride(subtitle);
  }

  public void setSubtitleOverride(Subtitle subtitle) {
    MappingTrackSelector.MappedTrackInfo mappedInfo = trackSelector.getCurrentMappedTrackInfo();

    // Before tracks are mapped there is nothing to override, so the call does nothing.
    if (mappedInfo != null) {
      TrackGroupArray trackGroups = mappedInfo.getTrackGroups(2);

      if (subtitle != null) {
        // Group and track are the i and j positions recorded by onTracksChanged within the same
        // renderer 2 track groups.
        DefaultTrackSelector.SelectionOverride selOverride = new DefaultTrackSelector.SelectionOverride(subtitle.getGroup(), subtitle.getTrack());
        trackSelector
            .setParameters(trackSelector.buildUponParameters().setSelectionOverride(2, trackGroups, selOverride));
      } else {
        trackSelector.setParameters(trackSelector.buildUponParameters().setSelectionOverride(2, trackGroups, null));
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
  public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

  }

  @Override
  public void onDrmSessionReleased(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
  }

  @Override
  public void onDrmKeysLoaded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

  }

  @Override
  public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelections) {
    // The callback's arguments are ignored; the list is rebuilt from the selector's mapped info
    // and is empty while nothing is mapped.
    MappingTrackSelector.MappedTrackInfo mappedInfo = trackSelector.getCurrentMappedTrackInfo();
    TrackGroupArray trackGroups = (mappedInfo != null) ? mappedInfo.getTrackGroups(2) : TrackGroupArray.EMPTY;

    List<Subtitle> newSubtitles = new ArrayList<>();

    for (int i = 0; i < trackGroups.length; i++) {
      TrackGroup group = trackGroups.get(i);

      for (int j = 0; j < group.length; j++) {
        Format format = group.getFormat(j);

        // Only text/vtt formats with a language are listed. Other text formats are
        // skipped.
        if (format.sampleMimeType != null && format.sampleMimeType.equals("text/vtt") && format.language != null) {
          newSubtitles.add(new Subtitle(format.language, i, j));
        }
      }
    }

    // List.equals compares element by element with Subtitle.equals, so the event is posted only
    // when the list actually changes.
    if (!subtitles.equals(newSubtitles)) {
      subtitles = newSubtitles;
      EventBus.getDefault().post(
          SubtitlesEvent.create(TAG, newSubtitles));
    }
  }

  @Override
  public void onDrmSessionAcquired(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
  }

  @Override
  public void onPlaybackParametersChanged(PlaybackParameters parameters) {

  }

  @Override
  public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

  }

  @Override
  public void onLoadingChanged(boolean isLoading) {

  }

  @Override
  public void onPlayerError(ExoPlaybackException error) {
    // Any playback error, not only a license failure, is reported as false; setLicenseListener
    // must have been called before errors can arrive.
    licenseListener.onResult(false);
  }

  @Override
  public void onPositionDiscontinuity(int reason) {

  }

  @Override
  public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

  }

  @Override
  public void onSeekProcessed() {

  }

  @Override
  public void onDrmKeysRestored(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

  }

  @Override
  public void onRepeatModeChanged(int repeatMode) {

  }

  @Override
  public void onDrmSessionManagerError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, Exception error) {

  }

  public final DefaultDrmSessionManager createDrmSession(UUID uuid, String licenseServerUrl, String message, boolean multiSession) throws UnsupportedDrmException {
    // License requests use the app's user agent and the shared bandwidth meter, with the DRM
    // message added as a request header.
    HttpMediaDrmCallback drmCallback = new HttpMediaDrmCallback(licenseServerUrl, new DefaultHttpDataSourceFactory(Util.getUserAgent(context, "PlayerApp"), httpDataFactory));
    drmCallback.setKeyRequestProperty("X-AxDRM-Message", message);
    // FrameworkMediaDrm.newInstance throws UnsupportedDrmException when the device lacks the
    // scheme, which createDrmSessionManager catches.
    return new DefaultDrmSessionManager.Builder().setUuidAndExoMediaDrmProvider(uuid, new ExoMediaDrm.AppManagedProvider(FrameworkMediaDrm.newInstance(uuid))).setMultiSession(multiSession).build(drmCallback);
  }

  // Downloads the offline license on a background thread and stores its key set id
  public final void fetchLicense() throws InterruptedException, DrmSession.DrmSessionException, IOException {
    // The header is set on the factory before the thread starts, so each data source it creates,
    // for manifest and license alike, carries it.
    DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory(Util.getUserAgent(context, "PlayerApp"), httpDataFactory);
    dataSourceFactory.getDefaultRequestProperties().set("X-AxDRM-Message", drmMessage);
    // initPlayer does not wait for this thread, so the source it builds next may be created before
    // offlineKeySetId is set.
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          drmSessionManager = OfflineLicenseHelper.newWidevineInstance("https://drm-widevine-licensing.axprod.net/AcquireLicense", true, dataSourceFactory, new DrmSessionEventListener.EventDispatcher());
          HttpDataSource response = dataSourceFactory.createDataSource();
          // Reads the DASH manifest at url and takes the format with DRM init data from its first
          // period; the license is downloaded for that format.
          Format data = DashUtil.loadFormatWithDrmInitData(
              response,
              DashUtil.loadManifest(response, Uri.parse(url)).getPeriod(0)
          );
          // The key set id is kept in memory and saved under a fixed key, where initPlayer looks
          // for it on the next run.
          offlineKeySetId = drmSessionManager.downloadLicense(data);
          LicenseKeyStore.save(context, offlineKeySetId, "ETVPLUSS");
        } catch (Exception e) {
          // Any failure is only printed; offlineKeySetId keeps its earlier value and nothing is
          // saved.
          e.printStackTrace();
        }
      }
    }).start();
  }

  public final DefaultDrmSessionManager createDrmSessionManager() {
    UUID drmSchemeUuid = Util.getDrmUuid("WIDEVINE");
    DefaultDrmSessionManager drmSessionManager = null;
    // A DRM session is created only for DRM-required or live streams, when DRM is enabled and a
    // Widevine UUID resolves. If creation fails, the source is built without DRM.
    if ((drmRequired || isLive) && drmEnabled && drmSchemeUuid != null) {
      try {
        drmSessionManager = createDrmSession(drmSchemeUuid, "https://drm-widevine-licensing.axprod.net/AcquireLicense", drmMessage, false);
        // Only DRM-required streams on API 21 and above get the offline key set id; live-only
        // streams use the session as built.
        if (Util.SDK_INT > 20 && drmRequired) {
          drmSessionManager.setMode(DefaultDrmSessionManager.MODE_PLAYBACK, offlineKeySetId);
        }
      } catch (UnsupportedDrmException e) {

      }
    }
    return drmSessionManager;
  }

  public final DefaultRenderersFactory createRenderers() {
    // From initPlayer, a live stream with DRM off reaches here only when it is also DRM-required,
    // because a live-only stream returns before the player is built.
    if (isLive && !drmEnabled) {
      Toast.makeText(context, "Seade ei toeta antud video m\u00e4ngimist.", Toast.LENGTH_LONG).show();
    }
    return new DefaultRenderersFactory(context).setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER);
  }

  public SimpleExoPlayer getPlayer() {
    return player;
  }

  public Subtitle getSelectedSubtitle() {
    MappingTrackSelector.MappedTrackInfo mappedInfo = trackSelector.getCurrentMappedTrackInfo();
    DefaultTrackSelector.SelectionOverride override = null;

    if (mappedInfo != null) {
      override = trackSelector.getParameters().getSelectionOverride(2, mappedInfo.getTrackGroups(2));
    }

    if (override == null) {
      return null;
    }

    for (Subtitle subtitle : subtitles) {
      // Matches both group index and track, so an override on a track missing from the list, such
      // as a non-VTT format, yields null.
      if (subtitle.getGroup() == override.groupIndex && override.containsTrack(subtitle.getTrack())) {
        return subtitle;
      }
    }

    return null;
  }

  public int getSelectedSubtitleIndex() {
    // Gives -1 when no subtitle is selected, since the list never holds null.
    return subtitles.indexOf(getSelectedSubtitle());
  }

  public List<Subtitle> getSubtitles() {
    return subtitles;
  }

  public boolean isLive() {
    return isLive;
  }

  public void initPlayer(boolean advancedFeatures) {
    AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
    trackSelector = new DefaultTrackSelector(context, videoTrackSelectionFactory);
    DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context,
        Util.getUserAgent(context, "PlayerApp"), httpDataFactory);
    eventLogger = new EventLogger(trackSelector);

    Uri uri = Uri.parse(url);
    try {
      // An offline key set is looked up only for DRM-required streams with DRM and advanced
      // features on; a stored id skips the download.
      if (drmRequired && drmEnabled && advancedFeatures) {
        byte[] encryptedKeySetId = LicenseKeyStore.load(context, "ETVPLUSS");
        if (encryptedKeySetId != null) {
          offlineKeySetId = encryptedKeySetId;
        } else {
          fetchLicense();
        }
      }
    } catch (InterruptedException e) {
      // this should never happen
      e.printStackTrace();
    } catch (DrmSession.DrmSessionException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

    MediaSource videoSource = null;

    // Cases: DRM-required with DRM off or no advanced features plays the fixed HLS stream;
    // live-only in that case shows a toast and returns with player left null; every other case
    // plays DASH from the config url.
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

    player = new SimpleExoPlayer.Builder(context, createRenderers()).setTrackSelector(trackSelector).setBandwidthMeter(httpDataFactory).build();
    player.addListener(this);
    player.addListener(new EventListener());
    // DRM events go to a separate inner EventListener on the handler's thread, whose callbacks do
    // nothing.
    videoSource.addDrmEventListener(handler, new EventListener());
    player.setMediaSource(videoSource);
    player.prepare();
  }

  public final MediaSource buildMediaSource(DataSource.Factory dataSourceFactory, Uri uri) {
    // Each call builds a new DRM session manager, which is null unless createDrmSessionManager's
    // conditions hold, leaving the source without DRM.
    return new DashMediaSource.Factory(new DefaultDashChunkSource.Factory(dataSourceFactory), dataSourceFactory)
        .setDrmSessionManager(createDrmSessionManager()).createMediaSource(MediaItem.fromUri(uri));
  }

  public final MediaSource buildLiveMediaSource(DataSource.Factory dataSourceFactory, Uri uri) {
    return new HlsMediaSource.Factory(dataSourceFactory).setDrmSessionManager(createDrmSessionManager()).createMediaSource(MediaItem.fromUri(uri));
  }

  /**
   * Receives false from onPlayerError on any playback error.
   */
  public interface LicenseCallback {
    void onResult(Boolean success);
  }

  /**
   * Added both as a second player listener and as the source's DRM listener in initPlayer; every
   * override here is empty.
   */
  public class EventListener implements Player.EventListener, DrmSessionEventListener {
    @Override
    public void onDrmSessionReleased(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
    }

    @Override
    public void onDrmKeysLoaded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

    }

    @Override
    public void onDrmSessionAcquired(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
    }

    @Override
    public void onDrmKeysRestored(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

    }

    @Override
    public void onDrmSessionManagerError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, Exception e) {

    }

  }
}
