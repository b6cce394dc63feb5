/*
 * Runs the details screen for one show: it reads the show content, archive and geoblock flags and
 * the start time from the launching intent, binds the views, and wires a full-screen player, a
 * description dialog and an optional archive list. refreshContent runs right away, while
 * updateDetails waits for the title's first layout pass. About 200 ms after creation the content,
 * or its absence, is posted on EventBus under TAG. Archive results arriving as ShowsEvent set the
 * expiry line. The full-screen player returns its stop position through onActivityResult, and that
 * position is handed back to the embedded player.
 */
package mobi.evraren.errtv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ee.err.tv.etvpluss.R;

import app.base.EventBusActivity;

import controller.PlayerController;
import controller.PlayerControllers;

import events.ShowContentEvent;
import events.ShowsEvent;

import app.player.ArchiveFragment;

import dialog.DescriptionDialog;

import mobi.evraren.errtv.domain.ShowContent;
import mobi.evraren.errtv.domain.ShowMedia;
import mobi.evraren.errtv.fragment.VODTVPlayerFragment;

import util.DateUtils;
import util.ImageLoader;
import util.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TVShowDetailsActivity extends EventBusActivity {

    /**
     * Each key is prefixed with this class's name, which keeps it apart from keys that other
     * classes put in the same intent.
     */
    public static final String EXTRA_SHOW_ARCHIVE = TVShowDetailsActivity.class.getName() + ".EXTRA_SHOW_ARCHIVE";
    public static final String EXTRA_IS_IN_ESTONIA = TVShowDetailsActivity.class.getName() + ".EXTRA_IS_IN_ESTONIA";
    public static final String EXTRA_IS_GEOBLOCKED = TVShowDetailsActivity.class.getName() + ".EXTRA_IS_GEOBLOCKED";
    public static final String EXTRA_SHOW_START_TIME_DATE = TVShowDetailsActivity.class.getName() + ".EXTRA_SHOW_START_TIME_DATE";
    public static final String EXTRA_SHOW_CONTENT = TVShowDetailsActivity.class.getName() + ".EXTRA_SHOW_CONTENT";
    public static final String EVENT_TAG_SHOW_DETAILS = TVShowDetailsActivity.class.getName() + ".EVENT_TAG_SHOW_DETAILS";
    public static final String FRAGMENT_TAG_ARCHIVE = TVShowDetailsActivity.class.getName() + ".FRAGMENT_TAG_ARCHIVE";
    public static final String FRAGMENT_TAG_FULL_DESCRIPTION = TVShowDetailsActivity.class.getName() + ".FRAGMENT_TAG_FULL_DESCRIPTION";

    public static final String TAG = TVShowDetailsActivity.class.getSimpleName();

    /**
     * Null when the intent carries no EXTRA_SHOW_CONTENT; showImage, updateDetails, refreshContent
     * and the delayed post all check for that case.
     */
    public ShowContent showContent;
    public PlayerController playerController;
    public TextView titleView;
    public TextView dateView;
    public TextView descriptionView;
    public TextView noDescriptionView;
    public TextView expiryView;
    public ImageView imageView;
    public View geoblockedLayout;
    public Button fullScreenButton;
    public ProgressBar archiveProgress;
    public TextView archiveErrorView;
    public TextView previousProgramsView;
    public TextView fullDescriptionButton;
    public VODTVPlayerFragment playerFragment;
    public ArchiveFragment archiveFragment;
    // Playback start position, updated from the full screen player result
    public long startPosition = 0;
    /**
     * Raw start time from the intent, passed to DateUtils.toDateTime for display; 0, the intent
     * default, hides the date line.
     */
    public long showStartTime;
    // Whether the show has archive
    public boolean showArchive;
    // Whether the viewer is in Estonia
    public boolean inEstonia;
    // Whether the show is geoblocked
    public boolean geoblocked;


    /**
     * Puts the show's still image in place of playback and hides the full-screen button, since
     * there is then nothing to enlarge. With no content an empty URL is passed, together with the
     * schedule placeholder drawable.
     */
    public final void showImage() {
        ImageLoader.load(
                this,
                showContent != null ? showContent.getLargeImage() : "",
                imageView,
                R.drawable.placeholder_schedule
        );
        imageView.setVisibility(View.VISIBLE);
        fullScreenButton.setVisibility(View.GONE);
    }

    /**
     * With no content, every text view and the description button are hidden and the
     * no-description text is shown; the early return also skips handing a start position to the
     * player.
     */
    public final void updateDetails() {
        if (showContent == null) {
            titleView.setVisibility(View.INVISIBLE);
            dateView.setVisibility(View.INVISIBLE);
            descriptionView.setVisibility(View.INVISIBLE);
            fullDescriptionButton.setVisibility(View.INVISIBLE);
            noDescriptionView.setVisibility(View.VISIBLE);
            return;
        }

        titleView.setText(showContent.getTitle());

        final String description = showContent.getDescription();

        // A longer title leaves less room, so the description's line limit shrinks: 1 title line
        // gives 7, 2 give 5, 3 give 4. Any other count, such as 0 or 4 or more, keeps the limit
        // the layout already had.
        switch (titleView.getLineCount()) {
            case 1:
                descriptionView.setMaxLines(7);
                break;

            case 2:
                descriptionView.setMaxLines(5);
                break;

            case 3:
                descriptionView.setMaxLines(4);
                break;
        }
        descriptionView.setText(description);

        if (!TextUtils.isEmpty(description)) {
            noDescriptionView.setVisibility(View.GONE);
            descriptionView.setVisibility(View.VISIBLE);
            // Check if text is ellipsized, then add full description button
            if (descriptionView.getLayout() != null && descriptionView.getLayout().getText().toString().equals(description)) {
                fullDescriptionButton.setVisibility(View.INVISIBLE);
            } else {
                fullDescriptionButton.setVisibility(View.VISIBLE);
            }
        } else {
            descriptionView.setVisibility(View.INVISIBLE);
            noDescriptionView.setVisibility(View.VISIBLE);
            fullDescriptionButton.setVisibility(View.INVISIBLE);
        }

        // 0 is the intent's default, so a missing start-time extra hides the date line.
        if (showStartTime != 0) {
            dateView.setVisibility(View.VISIBLE);
            dateView.setText(DateUtils.formatDate(DateUtils.toDateTime(showStartTime)));
        } else {
            dateView.setVisibility(View.GONE);
        }

        // Gives the embedded player the stored resume position, which stays 0 until a full-screen
        // session has returned.
        playerFragment.setStartPosition(startPosition);
    }

    @Override
    public boolean isNavigationEnabled() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1 matches the startActivityForResult call in the full-screen button. A null result
        // intent or a missing extra both set the position back to 0.
        if (requestCode == 1) {
            startPosition = data != null ? data.getLongExtra(TVFullScreenVODActivity.resultExtraStopPositionKey, 0) : 0;
            playerFragment.setStartPosition(startPosition);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_show_details);

        // With no extras, the archive is shown, the viewer counts as in Estonia and the show as
        // not geoblocked, so a bare intent gets the full, unblocked screen.
        showArchive = getIntent().getBooleanExtra(EXTRA_SHOW_ARCHIVE, true);
        inEstonia = getIntent().getBooleanExtra(EXTRA_IS_IN_ESTONIA, true);
        geoblocked = getIntent().getBooleanExtra(EXTRA_IS_GEOBLOCKED, false);
        showContent = (ShowContent) getIntent().getSerializableExtra(EXTRA_SHOW_CONTENT);
        showStartTime = getIntent().getLongExtra(EXTRA_SHOW_START_TIME_DATE, 0);

        titleView = findViewById(R.id.text_schedule_tv_title);
        dateView = findViewById(R.id.text_schedule_tv_date);
        noDescriptionView = findViewById(R.id.text_no_description);
        descriptionView = findViewById(R.id.text_schedule_tv_description);
        // The player fragment is looked up in the inflated layout rather than added in code, so it
        // is available right after setContentView.
        playerFragment = (VODTVPlayerFragment)getSupportFragmentManager().findFragmentById(R.id.main_player);
        archiveProgress = findViewById(R.id.progress);
        archiveErrorView = findViewById(R.id.text_archive_error);
        imageView = findViewById(R.id.image_show);
        geoblockedLayout = findViewById(R.id.layout_geoblocked);
        previousProgramsView = findViewById(R.id.text_previous_programs);
        expiryView = findViewById(R.id.text_show_expiry);
        fullScreenButton = findViewById(R.id.button_tv_full_screen);

        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TVShowDetailsActivity.this, TVFullScreenVODActivity.class);
                // Passes the embedded player's current position so full screen continues from
                // there; the stop position comes back under request code 1.
                intent.putExtra(TVFullScreenVODActivity.extraStartPositionKey, playerFragment.getPosition());
                intent.putExtra(TVFullScreenVODActivity.extraShowContentKey, showContent);

                startActivityForResult(intent, 1);
            }
        });
        // Gives the full-screen button initial D-pad focus.
        fullScreenButton.requestFocus();

        fullDescriptionButton = findViewById(R.id.button_full_description);
        fullDescriptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DescriptionDialog.newInstance(showContent, showStartTime).show(getSupportFragmentManager(), FRAGMENT_TAG_FULL_DESCRIPTION);
            }
        });

        // The archive fragment is added into container_archive, and its listener hides the spinner
        // on either outcome.
        if (showArchive) {
            archiveFragment = ArchiveFragment.newInstance();
            archiveFragment.setListener(new ArchiveFragment.ArchiveListener() {
                @Override
                public void onLoadFailed() {
                    archiveProgress.setVisibility(View.GONE);
                    archiveErrorView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoaded(int elementCount) {
                    archiveProgress.setVisibility(View.GONE);
                    archiveErrorView.setVisibility(View.GONE);
                    // With fewer than 2 items, for example 0 or 1, the whole archive container and
                    // its heading are hidden.
                    if (elementCount < 2) {
                        findViewById(R.id.container_archive).setVisibility(View.GONE);
                        previousProgramsView.setVisibility(View.GONE);
                    }
                }
            });

            addFragment(FRAGMENT_TAG_ARCHIVE, archiveFragment, R.id.container_archive);
        } else {
            previousProgramsView.setVisibility(View.GONE);
            archiveProgress.setVisibility(View.GONE);
        }

        // Details are filled once the title is laid out, since its line count sets the
        // description's max lines and the cut check needs the description's layout.
        playerController = PlayerControllers.getInstance(this);
        titleView.post(new Runnable() {
            @Override
            public void run() {
                updateDetails();
            }
        });
        // Runs synchronously, before the posted updateDetails, so the image and geoblock state are
        // in place before the text is filled.
        refreshContent();

        // Handler() binds to the main looper, so the event is posted from the main thread 200 ms
        // later. A null content still produces an event, through withoutContent, tagged with TAG.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (showContent != null) {
                    EventBus.getDefault().post(ShowContentEvent.withContent(TAG, showContent));
                } else {
                    EventBus.getDefault().post(ShowContentEvent.withoutContent(TAG));
                }
            }
        }, 200);
    }

    /**
     * Only results tagged for this screen's archive fragment count; the first item sets the expiry
     * text, and an empty list leaves it as it was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowsEvent event) {
        // archiveFragment is null when the archive is off, so in that case no event ever sets the
        // expiry text.
        if (archiveFragment != null && archiveFragment.getEventTag() != null
                && archiveFragment.getEventTag().equals(event.getTag()) && event.isSuccess()
                && !event.getData().isEmpty()) {
            updateExpiry(event.getData().get(0));
        }
    }

    /**
     * Media keys are handled on key-up and consumed by returning true; every other key goes to the
     * base class.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_CAPTIONS) {
            // Toggle subtitles between off (-1) and the first track (0)
            playerFragment.selectSubtitle(playerFragment.getSelectedSubtitle() == -1 ? 0 : -1);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
            playerFragment.seekBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
            playerFragment.seekForward();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing here also stops the embedded player when the full-screen activity comes to the
        // front.
        playerFragment.pausePlayer();
    }

    public ShowContent getShowContent() {
        return showContent;
    }

    /**
     * Both conditions must hold: geoblocked with inEstonia true gives false, so viewers in Estonia
     * still get playback.
     */
    public boolean isBlockedOutsideEstonia() {
        return geoblocked && !inEstonia;
    }


    public boolean isInEstonia() {
        return inEstonia;
    }

    public boolean isGeoblocked() {
        return geoblocked;
    }

    /**
     * Null content returns at once and leaves the old text. A days value of 0 or more picks the
     * plural form for that count and fills it in, so 3 gives the "3 days" form. A negative value
     * or missing media clears the text.
     */
    public final void updateExpiry(ShowContent content) {
        if (content == null) {
            return;
        }

        ShowMedia media = content.getMedia();
        if (media != null) {
            final int days = Utils.getDaysUntilExpiry(media);
            if (days >= 0) {
                expiryView.setText(getResources().getQuantityString(R.plurals.vod_expiry_long, days, days));
                return;
            }
        }
        expiryView.setText(null);
    }

    /**
     * The still image replaces playback when there is nothing to play, meaning no content or no
     * first media. The geoblock state is applied on top of that independently.
     */
    public final void refreshContent() {
        if (showContent == null || showContent.getMedia() == null) {
            showImage();
        }

        if (isBlockedOutsideEstonia()) {
            showGeoblockedState();
        }
    }

    /**
     * Flags the player as geoblocked, shows the still image, which also hides the full-screen
     * button, and reveals the geoblock notice.
     */
    public final void showGeoblockedState() {
        if (playerFragment != null) {
            playerFragment.setGeoblocked(true);
        }
        showImage();
        geoblockedLayout.setVisibility(View.VISIBLE);
    }
}
