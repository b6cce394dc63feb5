/*
 * Plays on-demand content full screen on TV, with a leanback overlay and a right-side drawer for
 * choosing subtitles. The intent supplies the content and start position to the player fragment.
 * Overlay control callbacks map onto player seek, toggle and exit calls. Each SubtitlesEvent
 * rebuilds the drawer as radio buttons: id 0 means no subtitles and id i+1 selects subtitle i, so
 * checked ids map to player indexes by subtracting one. Exit and Back return the player's position
 * as the activity result.
 */
package mobi.evraren.errtv.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import ee.err.tv.etvpluss.R;

import app.base.EventBusFragmentActivity;

import events.SubtitlesEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mobi.evraren.errtv.domain.ShowContent;
import mobi.evraren.errtv.domain.Subtitle;
import mobi.evraren.errtv.fragment.VODTVPlaybackOverlayFragment;
import mobi.evraren.errtv.fragment.VODTVPlayerFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import util.Utils;

public class TVFullScreenVODActivity extends EventBusFragmentActivity
		implements VODTVPlaybackOverlayFragment.ControlsClickListener, VODTVPlayerFragment.PlayerListener {

	public static final String
			extraShowContentKey = TVFullScreenVODActivity.class.getName() + ".EXTRA_SHOW_CONTENT",
			extraStartPositionKey = TVFullScreenVODActivity.class.getName() + ".EXTRA_START_POSITION",
			resultExtraStopPositionKey = TVFullScreenVODActivity.class.getName() + ".RESULT_EXTRA_STOP_POSITION";

	public VODTVPlaybackOverlayFragment _overlayFragment;
	public VODTVPlayerFragment _playerFragment;
	public DrawerLayout drawerLayout;
	public RadioGroup subsMenu;
	public String[] subtitleLanguages;
	/**
	 * Starts false and is flipped by the overlay's fade callbacks; d-pad left and right seek only
	 * while it is true.
	 */
	public boolean overlayShown = false;
	public long _startPosition;

	@Override
	public void onPlayPauseChanged(Boolean playPause) {

		_playerFragment.togglePlayback();
	}

	@Override
	public void onRewindRequested() {

		_playerFragment.seekBack();
	}

	@Override
	public void onExitRequested() {

		setResult(Activity.RESULT_OK, new Intent().putExtra(resultExtraStopPositionKey, _playerFragment.getPosition()));
		finish();
	}

	@Override
	public void onCaptionsToggled() {

		drawerLayout.openDrawer(Gravity.RIGHT);
	}

	@Override
	public void syncOverlay() {

		// Starts the overlay knowing whether subtitles exist, and puts its position at the start
		// position from the intent.
		_overlayFragment.startFragment(_playerFragment.hasSubtitles());
		_overlayFragment.setPlaybackPosition(_startPosition);
	}

	@Override
	public void onFastForwardRequested() {

		_playerFragment.seekForward();
	}

	@Override
	public boolean hasNavigationDrawer() {
		return true;
	}

	@Override
	public void onBackPressed() {
		// With the drawer open, Back only closes it and returns focus to the overlay; a later Back
		// leaves with the stop position as the result.
		if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
			drawerLayout.closeDrawer(Gravity.RIGHT);
			_overlayFragment.getView().requestFocus();
		} else {
			setResult(Activity.RESULT_OK, new Intent().putExtra(resultExtraStopPositionKey, _playerFragment.getPosition()));
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_vod_tv_full_screen_player);

		_playerFragment = (VODTVPlayerFragment) getSupportFragmentManager().findFragmentById(R.id.video_surface_container);
		// The overlay is a framework fragment and the player a support fragment, so each is looked
		// up in its own manager.
		_overlayFragment = (VODTVPlaybackOverlayFragment) getFragmentManager().findFragmentById(R.id.playback_controls);
		_overlayFragment.setFadeCompleteListener(new androidx.leanback.app.PlaybackFragment.OnFadeCompleteListener() {
			@Override
			public void onFadeOutComplete() {
				overlayShown = false;
				super.onFadeOutComplete();
			}

			@Override
			public void onFadeInComplete() {
				overlayShown = true;
				super.onFadeInComplete();
			}
		});

		ShowContent showContent = (ShowContent) getIntent().getSerializableExtra(extraShowContentKey);
		_startPosition = getIntent().getLongExtra(extraStartPositionKey, 0);

		_playerFragment.setContent(showContent, _startPosition);
		// Index 0 is the first subtitle track; in the drawer's numbering that is radio id 1.
		_playerFragment.selectSubtitle(0);

		// Both views are used later by the subtitle event handler and the key handling.
		drawerLayout = findViewById(R.id.drawer_layout);
		subsMenu = findViewById(R.id.subs_menu);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(SubtitlesEvent event) {
		List<Subtitle> subtitles = event.getSubtitles();
		// Languages are uppercased with Locale.ROOT, so the result does not depend on the device
		// locale; a null or empty list leaves only the no-subtitles option.
		if (subtitles != null && subtitles.size() > 0) {
			List<String> languages = new ArrayList<>();
			for (Subtitle subtitle: subtitles)
				languages.add(subtitle.getLanguage().toUpperCase(Locale.ROOT));
			subtitleLanguages = new String[languages.size()];
			languages.toArray(subtitleLanguages);
		} else {
			subtitleLanguages = null;
		}

		// The menu is rebuilt from scratch. With languages ["ET","EN"] the ids are 0 (none), 1
		// (ET) and 2 (EN); checking id 2 calls selectSubtitle(1).
		subsMenu.removeAllViews();
 		addSubtitleOption(getString(R.string.no_subtitles), 0);
		if (subtitleLanguages != null) {
			for (int i = 0; i < subtitleLanguages.length; i++) {
				addSubtitleOption(Utils.getLanguageLabel(this, subtitleLanguages[i]), i + 1);
			}
		}
		subsMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				_playerFragment.selectSubtitle(checkedId - 1);
			}
		});
		drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {

			}

			@Override
			public void onDrawerOpened(View drawerView) {
				// Focuses the button for the current selection; a selected index of -1 (none) maps
				// to child 0.
				View view = subsMenu.getChildAt(_playerFragment.getSelectedSubtitle() + 1);
				if (view != null)
					view.requestFocus();
			}

			@Override
			public void onDrawerClosed(View drawerView) {

			}

			@Override
			public void onDrawerStateChanged(int newState) {

			}
		});
	}


	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// The captions key is consumed only when subtitles exist; otherwise it falls through to
		// super.onKeyUp.
		if (keyCode == KeyEvent.KEYCODE_CAPTIONS) {
			if (_playerFragment.hasSubtitles()) {
				if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
					drawerLayout.closeDrawer(Gravity.RIGHT);
				} else {
					drawerLayout.openDrawer(Gravity.RIGHT);
				}
				return true;
 			}
 		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND
				|| (overlayShown && keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
		) {
			_overlayFragment.tickle();
			_playerFragment.seekBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD
				|| (overlayShown && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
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

		_playerFragment.pausePlayer();
	}

	@SuppressLint("NewApi")
	public final void addSubtitleOption(String label, int index) {
		// Inflated with no parent and added to subsMenu at the end of this method; the view id
		// equals the option index.
		RadioButton btn = (RadioButton) getLayoutInflater().inflate(R.layout.subs_radio_button, null);
		btn.setText(label);
		btn.setId(index);
		btn.setButtonTintList(ContextCompat.getColorStateList(this, R.color.subs_radio_colors));
		// Gaining focus checks the button, so moving through the list with the d-pad switches
		// subtitles at once through the group's checked-change listener; a click only closes the
		// drawer.
		btn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					btn.setChecked(true);
					btn.setBackground(null);
				}
			}
		});
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
 				drawerLayout.closeDrawer(Gravity.RIGHT);
				_overlayFragment.getView().requestFocus();
 			}
		});
		// Pre-checks the option matching the player's current subtitle, offset by one for the none
		// option.
		if (index == _playerFragment.getSelectedSubtitle() + 1)
			btn.setChecked(true);
		subsMenu.addView(btn);
	}

	public long getStopPosition() {
		return _playerFragment.getPosition();
	}

	public long getDuration() {
		return _playerFragment.getDuration();
	}

	public ShowContent getShowContent() {
		return _playerFragment.getContent();
	}

}
