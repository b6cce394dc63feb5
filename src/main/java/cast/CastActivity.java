package cast;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import api.ApiClient;
import app.player.BaseFragment;
import app.player.BasePlayerFragment;
import base.BaseActivity;
import ee.err.tv.etvpluss.R;

/**
 * A screen of two fragments from getLayoutResId(): the primary one and, on top, the player
 * (getTopFragment), which can play on a cast device. Without a cast context it runs without
 * casting.
 */
public abstract class CastActivity extends BaseActivity {

    public static final String FRAGMENT_TAG_PRIMARY = CastActivity.class.getName() + ".FRAGMENT_TAG_PRIMARY";
    public static final String FRAGMENT_TAG_SECONDARY = CastActivity.class.getName() + ".FRAGMENT_TAG_SECONDARY";

    /**
     * The player as this activity drives it.
     */
    public interface PlayerHostListener {
        long getPosition();

        void setPlaybackMode(BasePlayerFragment.PlaybackMode playbackMode, boolean resume);
    }

    public CastHelper castHelper;
    public CastSession castSession;
    public SessionManagerListener<CastSession> sessionListener;
    public PlayerHostListener playerHost;

    public abstract int getLayoutResId();

    public abstract Fragment createPrimaryFragment();

    public abstract Fragment createSecondaryFragment();

    public abstract boolean isFullscreenEnabled();

    public abstract boolean showsActionBar();

    public abstract SessionManagerListener<CastSession> createSessionListener();

    // The media to cast, or null when there is none.
    public abstract MediaInfo buildMediaInfo();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());

        if (savedInstanceState == null) {
            addFragment(FRAGMENT_TAG_PRIMARY, createPrimaryFragment(), R.id.container_primary);
            addFragment(FRAGMENT_TAG_SECONDARY, createSecondaryFragment(), R.id.container_secondary);
        }

        if (showsActionBar()) {
            setSupportActionBar(findViewById(R.id.toolbar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // In landscape the player fills the screen.
        if (isFullscreenEnabled() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            findViewById(R.id.container_primary).setVisibility(View.GONE);
            findViewById(R.id.container_secondary).getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
        }

        castHelper = CastHelperProvider.get(this);
        sessionListener = createSessionListener();
        if (castHelper.isAvailable()) {
            castSession = castHelper.getSessionManager().getCurrentCastSession();
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The fragments are on the bus by now; the players take the answer.
        ApiClient.getInstance().checkInEstonia(BasePlayerFragment.EVENT_TAG_IS_IN_ESTONIA);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (castHelper.isAvailable()) {
            castHelper.getSessionManager().addSessionManagerListener(sessionListener, CastSession.class);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (castHelper.isAvailable()) {
            castHelper.getSessionManager().removeSessionManagerListener(sessionListener, CastSession.class);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        if (castHelper.isAvailable()) {
            getMenuInflater().inflate(R.menu.menu_cast, menu);
            CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu, R.id.media_route_menu_item);
        }
        return true;
    }

    // Back goes to the player first (in landscape it returns to portrait).
    @Override
    public void onBackPressed() {
        Fragment top = getTopFragment();

        if (!(top instanceof BaseFragment) || !((BaseFragment) top).onBackPressed()) {
            super.onBackPressed();
        }
    }

    public Fragment getTopFragment() {
        return getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_SECONDARY);
    }

    // Null unless a cast session is connected.
    public RemoteMediaClient getRemoteMediaClient() {
        return castSession != null && castSession.isConnected() ? castSession.getRemoteMediaClient() : null;
    }

    public void registerPlayerHost(PlayerHostListener host) {
        playerHost = host;
        host.setPlaybackMode(getRemoteMediaClient() != null
                ? BasePlayerFragment.PlaybackMode.REMOTE
                : BasePlayerFragment.PlaybackMode.LOCAL, false);
    }

    public void unregisterPlayerHost(PlayerHostListener host) {
        if (playerHost == host) {
            playerHost = null;
        }
    }

    // A live stream started while casting goes to the receiver too.
    public void handleLiveStream() {
        if (playerHost != null && getRemoteMediaClient() != null) {
            onMediaSelected(playerHost);
        }
    }

    // Casts the media unless the receiver already plays it.
    public void onMediaSelected(PlayerHostListener host) {
        MediaInfo mediaInfo = buildMediaInfo();

        if (mediaInfo != null && !isPlayingRemotely(mediaInfo.getCustomData().optString("showId"))) {
            loadRemoteMedia(host);
        }
    }

    // Plays buildMediaInfo() on the receiver from the host's position, then redraws the host as
    // remote.
    public void loadRemoteMedia(final PlayerHostListener host) {
        RemoteMediaClient client = getRemoteMediaClient();
        MediaInfo mediaInfo = buildMediaInfo();

        if (client != null && mediaInfo != null) {
            client.load(mediaInfo, new MediaLoadOptions.Builder().setAutoplay(true).setPlayPosition(host.getPosition()).build())
                    .setResultCallback(result -> host.setPlaybackMode(BasePlayerFragment.PlaybackMode.REMOTE, false));
        }
    }

    // Whether the receiver holds the show with this id (the showId of buildMediaInfo's custom data).
    public boolean isPlayingRemotely(String showId) {
        RemoteMediaClient client = getRemoteMediaClient();
        MediaInfo mediaInfo = client != null ? client.getMediaInfo() : null;

        return mediaInfo != null && mediaInfo.getCustomData() != null
                && showId.equals(mediaInfo.getCustomData().optString("showId"));
    }

    public String getCastDeviceName() {
        return castSession != null ? castSession.getCastDevice().getFriendlyName() : null;
    }
}
