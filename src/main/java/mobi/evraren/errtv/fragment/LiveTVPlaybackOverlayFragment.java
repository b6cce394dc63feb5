/*
 * Builds a leanback controls row in onCreate with rewind, play/pause and fast-forward, titled with
 * the host's show title, and routes clicks from it. Play/pause toggles its own icon through
 * setPlaybackState and reports to the host as a PlayPauseListener. Rewind and fast-forward are
 * replayed as media key-ups on the activity. The host must be a TVFullScreenLiveActivity that
 * implements PlayPauseListener, or the casts in onCreate throw. resetPlayback, setPlaybackState,
 * seekTo and tickle all use fields set in onCreate, so they can only run after it.
 */
package mobi.evraren.errtv.fragment;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.leanback.app.PlaybackFragment;
import androidx.leanback.widget.AbstractDetailsDescriptionPresenter;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ControlButtonPresenterSelector;
import androidx.leanback.widget.OnActionClickedListener;
import androidx.leanback.widget.PlaybackControlsRow;
import androidx.leanback.widget.PlaybackControlsRowPresenter;

import mobi.evraren.errtv.activity.TVFullScreenLiveActivity;

/**
 * Play/pause, rewind and fast-forward controls over the full-screen live player.
 */
public class LiveTVPlaybackOverlayFragment extends PlaybackFragment {

    /**
     * The host activity, cast in onCreate; every play/pause report goes here.
     */
    public PlayPauseListener listener;
    public ArrayObjectAdapter primaryActionsAdapter;
    public PlaybackControlsRow controlsRow;
    public PlaybackControlsRow.PlayPauseAction playPauseAction;
    public PlaybackControlsRow.RewindAction rewindAction;

    /**
     * Both callbacks get true when the control now shows the pause icon, meaning playback should
     * be running.
     */
    public interface PlayPauseListener {
        void onPlayPauseChanged(Boolean playPause);
        void onPlayPauseRequested(Boolean playPause);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listener = (PlayPauseListener) getActivity();

        // The row's item is the show title string, so the description binds it with a plain cast
        // to String.
        PlaybackControlsRowPresenter presenter = new PlaybackControlsRowPresenter(new AbstractDetailsDescriptionPresenter() {
            @Override
            protected void onBindDescription(ViewHolder viewHolder, Object item) {
                viewHolder.getTitle().setText((String) item);
            }
        });
        presenter.setOnActionClickedListener(new OnActionClickedListener() {
            @Override
            public void onActionClicked(Action action) {
                // Actions are matched by identity, so these fields must stay the same objects that
                // were added to the adapter.
                if (action == playPauseAction) {
                    setPlaybackState(true);
                } else {
                    // Rewind and fast-forward do what the remote's media keys do.
                    getActivity().onKeyUp(action == rewindAction
                            ? KeyEvent.KEYCODE_MEDIA_REWIND : KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, null);
                }
            }
        });
        ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(presenter);

        // The title is read once here; a later change in the activity does not reach this row.
        controlsRow = new PlaybackControlsRow(((TVFullScreenLiveActivity) getActivity()).getShowTitle());
        primaryActionsAdapter = new ArrayObjectAdapter(new ControlButtonPresenterSelector());
        rewindAction = new PlaybackControlsRow.RewindAction(getActivity());
        playPauseAction = new PlaybackControlsRow.PlayPauseAction(getActivity());
        PlaybackControlsRow.FastForwardAction fastForwardAction = new PlaybackControlsRow.FastForwardAction(getActivity());
        // The add order sets the on-screen order: rewind, play/pause, fast-forward.
        primaryActionsAdapter.add(rewindAction);
        primaryActionsAdapter.add(playPauseAction);
        primaryActionsAdapter.add(fastForwardAction);
        controlsRow.setPrimaryActionsAdapter(primaryActionsAdapter);
        rowsAdapter.add(controlsRow);
        setAdapter(rowsAdapter);

        // Must come after the adapter and row exist, since resetPlayback writes to both.
        resetPlayback();
    }

    /**
     * Toggles play/pause; a click on the controls reports a request, anything else a change.
     */
    public void setPlaybackState(boolean requested) {
        // nextIndex cycles between the two states, so the result follows the icon and not the
        // player. For example, from INDEX_PAUSE one call moves to INDEX_PLAY, and false is
        // reported.
        playPauseAction.nextIndex();
        // Only the play/pause slot is redrawn; without this notify the icon would keep its old
        // look.
        primaryActionsAdapter.notifyArrayItemRangeChanged(primaryActionsAdapter.indexOf(playPauseAction), 1);

        boolean playing = playPauseAction.getIndex() == PlaybackControlsRow.PlayPauseAction.INDEX_PAUSE;
        if (requested) {
            listener.onPlayPauseRequested(playing);
        } else {
            listener.onPlayPauseChanged(playing);
        }
    }

    // Back to a playing stream at the start.
    public void resetPlayback() {
        playPauseAction.setIndex(PlaybackControlsRow.PlayPauseAction.INDEX_PAUSE);
        primaryActionsAdapter.notifyArrayItemRangeChanged(primaryActionsAdapter.indexOf(playPauseAction), 1);
        // Position 0 puts the progress bar at the start of the row's timeline.
        controlsRow.setCurrentPosition(0);
    }

    public void seekTo(long position) {
        controlsRow.setCurrentPosition(position);
    }

    // Each time the controls are woken they show the player's position.
    @Override
    public void tickle() {
        super.tickle();
        // The position is taken from the host, which must be a TVFullScreenLiveActivity.
        seekTo(((TVFullScreenLiveActivity) getActivity()).getCurrentPosition());
    }
}
