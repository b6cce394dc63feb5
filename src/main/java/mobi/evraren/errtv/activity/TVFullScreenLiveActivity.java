/*
 * Plays a live TV stream full screen with a leanback overlay for controls. The overlay comes from
 * the framework fragment manager and the player from the support fragment manager. Overlay
 * play/pause callbacks go to the player, and the player's visibility changes move the overlay to
 * the position shared in LiveState. Remote keys seek or wake the overlay, and leaving with Back
 * returns the player's position as the activity result.
 */
package mobi.evraren.errtv.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.leanback.app.PlaybackFragment;

import ee.err.tv.etvpluss.R;

import app.base.EventBusFragmentActivity;

import state.LiveState;

import mobi.evraren.errtv.fragment.LiveTVPlaybackOverlayFragment;
import mobi.evraren.errtv.fragment.LiveTvPlayerFragment;

public class TVFullScreenLiveActivity extends EventBusFragmentActivity
		implements LiveTVPlaybackOverlayFragment.PlayPauseListener, LiveTvPlayerFragment.VisibilityListener {

	public static final String
			extraShowTitleKey = TVFullScreenLiveActivity.class.getName() + ".EXTRA_SHOW_TITLE",
			extraStartPositionKey = TVFullScreenLiveActivity.class.getName() + ".EXTRA_START_POSITION",
			resultExtraStopPositionKey = TVFullScreenLiveActivity.class.getName() + ".RESULT_EXTRA_STOP_POSITION";

	public LiveTVPlaybackOverlayFragment _overlayFragment;
	public LiveTvPlayerFragment _playerFragment;
	/**
	 * Updated from the overlay's fade callbacks; d-pad left and right seek only while the overlay
	 * is visible.
	 */
	public boolean _overlayShown = true;
	public long _startPosition;
	public String _streamTitle;

	@Override
	public void onPlayPauseChanged(Boolean playPause) {

		_playerFragment.setPlaying(playPause);
	}

	@Override
	public void onPlayPauseRequested(Boolean playPause) {
		// Requests are dropped while the shared live position is still 0.
		if (LiveState.position != 0) {
			_playerFragment.requestPlayPause(playPause);
		}
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		// When the player becomes invisible, the overlay is reset and moved to the shared live
		// position.
		if (!visible) {
			_overlayFragment.resetPlayback();
			_overlayFragment.seekTo(LiveState.position);
		}
	}

	@Override
	public boolean hasNavigationDrawer() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		_streamTitle = getIntent().getStringExtra(extraShowTitleKey);

		setContentView(R.layout.activity_live_tv_full_screen_player);

		// Without a start-position extra, playback starts from the position last stored in
		// LiveState.
		_startPosition = getIntent().getLongExtra(extraStartPositionKey, LiveState.position);

		_overlayFragment = (LiveTVPlaybackOverlayFragment) getFragmentManager().findFragmentById(R.id.playback_controls);
		_overlayFragment.setFadeCompleteListener(new PlaybackFragment.OnFadeCompleteListener() {
			@Override
			public void onFadeOutComplete() {
				_overlayShown = false;
				super.onFadeOutComplete();
			}

			@Override
			public void onFadeInComplete() {
				_overlayShown = true;
				super.onFadeInComplete();
			}
		});

		_playerFragment = (LiveTvPlayerFragment) getSupportFragmentManager().findFragmentById(R.id.video_surface_container);

		_playerFragment.setStartPosition(_startPosition);
	}

	public long getCurrentPosition() {
		return _playerFragment.getPosition();
	}

	public String getShowTitle() {
		return _streamTitle;
	}

	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed, which finishes the activity, so the caller
		// receives the stop position.
		setResult(Activity.RESULT_OK, new Intent().putExtra(resultExtraStopPositionKey, _playerFragment.getPosition()));
		super.onBackPressed();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// Rewind always seeks back; d-pad left does so only while the overlay is shown, so the
		// overlay is also tickled to stay visible.
		if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND
				|| (_overlayShown && keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
		) {
			_overlayFragment.tickle();
			_playerFragment.seekBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD
				|| (_overlayShown && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
		) {
			_overlayFragment.tickle();
			_playerFragment.seekForward();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			_overlayFragment.tickle();
			return true;

		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
			_overlayFragment.tickle();
			_overlayFragment.setPlaybackState(false);
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();

		// The player is paused whenever the activity leaves the foreground.
		_playerFragment.pausePlayer();
	}
}
