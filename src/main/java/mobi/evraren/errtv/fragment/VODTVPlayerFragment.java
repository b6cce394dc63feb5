/*
 * Supplies BasePlayerFragment with a DASH source from the current ShowContent. It also keeps the
 * per-show state around it: the start position, the geoblock flag, the chosen subtitle index and
 * whether the host overlay was synced. Content arrives through setContent, or through a successful
 * ShowContentEvent, which also calls initPlayer. A SubtitlesEvent re-applies selectedSubtitle to
 * the new tracks. On the first STATE_READY after setContent, the host's syncOverlay is called
 * once. getPlaybackSource returns null while geoblocked or without content, media or URL.
 */
package mobi.evraren.errtv.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.player.BasePlayerFragment;
import app.player2.StreamConfig;
import app.player2.TimeRange;
import ee.err.tv.etvpluss.R;
import events.ShowContentEvent;
import events.SubtitlesEvent;
import mobi.evraren.errtv.domain.ShowContent;
import mobi.evraren.errtv.domain.ShowMedia;

/**
 * The TV VOD player: plays a show inline in the TV details screen and in the full-screen player.
 * The chosen subtitle index (-1 for none) is kept and applied again when the tracks arrive.
 */
public class VODTVPlayerFragment extends BasePlayerFragment {

    public ShowContent showContent;
    public boolean geoblocked;
    public int selectedSubtitle = -1;
    /**
     * Cleared by setContent, so the next STATE_READY syncs the overlay again for the new content.
     */
    public boolean overlaySynced;
    /**
     * Set only when the attaching context implements PlayerListener; otherwise it stays null and
     * syncOverlay is skipped.
     */
    public PlayerListener playerListener;
    public TextView errorText;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PlayerListener)
            playerListener = (PlayerListener) context;
    }

    public void setContent(ShowContent content, long position) {
        showContent = content;
        overlaySynced = false;
        // The position is saved in savedPlaybackState and also passed to seekToPosition.
        setStartPosition(position);
    }

    public ShowContent getContent() {
        return showContent;
    }

    public void setStartPosition(long position) {
        // Stamped with the current wall-clock time in milliseconds.
        savedPlaybackState = new TimeRange(true, position, System.currentTimeMillis());
        seekToPosition(position);
    }

    public void setGeoblocked(boolean geoblocked) {
        this.geoblocked = geoblocked;
        // Turning the block on releases the player at once; turning it off rebuilds nothing, and
        // getPlaybackSource returns null as long as the flag is set.
        if (geoblocked)
            releasePlayer();
    }

    public void selectSubtitle(int index) {
        // Kept so that a later SubtitlesEvent can apply the same index again.
        selectedSubtitle = index;
        selectSubtitleTrack(index);
    }

    public int getSelectedSubtitle() {
        return selectedSubtitle;
    }

    public boolean hasSubtitles() {
        return hasPlayableItems();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowContentEvent event) {
        // A failed load leaves the current content and player untouched.
        if (event.isSuccess()) {
            showContent = event.getData();
            initPlayer();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SubtitlesEvent event) {
        // The event's own list is not read; only the stored index is applied to the tracks.
        selectSubtitleTrack(selectedSubtitle);
    }

    @Override
    public void onPlayerStateChange(boolean playWhenReady, int state) {
        super.onPlayerStateChange(playWhenReady, state);
        // The flag limits syncOverlay to one call per setContent; a later READY, e.g. after a
        // seek, does not call it again.
        if (state == Player.STATE_READY && !overlaySynced && playerListener != null) {
            overlaySynced = true;
            playerListener.syncOverlay();
        }
    }

    @Override
    public String getContentId() {
        // The show id is appended to the class name with no separator; before any content is set,
        // the fixed suffix is used.
        return VODTVPlayerFragment.class.getName() + (showContent != null ? showContent.getId() : ".VOD_STREAM");
    }

    @Override
    public StreamConfig getPlaybackSource() {
        if (geoblocked || showContent == null || showContent.getMedia() == null)
            return null;

        ShowMedia media = showContent.getMedia();
        String source = media.getSource().getDashUrl();
        // TextUtils.isEmpty also covers null, so a missing DASH URL is treated like missing media.
        if (TextUtils.isEmpty(source))
            return null;

        // The DRM flag and the JWT come from the show's media.
        return new StreamConfig(source, false, media.hasDrm(), media.getJwt(), false);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_vod_tv_player;
    }

    @Override
    public int getPlayerViewId() {
        return R.id.tv_player_view;
    }

    @Override
    public void setupViews(View layout) {
        errorText = layout.findViewById(R.id.text_tv_player_error);
    }

    @Override
    public void showError(String content) {
        errorText.setText(content);
        errorText.setVisibility(View.VISIBLE);
    }

    @Override
    public void setRemoteMode(boolean isRemote) {
        // INVISIBLE keeps the view's layout space while playback is remote.
        playerView.setVisibility(isRemote ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void prepareSurface() {
        // A rebuilt player starts without the last error.
        errorText.setVisibility(View.GONE);
    }

    // The TV screens draw the controls themselves (the details screen's buttons, the leanback
    // overlay).
    @Override
    public void hideControls() {
    }

    @Override
    public void showControls() {
    }

    @Override
    public void showLandscapeUi() {
        // Landscape fits the whole frame; portrait fixes the width and lets the height follow the
        // video's aspect ratio.
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
    }

    @Override
    public void showPortraitUi() {
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
    }

    /**
     * Implemented by a host that must align its overlay once the player is first ready.
     */
    public interface PlayerListener {
        void syncOverlay();
    }
}
