package mobi.evraren.errtv.fragment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.player.BasePlayerFragment;
import app.player2.StreamConfig;
import app.player2.TimeRange;
import ee.err.tv.etvpluss.R;
import events.ChannelEvent;
import state.LiveState;

/**
 * The live channel player of the TV home screen and of the live full-screen activity.
 */
public class LiveTvPlayerFragment extends BasePlayerFragment {

    public TextView errorText;

    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    @Override
    public String getContentId() {
        return LiveTvPlayerFragment.class.getName() + ".LIVE_STREAM";
    }

    @Override
    public StreamConfig getPlaybackSource() {
        String jwt = getContext().getSharedPreferences("tvPrefs", Context.MODE_PRIVATE).getString("jwt", null);
        // No source until the channel info has stored the token.
        if (jwt == null) {
            return null;
        }
        return new StreamConfig(System.getProperty("errtv.live.url", "http://127.0.0.1:8765/live/manifest.mpd"),
                true, true, jwt, true);
    }

    // The channel info that BasePlayerFragment asks for in onCreate brings the first token.
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onChannelEvent(ChannelEvent event) {
        super.onChannelEvent(event);
        if (player == null && isResumed()) {
            initPlayer();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_live_tv_player;
    }

    @Override
    public int getPlayerViewId() {
        return R.id.surface_view;
    }

    @Override
    public void setupViews(View layout) {
        errorText = layout.findViewById(R.id.text_video_error);
    }

    @Override
    public void prepareSurface() {
        // A rebuilt player starts without the last error.
        errorText.setVisibility(View.GONE);
    }

    @Override
    public void showError(String content) {
        errorText.setText(content);
        errorText.setVisibility(View.VISIBLE);
    }

    // The playback controls belong to the host (the full-screen overlay), so it is told instead.
    @Override
    public void showControls() {
        if (getActivity() instanceof VisibilityListener) {
            ((VisibilityListener) getActivity()).onVisibilityChanged(true);
        }
    }

    @Override
    public void hideControls() {
        if (getActivity() instanceof VisibilityListener) {
            ((VisibilityListener) getActivity()).onVisibilityChanged(false);
        }
    }

    @Override
    public void showLandscapeUi() {
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
    }

    @Override
    public void showPortraitUi() {
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
    }

    @Override
    public void setRemoteMode(boolean isRemote) {
        setContainerVisible(!isRemote);
    }

    // A surface does not follow view animations, so the TV home hides the video while its details move.
    public final void setContainerVisible(boolean visible) {
        playerView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    // Applied by initPlayer when the player is built.
    public void setStartPosition(long position) {
        savedPlaybackState = new TimeRange(true, position, System.currentTimeMillis());
    }

    // A live stream seeks inside its time-shift window; the unset marker keeps the current spot.
    @Override
    public void seekToIfSeekable(long position) {
        if (position != C.TIME_UNSET) {
            seekToPosition(position);
        }
    }

    // A play/pause asked for from the overlay's controls; the spot it leaves becomes the live position.
    public void requestPlayPause(Boolean playPause) {
        LiveState.position = getPosition();
        setPlaying(playPause);
    }

    @Override
    public void onPlayerStateChange(boolean playWhenReady, int state) {
        super.onPlayerStateChange(playWhenReady, state);
        LiveState.position = getPosition();
    }
}
