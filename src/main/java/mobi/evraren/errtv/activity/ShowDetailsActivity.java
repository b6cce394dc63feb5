/*
 * Shows one show's details and plays its video either on the device or on a Cast receiver. The
 * show, content, archive flag and expiry come from the intent on first creation or from the saved
 * bundle on recreation. createPrimaryFragment hands these fields to the details fragment. The Cast
 * session listener switches the top player fragment between REMOTE and LOCAL playback.
 * buildMediaInfo tags the media it sends with a showId, so that when a session ends the local
 * player can continue from the receiver's position. Scrolling the app bar fades the action bar,
 * and 200 ms after creation a ShowContentEvent is posted on the EventBus.
 */
package mobi.evraren.errtv.activity;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cast.CastActivity;
import cast.CastHelper;
import cast.CastHelperProvider;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.common.images.WebImage;
import com.google.android.material.appbar.AppBarLayout;

import ee.err.tv.etvpluss.R;

import events.ShowContentEvent;

import java.util.ArrayList;
import java.util.List;

import mobi.evraren.errtv.domain.Show;
import mobi.evraren.errtv.domain.ShowContent;

import org.json.JSONException;
import org.json.JSONObject;

import app.player.BasePlayerFragment;
import app.player.ShowDetailsFragment;
import app.player.VodPlayerFragment;

import org.greenrobot.eventbus.EventBus;

public class ShowDetailsActivity extends CastActivity {

	/**
	 * Every key is prefixed with the full class name so it cannot clash with extras or state keys
	 * from other classes; the EXTRA keys are read from the intent and the STATE keys from the
	 * saved bundle.
	 */
	public static final String extraShowKey = ShowDetailsActivity.class.getName() + ".EXTRA_SHOW",
			extraShowContentKey = ShowDetailsActivity.class.getName() + ".EXTRA_SHOW_CONTENT",
			extraLoadArchiveKey = ShowDetailsActivity.class.getName() + ".EXTRA_LOAD_ARCHIVE",
			extraExpiryKey = ShowDetailsActivity.class.getName() + ".EXTRA_EXPIRY",
			stateShowKey = ShowDetailsActivity.class.getName() + ".STATE_SHOW",
			stateShowContentKey = ShowDetailsActivity.class.getName() + ".STATE_SHOW_CONTENT",
			stateLoadArchiveKey = ShowDetailsActivity.class.getName() + ".STATE_LOAD_ARCHIVE",
			stateExpiryKey = ShowDetailsActivity.class.getName() + ".STATE_EXPIRY",
			eventTagShowDetails = ShowDetailsActivity.class.getName() + ".EVENT_TAG_SHOW_DETAILS";
	public final static String TAG = ShowDetailsActivity.class.getSimpleName();

	public Show _show;
	public ShowContent _showContent;
	/**
	 * Defaults to true, the same default used when the intent or bundle lacks the key.
	 */
	public boolean _loadArchive = true;
	/**
	 * Stays -1 when neither the intent nor the saved bundle carries an expiry.
	 */
	public int _expiry;
	public CastHelper _castHelper;
	public TextView _titleView;

	@Override
	public SessionManagerListener<CastSession> createSessionListener() {
		return new SessionManagerListener<CastSession>() {

			// Rebuilds the options menu, so menu items can reflect the new session state after a
			// start, failure or end.
			public final void refreshMenu() {
				invalidateOptionsMenu();
			}

			@Override
			public void onSessionStarted(CastSession session, String sessionId) {
				handleSession(session);
			}

			@Override
			public void onSessionStarting(CastSession session) {
			}

			@Override
			public void onSessionStartFailed(CastSession session, int error) {
				refreshMenu();
			}

			@Override
			public void onSessionEnding(CastSession session) {

				// Reads the media still loaded on the receiver before the session goes away, so
				// its position can be carried back to the local player.
				MediaInfo mediaInfo = session.getRemoteMediaClient().getMediaInfo();
				boolean setPlayerPosition = false;

				if (mediaInfo != null) {
					JSONObject customData = mediaInfo.getCustomData();

					String showId = null;

					try {
						// The showId key is written by buildMediaInfo; if it is absent, getString
						// throws, the exception is swallowed and showId stays null.
						showId = customData != null ? customData.getString("showId") : null;
					} catch (JSONException e) {
						//Intentionally left blank
					}

					// Seeks only when the receiver was playing this activity's content, e.g.
					// showId "42" with _showContent.getId() == 42; for other content, local
					// playback resumes without a seek.
					if (!TextUtils.isEmpty(showId) && _showContent != null
							&& showId.equals(Long.toString(_showContent.getId()))
					) {
						setPlayerPosition = true;
						((BasePlayerFragment) getTopFragment()).seekToPosition(session.getRemoteMediaClient().getApproximateStreamPosition());
					}
				}

				((BasePlayerFragment) getTopFragment()).setPlaybackMode(BasePlayerFragment.PlaybackMode.LOCAL, setPlayerPosition);
			}

			@Override
			public void onSessionEnded(CastSession session, int error) {
				refreshMenu();
			}

			@Override
			public void onSessionResumed(CastSession session, boolean wasSuspended) {
				handleSession(session);
			}

			@Override
			public void onSessionResumeFailed(CastSession session, int error) {
				refreshMenu();
			}

			@Override
			public void onSessionSuspended(CastSession session, int reason) {
			}

			@Override
			public void onSessionResuming(CastSession session, String sessionId) {
			}

			// Shared by session start and resume: stores the session in the inherited castSession
			// field, hands current media to the receiver only if the top fragment has something
			// playable, then switches that fragment to REMOTE mode. The top fragment must be a
			// BasePlayerFragment, or the cast throws.
			public final void handleSession(CastSession session) {
				castSession = session;
				BasePlayerFragment fragment = (BasePlayerFragment) getTopFragment();
				if (fragment.hasPlayableItems()) {
					onMediaSelected(fragment);
				}
				fragment.setPlaybackMode(BasePlayerFragment.PlaybackMode.REMOTE, false);
				refreshMenu();
			}
		};
	}

	@Override
	public boolean isFullscreenEnabled() {
		return true;
	}

	@Override
	public boolean showsActionBar() {
		return true;
	}

	public final void setTitleText(String titleText) {

		if (_titleView != null) {
			_titleView.setText(titleText);
		}
	}

	@Override
	public boolean hasNavigationDrawer() {
		return false;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.activity_show_details;
	}

	@Override
	public MediaInfo buildMediaInfo() {
		// The top fragment must be a VodPlayerFragment here. The method returns null when the
		// content has no media, so callers must handle a null MediaInfo.
		MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
		ShowContent showContent = ((VodPlayerFragment) getTopFragment()).getContent();
		List<MediaTrack> tracks = new ArrayList<>();

		movieMetadata.putString(MediaMetadata.KEY_TITLE, showContent.getTitle());
		if (null != _show.getLargeImage()) {
			movieMetadata.addImage(new WebImage(Uri.parse(_show.getLargeImage())));
		}

		// set extra-data
		JSONObject customData = new JSONObject();
		try {
			// The id is stored as a string because onSessionEnding reads it back with getString
			// and compares it to Long.toString of the content id.
			customData.put("showId", Long.toString(showContent.getId()));
			customData.put("live", false);
		} catch (JSONException e) {
			//Intentionally left blank
		}

		if (showContent.getMedia() == null) {
			return null;
		}

		// Sends the DASH URL as a buffered (non-live) stream with an empty track list, the title,
		// an optional large image and the showId custom data.
		return new MediaInfo.Builder(showContent.getMedia().getSource().getDashUrl())
				.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
				.setMediaTracks(tracks)
				.setContentType("application/dash+xml")
				.setMetadata(movieMetadata)
				.setCustomData(customData)
				.build();
	}

	@Override
	public Fragment createPrimaryFragment() {
		return ShowDetailsFragment.newInstance(_show, _showContent, _loadArchive, _expiry);
	}

	@Override
	public Fragment createSecondaryFragment() {
		return VodPlayerFragment.newInstance();
	}

	/**
	 * Turns the app bar's vertical offset into a percentage from 0 to 100 and reports it only when
	 * it changes; e.g. a total scroll range of 400 and an offset of -100 give 25.
	 */
	public abstract class ScrollPercentListener implements AppBarLayout.OnOffsetChangedListener {

		public int scrollPercent = 0;

		@Override
		public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
			int maxOffset = appBarLayout.getTotalScrollRange();
			// A zero scroll range would divide by zero, so it counts as 0 percent.
			int calculatedPercent = maxOffset == 0 ? 0 : (Math.abs(verticalOffset) * 100) / maxOffset;

			// Equal values skip the callback. Results above 100 are reported as 100, so subclasses
			// never see a value outside 0 to 100.
			if (scrollPercent != calculatedPercent) {
				if (calculatedPercent > 100) {
					scrollPercent = 100;
				} else {
					scrollPercent = calculatedPercent;
				}
				onScrollPercentChanged(scrollPercent);
			}
		}

		public abstract void onScrollPercentChanged(int newPercent);
	}

	public class ToolbarFadeListener extends ScrollPercentListener {

		@Override
		public void onScrollPercentChanged(int newPercent) {

			Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.gradient_media_control_top);
			// Alpha falls linearly as the bar collapses: 0% gives 255 (the gradient fully shown),
			// 50% gives 127, and 100% gives 0 (fully transparent).
			drawable.setAlpha((int) ((255.0 - newPercent / 100.0 * 255.0)));
			applyActionBarDrawable(drawable);
		}
	}

	public final void applyActionBarDrawable(Drawable drawable) {
		androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();

		if (actionBar != null) {
			actionBar.setBackgroundDrawable(drawable);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// On first creation the values come from the intent; after recreation they come from the
		// bundle written by onSaveInstanceState. They are set before super.onCreate runs.
		if (savedInstanceState == null) {
			_show = (Show) getIntent().getSerializableExtra(extraShowKey);
			_showContent = (ShowContent) getIntent().getSerializableExtra(extraShowContentKey);
			_loadArchive = getIntent().getBooleanExtra(extraLoadArchiveKey, true);
			_expiry = getIntent().getIntExtra(extraExpiryKey, -1);
		} else {
			_show = (Show) savedInstanceState.getSerializable(stateShowKey);
			_showContent = (ShowContent) savedInstanceState.getSerializable(stateShowContentKey);
			_loadArchive = savedInstanceState.getBoolean(stateLoadArchiveKey, true);
			_expiry = savedInstanceState.getInt(stateExpiryKey, -1);
		}

		super.onCreate(savedInstanceState);

		// Obtains the CastHelper for this activity from CastHelperProvider.
		_castHelper = CastHelperProvider.get(this);

		// The title view and app bar are null-checked because a layout may lack them.
		_titleView = findViewById(R.id.text_show_title);
		AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);
		if (appBarLayout != null) {
			appBarLayout.addOnOffsetChangedListener(new ToolbarFadeListener());
		}
		if (_showContent != null) {
			setTitleText(_showContent.getTitle());
		}

		// The Handler is bound to the main looper of the creating thread. After 200 ms it posts an
		// event tagged with TAG, carrying the content or explicitly none.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (_showContent != null) {
					EventBus.getDefault().post(ShowContentEvent.withContent(TAG, _showContent));
				} else {
					EventBus.getDefault().post(ShowContentEvent.withoutContent(TAG));
				}
			}
		}, 200);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			// The up arrow simply finishes this activity.
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Writes the same four fields that onCreate reads back under the STATE keys.
		outState.putSerializable(stateShowKey, _show);
		outState.putSerializable(stateShowContentKey, _showContent);
		outState.putBoolean(stateLoadArchiveKey, _loadArchive);
		outState.putInt(stateExpiryKey, _expiry);
	}
}
