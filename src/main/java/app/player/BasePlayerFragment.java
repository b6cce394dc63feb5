/*
 * Hosts a video player inside a fragment and ties it to the fragment lifecycle: subclasses supply
 * the layout, the player view, the stream config and the UI hooks, while this class builds, saves,
 * restores and releases the ExoPlayer. On API 23 and below the player and receivers follow
 * onResume/onPause, and on newer levels onStart/onStop; each unregister releases the player, and
 * the next register rebuilds it from savedPlaybackState. Headset, screen, media-button and cast
 * events, as well as a media session, all funnel into startPlayback and pausePlayer. A DRM license
 * result, or a tagged geoblock event, turns hardwareDecoding off and rebuilds the player without
 * DRM. Tapping the layout shows the controls, which hide again after three seconds, and an
 * orientation listener lifts an orientation lock once the device is physically turned to match it.
 */
package app.player;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.ui.PlayerView;

import ee.err.tv.etvpluss.R;

import locale.Locales;

import cast.CastActivity;

import api.ApiClient;

import events.ChannelEvent;
import events.GeoblockEvent;

import app.player2.HeadsetReceiver;
import app.player2.MediaActionReceiver;
import app.player2.ScreenReceiver;
import app.player2.StreamConfig;
import app.player2.TimeRange;
import app.player2.VideoPlayer;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import mobi.evraren.errtv.activity.ShowDetailsActivity;
import mobi.evraren.errtv.domain.ChannelInfo;

import com.google.android.exoplayer2.util.Util;

import com.google.android.exoplayer2.video.VideoListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses supply the content id, the stream config, the layout and player view ids and the
 * show/hide/error hooks; this class owns the player, its receivers and its session.
 */
public abstract class BasePlayerFragment extends BaseFragment
        implements SurfaceHolder.Callback,
                   VideoListener,
                   MediaActionReceiver.ActionListener,
                   HeadsetReceiver.HeadsetListener,
                   ScreenReceiver.ScreenListener,
                   CastActivity.PlayerHostListener {

    /**
     * Bundle keys written in onSaveInstanceState and read back in both onCreate and
     * onActivityCreated.
     */
    public static final String STATE_PLAYER_INFORMATION = BasePlayerFragment.class.getName() + ".STATE_PLAYER_INFORMATION";
    public static final String STATE_PAUSED_BY_CALL = BasePlayerFragment.class.getName() + ".STATE_PAUSED_BY_CALL";

    /**
     * Compared with the tag of every GeoblockEvent in onEventIsEstonia; only a matching,
     * geoblocked and complete event switches the player off hardware decoding.
     */
    public static final String EVENT_TAG_IS_IN_ESTONIA = CastActivity.class.getName() + ".EVENT_TAG_IS_IN_ESTONIA";
    /**
     * Passed to loadChannelInfo in onCreate; onChannelEvent ignores ChannelEvents that carry any
     * other tag.
     */
    public static final String EVENT_TAG_CHANNEL_INFO = ShowDetailsActivity.class.getName() + ".EVENT_TAG_CHANNEL_INFO";
    public static final String MEDIA_SESSION_TAG = BasePlayerFragment.class.getName() + ".MEDIA_SESSION_TAG";
    public static final String GEOBLOCK_CHECK_TAG = BasePlayerFragment.class.getName() + ".GEOBLOCK_CHECK_TAG";

    /**
     * Single background thread used only for the delayed hide of the controls; onDestroy shuts it
     * down with shutdownNow, and the executor rejects anything scheduled after that.
     */
    public final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Pending auto-hide, or null when none is pending; cancelHideControls cancels it and clears
     * it.
     */
    public ScheduledFuture hideTask;

    public VideoPlayer videoPlayer;
    /**
     * The ExoPlayer taken from videoPlayer; it is null whenever released, which is why nearly
     * every method checks it first.
     */
    public SimpleExoPlayer player;

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public int selectedSubtitleIndex = -2;

    public PlayerView playerView;
    public Context appContext;
    public Set<Object> listeners;

    /**
     * Set by savePlaybackState or restored from the bundle; initPlayer seeks to its position and
     * applies its play flag.
     */
    public TimeRange savedPlaybackState;

    /* control visibility */
    private boolean controlsVisible = true;
    /**
     * In REMOTE mode a tap on the layout can only hide the controls; reapplyPlaybackMode applies
     * this value again.
     */
    private PlaybackMode playbackMode = PlaybackMode.LOCAL;
    /**
     * The orientation last requested through applyOrientation; the orientation listener waits for
     * the device to reach it.
     */
    private boolean landscape;

    public MediaActionReceiver mediaActionReceiver;
    public HeadsetReceiver headsetReceiver;
    public ScreenReceiver screenReceiver;
    public OrientationEventListener orientationListener;
    /**
     * Created lazily on the first STATE_READY and released together with the player.
     */
    public MediaSessionCompat mediaSession;

    /**
     * Decides both DRM and the software surface path in initPlayer; it is cleared below SDK 19, on
     * any license result and by onEventIsEstonia, and nothing in this class sets it back to true.
     */
    private boolean hardwareDecoding = true;
    public boolean isLive = false;
    /**
     * Passed to videoPlayer.initPlayer; the license callback sets it to the validity of the last
     * license result.
     */
    private boolean autoPlay = true;
    /**
     * When true, startPlayback runs initPlayer instead of simply resuming; a newly built player
     * clears it.
     */
    public boolean needsRecreate;
    /**
     * Set when a headset is plugged in during playback; onScreenOn resumes playback and clears it
     * once the phone's call state is idle.
     */
    public boolean pausedByCall = false;

    public enum PlaybackMode { LOCAL, REMOTE }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            savedPlaybackState = (TimeRange) savedInstanceState.getSerializable(STATE_PLAYER_INFORMATION);
            pausedByCall = savedInstanceState.getBoolean(STATE_PAUSED_BY_CALL, false);

        }

        // Picks the UI from the current configuration and syncs the landscape flag, which the
        // orientation listener compares against.
        if (isDeviceLandscape()) {
            landscape = true;
            showLandscapeUi();
        } else {
            landscape = false;
            showPortraitUi();
        }
    }

    @Override
    public boolean onBackPressed() {
        // While in landscape, Back is consumed to request sensor portrait instead of leaving the
        // screen.
        if (isDeviceLandscape()) {
            lockPortrait();
            return true;
        }

        return false;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        appContext = getContext();

        if (bundle != null) {
            savedPlaybackState = (TimeRange) bundle.getSerializable(STATE_PLAYER_INFORMATION);
            pausedByCall = bundle.getBoolean(STATE_PAUSED_BY_CALL, false);
        }

        // The media action receiver is created only below Lollipop; when it is null, its
        // register and unregister calls are skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            mediaActionReceiver = new MediaActionReceiver(this);
        // Unlike the media action receiver, the headset and screen receivers exist on every API
        // level.
        headsetReceiver = new HeadsetReceiver(this);
        screenReceiver = new ScreenReceiver(this);

        // The result arrives later as a ChannelEvent handled by onChannelEvent.
        ApiClient.getInstance().loadChannelInfo(EVENT_TAG_CHANNEL_INFO);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View layout = layoutInflater.inflate(getLayoutResId(), viewGroup, false);

        playerView = layout.findViewById(getPlayerViewId());

        // The check is for the view with getPlayerViewId inside the inflated layout, whatever its
        // type.
        if (playerView == null)
            throw new RuntimeException("No SurfaceView found in the root layout");

        // CaptionStyleCompat arguments in order: white text, transparent background and window, an
        // outline edge in black, and the default typeface.
        CaptionStyleCompat style = new CaptionStyleCompat(
            Color.WHITE,
            Color.TRANSPARENT,
            Color.TRANSPARENT,
            CaptionStyleCompat.EDGE_TYPE_OUTLINE,
            Color.BLACK,
            Typeface.DEFAULT
        );

        playerView.getSubtitleView().setApplyEmbeddedStyles(false); // ignore embedded styling
        // Since embedded styles are ignored, this style governs every subtitle cue.
        playerView.getSubtitleView().setStyle(style); 

        // Runs before the click listener and showControls so that the subclass views already exist
        // when they are used.
        setupViews(layout);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelHideControls();
                // Flips visibility, but in REMOTE mode the result is always false; for example,
                // visible in LOCAL becomes hidden, and hidden in LOCAL becomes visible.
                controlsVisible = !controlsVisible && playbackMode != PlaybackMode.REMOTE;

                if (controlsVisible) {
                    showControls();
                    // Each reshow restarts the three-second auto-hide; the cancel call above keeps
                    // only one pending task.
                    scheduleHideControls();
                } else {
                    hideControls();
                }

                // Keeps the PlayerView built-in controller hidden, so only the fragment's own
                // controls toggle.
                playerView.hideController();
            }
        });

        // Matches the initial controlsVisible of true; the auto-hide starts when registerListeners
        // runs.
        showControls();

        return layout;
    }

    public abstract String getContentId();

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The player is released before the executor stops; shutdownNow also interrupts a pending
        // hide.
        releasePlayer();
        scheduler.shutdownNow();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GeoblockEvent event) {
        // Reacts only to events tagged with this content's id; the geoblock message needs both
        // isGeoblocked and isComplete, and any other case shows the generic player error.
        if (getContentId().equals(event.getTag())) {
            showError(event.isGeoblocked() && event.isComplete()
                ? getString(R.string.error_geoblock)
                : getString(R.string.error_player));
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventIsEstonia(GeoblockEvent event) {
        getContentId();

        // Every GeoblockEvent also reaches this handler, but it acts only on the
        // EVENT_TAG_IS_IN_ESTONIA tag.
        if (EVENT_TAG_IS_IN_ESTONIA.equals(event.getTag()) && event.isGeoblocked() && event.isComplete()) {
            Locales.setLocale(0);

            // When no player exists, only this flag changes, and it takes effect at the next
            // initPlayer.
            hardwareDecoding = false;

            if (player != null) {
                player.release();
                player = null;

                initPlayer(); //recreate the player with DRM disabled
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Saved first: on API 23 and below unregistering releases the player.
        savePlaybackState();

        // Paired with onResume here and with onStart/onStop on newer levels, so each API level
        // registers and unregisters once per cycle.
        if (Util.SDK_INT <= Build.VERSION_CODES.M) unregisterListeners();
    }

    @Override
    public void onResume() {
        super.onResume();

        // On newer levels registration normally happens in onStart; here it also runs when the
        // player is missing so that it gets built.
        if (Util.SDK_INT <= Build.VERSION_CODES.M || player == null)
            registerListeners();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The playback state and pausedByCall, which onCreate and onActivityCreated read back.
        if (savedPlaybackState != null)
            outState.putSerializable(STATE_PLAYER_INFORMATION, savedPlaybackState);
        outState.putBoolean(STATE_PAUSED_BY_CALL, pausedByCall);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChannelEvent(ChannelEvent event) {
        if (!EVENT_TAG_CHANNEL_INFO.equals(event.getTag()) || !event.isSuccess()) {
            return;
        }

        ChannelInfo info = event.getChannelInfo();

        if (info == null) return;

        // Both the editor and the reader refer to the same private "tvPrefs" file.
        prefsEditor = getContext().getSharedPreferences("tvPrefs", Context.MODE_PRIVATE).edit();
        prefs = getContext().getSharedPreferences("tvPrefs", Context.MODE_PRIVATE);

        // The default of 1 is compared against the server's DRM version when none has been stored
        // yet.
        int drmVersion = prefs.getInt("drmVersion", 1);

        //a missing token or a changed DRM version deletes the stored key file and saves the new values
        if (!prefs.contains("jwt") || drmVersion != info.getDrmVersion()) {
            new File(appContext.getFilesDir(),"ETVPLUSS.txt").delete();
            prefsEditor.putString("jwt", info.getJwt());
            prefsEditor.putInt("drmVersion", info.getDrmVersion());
            // commit writes synchronously, so the new token and version are stored before this
            // handler returns.
            prefsEditor.commit();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Newer levels register on start and unregister on stop, as the matching check in onStop
        // shows.
        if (Util.SDK_INT > Build.VERSION_CODES.M) registerListeners();
    }

    @Override
    public void onStop() {
        super.onStop();

        if (Util.SDK_INT > Build.VERSION_CODES.M) unregisterListeners();
    }

    @Override
    public void onHeadsetPlugged() {
        // Only a player that is playing is paused and flagged, so onScreenOn can resume it once
        // the call state is idle.
        if (isPlaying()) {
            pausedByCall = true;
            pausePlayer();
        }
    }

    @Override
    public void onHeadsetUnplugged() {
        // Pauses without setting pausedByCall, so onScreenOn will not resume this pause.
        if (isPlaying()) {
            pausePlayer();
        }
    }

    @Override
    public void onPlaybackResumed() {
        // Media action callbacks map straight onto startPlayback and pausePlayer.
        startPlayback();
    }

    @Override
    public void onPlaybackPaused() {
        pausePlayer();
    }

    public void onPlayPauseToggled() {
        if (isPlaying()) {
            pausePlayer();
        } else {
            startPlayback();
        }
    }
    
    @Override
    public void onNext() {

    }

    @Override
    public void onScreenOn() {
        // Resumes only a pause flagged by pausedByCall, and only while the call state is idle; the
        // flag is cleared first.
        if (canResumeAfterCall(getContext())) {
            pausedByCall = false;
            startPlayback();
        }
    }

    @Override
    public void onScreenOff() {

    }

    @Override
    public void onUserPresent() {

    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        VideoListener.super.onSurfaceSizeChanged(width, height);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {}

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {}

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {}

    /**
     * Returns 0 without a player; getDuration returns -1 in that case.
     */
    public long getPosition() {
        return player != null
            ? player.getCurrentPosition()
            : 0;
    }

    public long getDuration() {
        return player != null
            ? player.getDuration()
            : -1;
    }

    /**
     * React to player state changes
     */
    public void onPlayerStateChange(boolean playWhenReady, int state) {
        // Only STATE_READY acts; createMediaSession returns early once a session exists, so each
        // READY just republishes the play or pause state.
        if (state == Player.STATE_READY) {

            // Clears the flag but does not resume; resuming is left to onScreenOn or the user.
            if (player != null && savedPlaybackState != null) {
                if (canResumeAfterCall(getContext()))
                    pausedByCall = false; //call ended
            }

            createMediaSession();

            if (playWhenReady) {
                updateSessionPlaying();
            } else {
                updateSessionPaused();
            }
        }
    }

    public long getPlaybackPosition() {
        return player == null
            ? 0
            : player.getCurrentPosition();
    }

    public abstract StreamConfig getPlaybackSource();

    public abstract int getLayoutResId();

    public abstract int getPlayerViewId();

    public boolean hasPlayableItems() {
        // True only with a live player and at least one subtitle track reported by videoPlayer.
        return player != null && videoPlayer.getSubtitles().size() > 0;
    }

    public abstract void hideControls();

    public void handleLiveStream() {
        // Forwards to the host activity, cast to CastActivity, when videoPlayer reports a live
        // stream.
        if (videoPlayer.isLive()) {
            ((CastActivity) getActivity()).handleLiveStream();
        }
    }

    public void seekBack() {
        // Jumps back 20 s and stops at 0: at 12,000 ms it seeks to 0, and at 50,000 ms to 30,000.
        if(player != null)
            player.seekTo(player.getCurrentPosition() < 20000 ? 0 : player.getCurrentPosition() - 20000);
    }

    public void seekForward() {
        if(player != null) {
            // Jumps ahead 20 s and stops at the duration: with a duration of 100,000 ms, 70,000
            // goes to 90,000 and 85,000 goes to 100,000.
            player.seekTo(player.getCurrentPosition() < getDuration() - 20000 ? player.getCurrentPosition() + 20000 : getDuration());
        }
    }

    public boolean isBuffering() {
        return player != null && player.getPlaybackState() == Player.STATE_BUFFERING;
    }

    public boolean isDeviceLandscape() {
        return getActivity() != null && getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private boolean isInRange(int angle, int min, int max) {
        // Both bounds are inclusive.
        return angle >= min && angle <= max;
    }

    public boolean isPlaying() {
        // Reflects playWhenReady, so it is also true while buffering.
        return player != null && player.getPlayWhenReady();
    }

    public boolean isReady() {
        return player != null && player.getPlaybackState() == Player.STATE_READY;
    }

    public final boolean canResumeAfterCall(Context context) {
        // Needs the pausedByCall flag and an idle call state from TelephonyManager; either one
        // missing keeps playback paused.
        return pausedByCall && ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getCallState() == TelephonyManager.CALL_STATE_IDLE;
    }

    public abstract void prepareSurface();

    public abstract void showControls();

    public abstract void showError(String content);

    public abstract void showLandscapeUi();

    public abstract void showPortraitUi();

    public final void applyOrientation(boolean landscape) {
        if (getActivity() == null)
            return;

        this.landscape = landscape;
        // The sensor variants still allow a 180-degree flip within the locked orientation; the
        // orientation listener later lifts the lock.
        getActivity().setRequestedOrientation(landscape
            ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    public void cancelHideControls() {
        if (hideTask == null)
            return;

        hideTask.cancel(true);
        hideTask = null;
    }

    public abstract void setupViews(View layout);

    /**
     * Handles all the registrations
     */
    public final void registerListeners() {
        // Order: cast host, player, receivers, auto-hide, orientation listener; the player is
        // built before anything that may drive it.
        Activity activity = getActivity();

        if (activity instanceof CastActivity)
            ((CastActivity) activity).registerPlayerHost(this);

        if (player == null) {
            // Built only when missing, so repeated registration does not rebuild an existing
            // player.
            initPlayer();
        }

        // The media action receiver is non-null only below Lollipop; all receivers are skipped
        // while detached from an activity.
        if (mediaActionReceiver != null && activity != null)
            activity.registerReceiver(mediaActionReceiver, MediaActionReceiver.createIntentFilter());

        if (headsetReceiver != null && activity != null)
            activity.registerReceiver(headsetReceiver, HeadsetReceiver.createIntentFilter());

        if (screenReceiver != null && activity != null)
            activity.registerReceiver(screenReceiver, ScreenReceiver.createIntentFilter());

        scheduleHideControls();
        registerOrientationListener();
    }

    /**
     * Handles all the un-registrations
     */
    public final void unregisterListeners() {
        Activity activity = getActivity();

        if (activity instanceof CastActivity)
            ((CastActivity) activity).unregisterPlayerHost(this);

        if (mediaActionReceiver != null && activity != null)
            activity.unregisterReceiver(mediaActionReceiver);

        if (headsetReceiver != null && activity != null)
            activity.unregisterReceiver(headsetReceiver);

        if (screenReceiver != null && activity != null)
            activity.unregisterReceiver(screenReceiver);

        // Releasing here means the next registerListeners builds a fresh player and resumes from
        // savedPlaybackState.
        releasePlayer();
        cancelHideControls();
        unregisterOrientationListener();
    }

    public final void registerOrientationListener() {
        // Disables any previous listener so that only one stays enabled.
        if (orientationListener != null)
            orientationListener.disable();

        orientationListener = new OrientationEventListener(getContext()) {
            @Override
            public void onOrientationChanged(int orientation) {
                Activity activity = getActivity();

                if (activity == null)
                    return;

                // Does nothing while system auto-rotate is off, so the lock stays in place.
                if (Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 0)
                    return;

                // UNSPECIFIED means the lock was already lifted, so there is nothing to do.
                if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    return;

                // Lifts the lock once the device sits within 5 degrees of the target: landscape at
                // 85–95 or 265–275, portrait at 354–359, 0–5 or 175–185; for example, after
                // lockLandscape, a reading of 90 frees rotation to the sensor again.
                if (
                        (landscape &&
                         (isInRange(orientation, 85, 95) || isInRange(orientation, 265, 275))) ||
                        (!landscape &&
                         (isInRange(orientation, 354, 359) || isInRange(orientation, 0,5) || isInRange(orientation, 175, 185)))
                ) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            }
        };

        orientationListener.enable();
    }

    public final void unregisterOrientationListener() {
        if (orientationListener == null)
            return;

        orientationListener.disable();
        orientationListener = null;
    }

    public final void releaseMediaSession() {
        if (mediaSession == null)
            return;

        // The media session lives and dies with the player, so the next player's first READY
        // creates a new one.
        mediaSession.release();
        mediaSession = null;
    }

    /**
     * Reset the player resource.
     */
    public void releasePlayer() {
        if (player == null)
            return;

        // The session goes first because its callbacks call into the player.
        releaseMediaSession();

        player.release();
        player = null;
    }

    public final void savePlaybackState() {
        // Without a player this does nothing, so an earlier saved state is kept.
        if (player == null)
            return;
        
        boolean wasRunning = player.getPlayWhenReady();
        long position = getPlaybackPosition();

        // Stores the play flag, the position and the wall-clock time of the save.
        savedPlaybackState = new TimeRange(wasRunning, position, System.currentTimeMillis());
    }

    /* creates the player when there is none, then applies the saved position and play state */
    public void initPlayer() {
        if (player == null) {
            StreamConfig config = getPlaybackSource();

            // Without a config no player is built and player stays null.
            if (config == null)
                return;

            videoPlayer = new VideoPlayer(appContext, config);
            isLive = config.isLive();

            // DRM requires SDK 19 or above and hardwareDecoding still set; for example, SDK 18
            // gives false, which also clears hardwareDecoding for good.
            boolean supported = Util.SDK_INT >= 19;

            if (supported) {
                supported = hardwareDecoding;
            }

            if (!supported)
                hardwareDecoding = false;

            videoPlayer.setDrmEnabled(supported);
            videoPlayer.setLicenseListener(new VideoPlayer.LicenseCallback() {
                // A license result tears the player down and rebuilds it with hardware decoding
                // off; the result decides whether the rebuilt player autoplays. A failure of a
                // player already built that way ends in the check whose result shows the error.
                @Override
                public void onResult(Boolean valid) {
                    player.setPlayWhenReady(false);

                    player.release();
                    player = null;
                    autoPlay = valid;
                    if (!valid && !hardwareDecoding) {
                        ApiClient.getInstance().checkInEstonia(getContentId());
                        return;
                    }
                    hardwareDecoding = false;

                    initPlayer();
                }
            });

            // The software path asks the subclass to prepare its surface before the player is
            // built.
            if (!hardwareDecoding) {
                prepareSurface();
            }

            videoPlayer.initPlayer(autoPlay);
            player = videoPlayer.getPlayer();

            // If videoPlayer produced no player, no listener is attached and the view keeps its
            // old player.
            if (player == null)
                return;

            // Routes state changes to onPlayerStateChange, which drives the media session.
            player.addListener(new PlayerEventListener());
            playerView.setPlayer(player);

            listeners = Collections.synchronizedSet(new HashSet<Object>());

            needsRecreate = false;
        }

        // This tail also runs when a player already existed, as with a needsRecreate restart, and
        // it sets the final play state after videoPlayer.initPlayer.
        boolean playWhenReady = true;

        if (savedPlaybackState != null) {
            long position = savedPlaybackState.getPosition();

            // A negative saved position is clamped, so -1 seeks to 0.
            if (position < 0)
                position = 0;

            player.seekTo(position);

            playWhenReady = savedPlaybackState.isPlayWhenReady();
        }

        player.setPlayWhenReady(playWhenReady);
    }

    public void scheduleHideControls() {
        // Fires after three seconds on the scheduler thread; the UI work is posted to the main
        // looper and skipped once the fragment has no context.
        hideTask = scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                // UI updates are posted to the main thread
                if (BasePlayerFragment.this.getContext() != null && BasePlayerFragment.this.getContext().getMainLooper() != null) {
                    new Handler(BasePlayerFragment.this.getContext().getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            BasePlayerFragment.this.controlsVisible = false;
                            BasePlayerFragment.this.hideControls();
                        }
                    });
                }
            }
        }, 3, TimeUnit.SECONDS);
    }

    public void seekToIfSeekable(long position) {
        // Ignored for live streams, since isLive comes from the stream config in initPlayer.
        if(player != null && !isLive) {
            player.seekTo(position);
        }
    }

    public void selectSubtitleTrack(int index) {
        if(player != null) {
            // Forwards to videoPlayer only while a player exists.
            videoPlayer.selectSubtitle(index);
        }
    }

    public final void updateSessionPaused() {
        if (mediaSession == null)
            return;

        // A paused session offers only PLAY, and the playing one only PAUSE; the position is
        // reported unknown without a player, at speed 1.0.
        PlaybackStateCompat state = new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY)
                .setState(PlaybackStateCompat.STATE_PAUSED, player != null ? player.getCurrentPosition() : PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1.0f)
                .build();

        mediaSession.setPlaybackState(state);
    }

    public final void updateSessionPlaying() {
        if (mediaSession == null)
            return;

        PlaybackStateCompat state = new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PAUSE)
                .setState(PlaybackStateCompat.STATE_PLAYING, player != null ? player.getCurrentPosition() : PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1.0f)
                .build();

        mediaSession.setPlaybackState(state);
    }

    public void seekToPosition(long position) {
        if(player != null) {
            player.seekTo(position);
        }
    }
    
    public void createMediaSession() {
        Context context = getContext();

        // Returns early so that there is only one session per player, and none while detached.
        if (mediaSession != null || context == null)
            return;

        mediaSession = new MediaSessionCompat(context, MEDIA_SESSION_TAG);
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                              MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        // Transport controls from the session map onto the same pausePlayer and startPlayback used
        // everywhere else.
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPause() {
                pausePlayer();
            }

            @Override
            public void onPlay() {
                startPlayback();
            }
        });

        if (isPlaying()) {
            updateSessionPlaying();
        } else {
            updateSessionPaused();
        }

        mediaSession.setActive(true);
    }

    public void reapplyPlaybackMode() {
        // Passes false for resume, so reapplying the mode never starts playback.
        setPlaybackMode(playbackMode, false);
    }

    public void setPlaybackMode(PlaybackMode playbackMode, boolean resume) {
        this.playbackMode = playbackMode;

        boolean isRemote = true;
        // LOCAL resumes only on request; REMOTE always pauses the local player before the subclass
        // switches its UI.
        if (playbackMode == PlaybackMode.LOCAL) {
            isRemote =false;
            if (resume) {
                startPlayback();
            }
        } else {
            pausePlayer();
        }

        setRemoteMode(isRemote);
    }

    public abstract void setRemoteMode(boolean isRemote);

    public void setPlaying(boolean shouldPlay) {
        if (shouldPlay) startPlayback();
        else pausePlayer();
    }

    public void seekByDirection(boolean back) {
        if (back) seekBack(); else seekForward();
    }

    public void togglePlayback() {
        if (isPlaying()) {
            pausePlayer();
        } else {
            startPlayback();
        }
    }

    public void lockLandscape() {
        applyOrientation(true);
    }

    public void lockPortrait() {
        applyOrientation(false);
    }

    public void pausePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    public void startPlayback() {
        // With no player this does nothing; the player is rebuilt only through registerListeners.
        if (player == null)
            return;

        if (needsRecreate) {
            // Rebuilds when flagged; with a player still present, initPlayer only seeks to the
            // saved state and applies its play flag.
            initPlayer();
        } else {
            // A negative position is reset to 0 before playback starts.
            if (player.getCurrentPosition() < 0)
                player.seekTo(0);

            player.setPlayWhenReady(true); //start playing
        }
    }

    /**
     * Non-static inner class so that state callbacks can reach onPlayerStateChange on this
     * fragment.
     */
    public class PlayerEventListener implements Player.EventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int state) {
            onPlayerStateChange(playWhenReady, state);
        }
    }
}
