package app.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import cast.CastActivity;
import events.ShowContentEvent;
import events.SubtitlesEvent;
import locale.Locales;
import app.player.subtitles.SubtitleOptionsDialog;
import app.player2.StreamConfig;
import util.ImageLoader;
import util.ViewUtils;
import ee.err.tv.etvpluss.R;
import mobi.evraren.errtv.domain.ShowContent;
import mobi.evraren.errtv.domain.ShowMedia;
import mobi.evraren.errtv.domain.Subtitle;

/**
 * The fragment which renders the VOD player.
 */
public class VodPlayerFragment extends BasePlayerFragment implements SubtitleOptionsDialog.OnSubtitleSelectedListener
{
    public static final String SHOW_CONTENT_KEY = VodPlayerFragment.class.getName() + ".STATE_SHOW_CONTENT";
    public static final String SELECTED_TRACK_KEY = VodPlayerFragment.class.getName() + ".STATE_SELECTED_TRACK";

    public static final String SUBTITLE_OPTIONS_TAG =  VodPlayerFragment.class.getName() + ".FRAGMENT_TAG_SUBTITLE_OPTIONS";

    public View containerVod;
    public View errorContainer;
    public TextView errorText;
    public ImageView placeholderImage;
    public ShowContent showContent;
    public AspectRatioFrameLayout videoFrame;
    public boolean seeking;
    public View controlsContainer;
    public TextView currentTimeText;
    public TextView totalTimeText;
    public SeekBar seekBar;
    public ProgressBar progressBar;
    public View shutterView;
    public ImageButton playPauseButton;
    public ImageButton subtitlesButton;
    public ImageButton fullscreenButton;
    public View headerContainer;
    public RelativeLayout coverArtLayout;
    public TextView titleText;

    public final Handler mainHandler = new Handler();

    public final ScheduledExecutorService positionExecutor = Executors.newSingleThreadScheduledExecutor();
    public ScheduledFuture positionTask;

    /**
     * Creates an instance of the VOD player fragment.
     *
     * @return an instance of the VOD player fragment.
     */
    public static VodPlayerFragment newInstance()
    {
        return new VodPlayerFragment();
    }

    /**
     * Toggles the visibility of controls and their fade-in/fade-out animation depending on the
     * value of the {@code visible} parameter.
     *
     * @param visible whether to show or hide the controls
     */
    public final void setControlsEnabled(boolean visible) {
        if(controlsContainer != null)
        {
            if (visible) {
                ViewUtils.fadeIn(controlsContainer);
            } else {
                ViewUtils.fadeOut(controlsContainer);
            }
        }

        if(playPauseButton != null)
        {
            // Clicks are turned off together with the fade-out, so hidden controls cannot be
            // tapped.
            playPauseButton.setClickable(visible);

            if (visible) {
                ViewUtils.enable(playPauseButton);
            } else {
                ViewUtils.disable(playPauseButton);
            }
        }

        if(headerContainer != null)
        {
            if (visible) {
                ViewUtils.slideIn(headerContainer);
            } else {
                ViewUtils.slideOut(headerContainer);
            }
        }
    }

    /**
     * Constructs and returns {@code StreamConfig} from {@code showContent}.
     * Returns null if {@code showContent} is null or if {@code showContent} is not null but
     * does not have media source to be used.
     *
     * @return {@code StreamConfig} constructed from {@code showContent}
     */
    @Override
    public StreamConfig getPlaybackSource(){
        if(showContent != null && showContent.getMedia() != null)
        {
            final ShowMedia media = showContent.getMedia();
            final String source = media.getSource().getDashUrl();
            final boolean isDrm = media.hasDrm();
            final String jwtToken = media.getJwt();
            if(!TextUtils.isEmpty(source))
            {
                // Only the DASH URL is used. Content whose DASH URL is empty gets no playback
                // source, even if it has media.
                return new StreamConfig(source, false, isDrm, jwtToken, false);
            }
        }

        return null;
    }

    /**
     * Shows or hides the error container and sets the error message.
     *
     * @param show whether to show or hide
     * @param message the error message
     */
    public final void showError(boolean show, String message) {
        if (errorContainer != null) {
            errorContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        if (errorText != null) {
            errorText.setText(message);
        }
    }

    /**
     * Toggles visibility of play button
     *
     * @param visible whether to show or hide
     */
    public final void setPlayButtonVisible(boolean visible) {
        if (playPauseButton != null) {
            playPauseButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getLayoutResId(){
        return R.layout.fragment_vod_player;
    }

    /**
     * Makes the container with all VOD views visible or hides it.
     *
     * @param visible whether to show or hide the views
     */
    public final void setContainerVisible(boolean visible) {
        if (containerVod != null) {
            containerVod.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getPlayerViewId() {
        return R.id.surface_view;
    }

    @Override
    public void prepareSurface() {
        // no need to handle
    }

    /**
     * Toggles visibility of {@code videoFrame}
     *
     * @param visible whether to show or hide the views
     */
    public final void setVideoFrameVisible(boolean visible) {
        if (videoFrame != null) {
            videoFrame.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Toggles visibility of placeholder image view.
     * @param visible whether to show or hide the placeholder
     */
    public final void setPlaceholderVisible(boolean visible) {
        if (placeholderImage != null) {
            placeholderImage.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Toggles visibility of controls view.
     * @param visible whether to show or hide controls
     */
    public final void setControlsVisible(boolean visible) {
        if (controlsContainer != null) {
            controlsContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void hideControls() {
        setControlsEnabled(false);
    }

    @Override
    public void showControls() {
        setControlsEnabled(true);
    }

    @Override
    public boolean isAutoRotateEnabled() {
        return true;
    }

    /**
     * Formats the provided duration in milliseconds as a timer formatted string
     * in the hh:mm:ss format.
     *
     * @param duration duration in milliseconds
     * @return the duration as a string in hh:mm:ss format
     */
    public final String formatTime(long duration) {
        // Negative durations, such as an unknown time reported as a negative value, are shown as
        // zero instead of as negative fields.
        if (duration < 0) {
            return "00:00:00";
        }

        // Hours are not wrapped, so 90000000 ms gives 25:00:00. Minutes and seconds are reduced
        // modulo 60. For example, 3723000 ms gives 01:02:03.
        return String.format(Locales.locale, "%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(duration),
                TimeUnit.MILLISECONDS.toMinutes(duration) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.MILLISECONDS.toSeconds(duration) % TimeUnit.MINUTES.toSeconds(1));
    }

    /**
     * Returns the content to be rendered by this fragment.
     *
     * @return the content to be rendered by this fragment
     */
    public ShowContent getContent() {
        return showContent;
    }

    /**
     * Starts rendering new content.
     * @param showContent the new content to render
     */
    public final void bindContent(ShowContent showContent) {
        // Hide the shutter on every bind, including retries and binds with null content.
        if (shutterView != null) {
            shutterView.setVisibility(View.GONE);
        }

        if (showContent != null) {
            setContainerVisible(true);
            showError(false, null);
            // Content without media shows the placeholder image in portrait mode instead of the
            // player.
            if(showContent.getMedia() != null){
                setMediaLayout(true);
                // Only the unset marker (-2 or lower) is replaced. A state restored from the
                // bundle or set through applySubtitleIndex survives a rebind or a retry.
                if(selectedSubtitleIndex < -1){
                    selectedSubtitleIndex = 0;
                }

                initPlayer();
            } else {
                setMediaLayout(false);

                // lock to portrait when there is no video
                final Activity activity = getActivity();
                if(activity != null){
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

                if (placeholderImage != null) {
                    // The placeholder image is requested at the display width; -1 passes no
                    // explicit height.
                    final WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                    final Point size = new Point();
                    wm.getDefaultDisplay().getSize(size);
                    ImageLoader.load(getContext(), showContent.getImage(size.x, -1), placeholderImage,
                            R.drawable.placeholder_schedule);
                }
            }
        } else {
            setContainerVisible(false);
            // Null content hides the player and shows the retry error. The retry button calls this
            // method again with the same content.
            showError(true,  getString(R.string.error_vod_missing_information));
        }
    }

    /**
     * Sets the text for current position text view.
     *
     * @param milliseconds the current position in milliseconds
     */
    public final void setCurrentTimeText(long milliseconds) {
        if (currentTimeText != null) {
            currentTimeText.setText(formatTime(milliseconds));
        }
    }

    /**
     * Sets the text for total time text view.
     *
     * @param milliseconds total time in milliseconds
     */
    public final void setTotalTimeText(long milliseconds) {
        if (totalTimeText != null) {
            totalTimeText.setText(formatTime(milliseconds));
        }
    }

    /**
     * Sets the image for {@code button} from drawable resource ID {@code imageResId}.
     *
     * @param button the button to set image
     * @param imageResId the drawable resource ID
     */
    public final void setButtonIcon(ImageButton button, int imageResId)
    {
        if(button != null)
        {
            button.setImageResource(imageResId);
        }
    }

    /**
     * Stores the provided state and applies it to the player.
     *
     * @param state the desired state
     */
    public final void applySubtitleIndex(int index) {
        // Store the index before applying it, so that a later STATE_READY or a saved instance
        // state reuses the same value.
        selectedSubtitleIndex = index;
        selectSubtitleTrack(index);
    }

    /**
     * Updates the title of the video, if {@code showContent} provided.
     * @param showContent the content which provides the title
     */
    public final void updateTitle(ShowContent showContent) {
        if (titleText != null) {
            String title = showContent != null ? showContent.getTitle() : "";
            // An empty title clears the text view instead of setting an empty string.
            titleText.setText(title.isEmpty() ? null : title);
        }
    }

    public final void setSubtitlesVisible(boolean visible) {
        if(subtitlesButton != null) {
            subtitlesButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showError(String message) {
        setContainerVisible(false);
        showError(true, message);
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showPortraitUi() {
        setButtonIcon(fullscreenButton, R.drawable.ic_fullscreen);
    }

    @Override
    public void showLandscapeUi() {
        setButtonIcon(fullscreenButton, R.drawable.ic_fullscreen_exit);
    }

    public final void setMediaLayout(boolean hasMedia)
    {
        setPlaceholderVisible(!hasMedia);
        setVideoFrameVisible(hasMedia);
        setControlsVisible(hasMedia);
        setPlayButtonVisible(hasMedia);
    }

    /**
     * Start updating the seek bar periodically to synchronize it with the current position.
     */
    public final void startPositionUpdates() {
        // Cancel any running task first, so repeated READY callbacks never leave two updaters
        // running on the executor.
        stopPositionUpdates();
        // The scheduled thread only posts to the main handler, because the views and player
        // position must be read on the UI thread. The first tick comes after 1 s and then repeats
        // every 1 s.
        positionTask = positionExecutor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!seeking) {
                            setCurrentTimeText(getPosition());
                            updateSeekBar();
                        }
                    }
                });
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

    /**
     * Stop updating seek bar periodically.
     */
    public final void stopPositionUpdates() {
        if (positionTask != null) {
            // Passing true interrupts a tick that is in progress. A Runnable that has already been
            // posted to the main handler can still run once.
            positionTask.cancel(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        positionExecutor.shutdownNow();
    }

    @Override
    public void setupViews(View view) {
        containerVod = view.findViewById(R.id.container_vod);
        errorContainer = view.findViewById(R.id.container_video_error);
        errorText = view.findViewById(R.id.text_video_error);
        placeholderImage = view.findViewById(R.id.image_video_placeholder);
        videoFrame = view.findViewById(R.id.video_frame);
        controlsContainer = view.findViewById(R.id.container_vod_controls);
        currentTimeText = view.findViewById(R.id.text_current_position);
        totalTimeText = view.findViewById(R.id.text_total_time);
        seekBar = view.findViewById(R.id.seekbar);
        progressBar = view.findViewById(R.id.progress_vod);
        shutterView = view.findViewById(R.id.view_shutter);
        headerContainer = view.findViewById(R.id.container_vod_header);
        titleText = view.findViewById(R.id.text_vod_title);
        coverArtLayout = view.findViewById(R.id.layout_cover_art);

        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if(fromUser) {
                        // While the user drags, only the time label follows the thumb. For
                        // example, progress 50 of max 100 on a 600000 ms video shows 00:05:00. The
                        // actual seek waits for the touch to stop.
                        setCurrentTimeText((int) (getDuration() * ((double) progress / seekBar
                                .getMax())));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // This flag makes the periodic updater skip its tick, so the thumb is not
                    // pulled back to the playback position during a drag.
                    seeking = true;
                    // Keep the controls on screen for the whole drag; hiding is scheduled again
                    // when the drag ends.
                    cancelHideControls();
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    seeking = false;
                    // Map the final thumb position back to milliseconds, using the same ratio as
                    // the label above, and seek once when the drag ends.
                    seekToIfSeekable((long) (((double) seekBar.getProgress() / seekBar.getMax()) *
                            getDuration()));
                    scheduleHideControls();
                }
            });
        }

        playPauseButton = view.findViewById(R.id.img_button_play_pause);
        if(playPauseButton != null)
        {
            playPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(isPlaying()) {
                        pausePlayer();
                    } else {
                        startPlayback();
                    }
                }
            });
        }

        subtitlesButton = view.findViewById(R.id.image_button_subtitles);

        if (subtitlesButton != null) {
            subtitlesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SubtitleOptionsDialog dialog = SubtitleOptionsDialog.newInstance(
                            videoPlayer.getSubtitles(), videoPlayer.getSelectedSubtitleIndex());

                    // This fragment is the dialog's target, so the selected subtitle comes back
                    // through OnSubtitleSelectedListener.
                    dialog.setTargetFragment(VodPlayerFragment.this, 1);
                    dialog.show(getFragmentManager(), SUBTITLE_OPTIONS_TAG);
                }
            });
        }

        fullscreenButton = view.findViewById(R.id.image_button_enter_exit_fullscreen);
        if(fullscreenButton != null)
        {
            fullscreenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button toggles by the current device orientation, not by the last lock
                    // that was requested.
                    if (isDeviceLandscape()) {
                        lockPortrait();
                    } else {
                        lockLandscape();
                    }
                }
            });
        }

        final View retryButton = view.findViewById(R.id.text_video_retry);

        if (retryButton != null) {
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Retrying rebinds the current content. If it is still null, the error stays
                    // visible.
                    bindContent(showContent);
                }
            });
        }
    }

    /**
     * Updates the seek bar with current position.
     */
    public final void updateSeekBar() {
        if (seekBar != null) {
            // Progress is a percentage of the duration. For example, 30000 ms into 120000 ms gives
            // (30000 * 100) / 120000 = 25. The multiplication happens first so that integer
            // division does not truncate to 0.
            int progress = (int) ((getPosition() * 100) / getDuration());
            seekBar.setProgress(progress);
        }
    }

    /**
     * Toggles visibility of progress bar.
     * @param visible whether to show or hide the progress bar
     */
    public final void setLoading(boolean visible) {
        if(progressBar != null)
        {
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        if(playPauseButton != null)
        {
            playPauseButton.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onSubtitleSelected(int index) {
        applySubtitleIndex(index);
    }

    @Override
    public void onPlayerStateChange(boolean playWhenReady, int playbackState) {
        super.onPlayerStateChange(playWhenReady, playbackState);
        if(playbackState == ExoPlayer.STATE_READY)
        {
            // Quality is applied again on every STATE_READY, because the state chosen before the
            // player was ready is kept in selectedSubtitleIndex.
            selectSubtitleTrack(selectedSubtitleIndex);
            setCurrentTimeText(getPosition());
            setTotalTimeText(getDuration());

            // Position updates run only while the player is ready and meant to play. Pausing,
            // buffering and the end of playback all stop them.
            if (playWhenReady) {
                startPositionUpdates();
                handleLiveStream();
            } else {
                stopPositionUpdates();
            }
        }
        else if (playbackState == ExoPlayer.STATE_BUFFERING ||
                playbackState == ExoPlayer.STATE_ENDED) {
            stopPositionUpdates();
        }

        // The buffering spinner and the play/pause button share a spot. setLoading shows exactly
        // one of the two.
        setLoading(isBuffering());
        // The icon shows the action a tap will perform: pause while playing, play otherwise.
        setButtonIcon(playPauseButton, isPlaying() ? R.drawable.ic_pause : R.drawable.ic_play);
    }

    @Override
    public String getContentId() {
        // The id is prefixed with the class name, so keys from different player fragments do not
        // collide. The ".VOD_STREAM" suffix is used only when there is no content.
        return VodPlayerFragment.class.getName() + (showContent != null ? showContent.getId() : ".VOD_STREAM");
    }

    /**
     * Cast related override methods.
     */

    @Override
    public void setRemoteMode(boolean remote) {
        // Without the cover art layout, remote mode changes nothing, including the player view
        // visibility below.
        if (coverArtLayout == null) {
            return;
        }

        // Cover art is shown only when casting content that has media. In all other cases the
        // layout is hidden.
        if (remote && showContent != null && showContent.getMedia() != null) {
            final WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            final Point size = new Point();
            wm.getDefaultDisplay().getSize(size);

            final ImageView coverArt = coverArtLayout.findViewById(R.id.image_cover_art);
            if (showContent != null) {
                ImageLoader.load(getActivity(), showContent.getImage(size.x, -1), coverArt,
                        R.drawable.placeholder_schedule);
            }

            ImageView coverArtPlayButton = coverArtLayout.findViewById(R.id.image_cover_art_play);
            // The play overlay is offered only when the cast session is not already playing this
            // content's id. Tapping it loads this fragment's media remotely.
            if (showContent != null && !((CastActivity) getActivity()).isPlayingRemotely(Long.toString(showContent.getId()))) {
                coverArtPlayButton.setVisibility(View.VISIBLE);
                coverArtPlayButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((CastActivity)getActivity()).loadRemoteMedia(VodPlayerFragment.this);
                    }
                });
            } else {
                coverArtPlayButton.setVisibility(View.GONE);
            }

            TextView castToTextView = coverArtLayout.findViewById(R.id.text_casting_to);
            castToTextView.setText(getString(R.string.text_casting_to, ((CastActivity)getActivity()).getCastDeviceName()));

            coverArtLayout.setVisibility(View.VISIBLE);
        } else {
            coverArtLayout.setVisibility(View.GONE);
        }
        // The player view stays visible in both the local and the remote branch.
        playerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Start with the -2 marker so that a first bind with media resets it to 0, unless a saved
        // value replaces it below.
        selectedSubtitleIndex = -2;
        if(savedInstanceState != null)
        {
            showContent = (ShowContent) savedInstanceState.getSerializable(SHOW_CONTENT_KEY);
            // -2 is the "nothing chosen yet" marker. bindContent turns any value below -1 into 0
            // once media arrives, so a restored -1 or higher choice is kept as is.
            selectedSubtitleIndex = savedInstanceState.getInt(SELECTED_TRACK_KEY, -2);
            updateTitle(showContent);
        }
    }

    /**
     * Event handler for {@link ShowContentEvent}.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowContentEvent event) {
        if (event.isSuccess()) {
            showContent = event.getData();
            bindContent(showContent);
            updateTitle(showContent);

            // The playback mode is refreshed after binding, so local or remote playback matches
            // the newly loaded content.
            reapplyPlaybackMode();
        } else {
            setContainerVisible(false);
            showError(true, getString(R.string.error_vod_missing_information));
        }
    }

    /**
     * Event handler for {@link SubtitlesEvent}.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SubtitlesEvent event) {
        final List<Subtitle> subtitles = event.getSubtitles();
        // The subtitles button appears only when there is at least one subtitle. A null list
        // counts as empty.
        setSubtitlesVisible(subtitles != null && subtitles.size() > 0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(SHOW_CONTENT_KEY, showContent);
        // The track state is boxed to an Integer here; onCreate reads it back with getInt, and
        // falls back to -2 when it is absent.
        outState.putSerializable(SELECTED_TRACK_KEY, selectedSubtitleIndex);
    }
}
