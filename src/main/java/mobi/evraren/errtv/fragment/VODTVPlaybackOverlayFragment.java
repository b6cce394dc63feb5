/*
 * onCreate prepares the actions, with play/pause preset to show pause. The row itself is only
 * built in startFragment, and each call of startFragment appends the actions to the same
 * primaryActionsAdapter again. Clicks are matched by identity and forwarded to the host's
 * ControlsClickListener; play/pause first flips its own icon in setPlaybackState. The host must be
 * a TVFullScreenVODActivity that implements ControlsClickListener. tickle refreshes duration and
 * position from the activity, and skips this until startFragment has created controlsRow.
 */
package mobi.evraren.errtv.fragment;

import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.leanback.app.PlaybackFragment;
import androidx.leanback.widget.AbstractDetailsDescriptionPresenter;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ControlButtonPresenterSelector;
import androidx.leanback.widget.OnActionClickedListener;
import androidx.leanback.widget.PlaybackControlsRow;
import androidx.leanback.widget.PlaybackControlsRowPresenter;

import ee.err.tv.etvpluss.R;
import mobi.evraren.errtv.activity.TVFullScreenVODActivity;
import mobi.evraren.errtv.domain.ShowContent;

/**
 * Play/pause, rewind, fast-forward, captions and exit controls over the full-screen VOD player.
 * The controls row is shown once the player is ready (startFragment).
 */
public class VODTVPlaybackOverlayFragment extends PlaybackFragment {

    /**
     * The host activity, cast in onCreate; it receives every click.
     */
    public ControlsClickListener listener;
    public ArrayObjectAdapter primaryActionsAdapter;
    public PlaybackControlsRow controlsRow;
    public PlaybackControlsRow.PlayPauseAction playPauseAction;
    public PlaybackControlsRow.RewindAction rewindAction;
    public PlaybackControlsRow.FastForwardAction fastForwardAction;
    public PlaybackControlsRow.ClosedCaptioningAction captionsAction;
    /**
     * A plain Action with id 0 and no labels, shown only by its stop drawable; it is recognised by
     * identity, not by id.
     */
    public Action exitAction;

    public interface ControlsClickListener {
        void onPlayPauseChanged(Boolean playPause);
        void onRewindRequested();
        void onFastForwardRequested();
        void onCaptionsToggled();
        void onExitRequested();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listener = (ControlsClickListener) getActivity();

        primaryActionsAdapter = new ArrayObjectAdapter(new ControlButtonPresenterSelector());
        rewindAction = new PlaybackControlsRow.RewindAction(getActivity());
        playPauseAction = new PlaybackControlsRow.PlayPauseAction(getActivity());
        // Preset to the pause icon, so the first toggle reports false (paused).
        playPauseAction.setIndex(PlaybackControlsRow.PlayPauseAction.INDEX_PAUSE);
        fastForwardAction = new PlaybackControlsRow.FastForwardAction(getActivity());
        captionsAction = new PlaybackControlsRow.ClosedCaptioningAction(getActivity());
        exitAction = new Action(0, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.lb_ic_stop));
    }

    /**
     * Shows the controls row for the playing content; the captions control only when it has
     * subtitles.
     */
    public void startFragment(boolean hasSubtitles) {
        // The row item is the activity's ShowContent, so the description casts to it and shows its
        // title.
        PlaybackControlsRowPresenter presenter = new PlaybackControlsRowPresenter(new AbstractDetailsDescriptionPresenter() {
            @Override
            protected void onBindDescription(ViewHolder viewHolder, Object item) {
                viewHolder.getTitle().setText(((ShowContent) item).getTitle());
            }
        });
        presenter.setOnActionClickedListener(new OnActionClickedListener() {
            @Override
            public void onActionClicked(Action action) {
                // Only play/pause changes local state; the other actions just hand off to the
                // listener.
                if (action == playPauseAction) {
                    setPlaybackState(true);
                } else if (action == rewindAction) {
                    listener.onRewindRequested();
                } else if (action == fastForwardAction) {
                    listener.onFastForwardRequested();
                } else if (action == captionsAction) {
                    listener.onCaptionsToggled();
                } else if (action == exitAction) {
                    listener.onExitRequested();
                }
            }
        });

        // On screen the order is rewind, play/pause, fast-forward, optional captions, exit; a
        // second call would append a second full set.
        primaryActionsAdapter.add(rewindAction);
        primaryActionsAdapter.add(playPauseAction);
        primaryActionsAdapter.add(fastForwardAction);
        // Without subtitles the captions action is left out, so onCaptionsToggled cannot fire.
        if (hasSubtitles) {
            primaryActionsAdapter.add(captionsAction);
        }
        primaryActionsAdapter.add(exitAction);

        TVFullScreenVODActivity activity = (TVFullScreenVODActivity) getActivity();
        controlsRow = new PlaybackControlsRow(activity.getShowContent());
        controlsRow.setPrimaryActionsAdapter(primaryActionsAdapter);
        // A negative duration from the activity is clamped, e.g. -1 becomes 0, so the progress bar
        // gets a valid length.
        controlsRow.setDuration(Math.max(activity.getDuration(), 0));

        ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(presenter);
        rowsAdapter.add(controlsRow);
        setAdapter(rowsAdapter);
    }

    /**
     * Needs startFragment to have run, since controlsRow is null before it.
     */
    public void setPlaybackPosition(long position) {
        controlsRow.setCurrentPosition(position);
    }

    /**
     * Flips play/pause and reports the new state, for a click on the control (true) or the media
     * key (false).
     */
    public void setPlaybackState(boolean fromControls) {
        // The icon flips before the report, so the listener gets the state just reached: true when
        // the pause icon now shows.
        playPauseAction.nextIndex();
        // Redraws only the play/pause slot so the new icon appears.
        primaryActionsAdapter.notifyArrayItemRangeChanged(primaryActionsAdapter.indexOf(playPauseAction), 1);
        listener.onPlayPauseChanged(playPauseAction.getIndex() == PlaybackControlsRow.PlayPauseAction.INDEX_PAUSE);
    }

    // Each time the controls are woken they show the player's position (an unknown duration as 0).
    @Override
    public void tickle() {
        super.tickle();
        if (controlsRow != null) {
            TVFullScreenVODActivity activity = (TVFullScreenVODActivity) getActivity();
            // Re-read on every wake, so a duration that was 0 at startFragment is replaced once
            // the activity reports one.
            controlsRow.setDuration(Math.max(activity.getDuration(), 0));
            // The bar shows the activity's stop position rather than a value kept here.
            setPlaybackPosition(activity.getStopPosition());
        }
    }
}
