package app.player;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.app.g_2;
import androidx.leanback.widget.VerticalGridView;
import androidx.leanback.widget.a0_2;
import androidx.leanback.widget.c_2;
import androidx.leanback.widget.e_2;
import androidx.leanback.widget.p0_2;
import androidx.leanback.widget.q_2;
import androidx.leanback.widget.u0_2;
import androidx.leanback.widget.x0_2;
import androidx.leanback.widget.y_2;
import androidx.leanback.widget.z_2;
import androidx.recyclerview.widget.RecyclerView;

import ee.err.tv.etvpluss.R;

import java.util.List;

import mobi.evraren.errtv.activity.TVShowDetailsActivity;
import mobi.evraren.errtv.domain.ShowContent;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import f5.Locales;
import j5.ShowContentEvent;
import j5.ShowsEvent;
import m5.ErrtvApiClient;
import o5.DateUtils;
import o5.DimenUtils;
import o5.ImageLoader;

/**
 * Leanback grid fragment showing, as a single row, the past episodes of the show that is currently
 * open in the details screen.
 */
public class ArchiveFragment extends g_2 {

    public static final DateTimeFormatter DATE_FORMATTER = DateTimeFormat.forPattern("dd.MM.yyyy").withLocale(Locales.DEFAULT);

    public ArchiveListener listener;

    public c_2 adapter;
    public VerticalGridView gridView;
    public String eventTag;

    public ArchiveFocusListener focusListener;

    public static ArchiveFragment newInstance() {
        ArchiveFragment fragment = new ArchiveFragment();
        return fragment;
    }

    public String getEventTag() {
        return eventTag;
    }

    /**
     * Does nothing when showContent is null or show is false, and then eventTag keeps its previous
     * value.
     */
    public final void loadArchive(ShowContent showContent, boolean show) {
        if (showContent == null || !show) {
            return;
        }

        // Window is one calendar month back from this episode's start, ending at the episode
        // itself; for example a start of 15.03 loads 15.02 up to 15.03.
        DateTime currentShowDay = DateUtils.toDateTime(showContent.getScheduleStart());
        DateTime start = currentShowDay.minusMonths(1);
        String id = Long.toString(showContent.getParentContentId());

        // Tag includes the show id so that onEvent(ShowsEvent) only accepts the answer to this
        // request and ignores results loaded for other shows.
        this.eventTag = ShowDetailsFragment.class.getName() + ".EVENT_ARCHIVE." + showContent.getId();
        ErrtvApiClient.getInstance().loadPastShows(this.eventTag, id, start, currentShowDay);
    }


    public class ArchiveItemHolder extends p0_2.a_2 {
        public ShowContent content;
        public TextView startTime;
        public TextView title;
        public ImageView image;
        public ImageView playIcon;
        public ImageView geoIcon;

        public ArchiveItemHolder(View v) {
            super(v);
            image = v.findViewById(R.id.image_tv_schedule_item);
            title = v.findViewById(R.id.text_tv_schedule_item);
            playIcon = v.findViewById(R.id.image_tv_schedule_item_play);
            geoIcon = v.findViewById(R.id.image_tv_schedule_item_geoblocked);
            startTime = v.findViewById(R.id.text_tv_schedule_start_time);
        }
    }

    /**
     * Binds each ShowContent item to an archive tile; every fragment instance builds its own
     * presenter so the tiles can reach the hosting activity.
     */
    public class ArchivePresenter extends p0_2 {

        @Override
        public void c(p0_2.a_2 viewHolder, Object item) {
            ArchiveItemHolder holder = (ArchiveItemHolder)viewHolder;
            ShowContent archiveItem = (ShowContent) item;
            holder.title.setText(archiveItem.getTitle());
            ImageLoader.load(getContext(), archiveItem.getImage(300, -1), holder.image, R.drawable.placeholder_schedule);
            holder.content = archiveItem;
            holder.playIcon.setVisibility(archiveItem.getMedia() != null ? View.VISIBLE : View.GONE);
            // Start time is printed as a date only ("dd.MM.yyyy"), not as a clock time, because
            // archive items span different days.
            holder.startTime.setText(getDateFormatter().withLocale(Locales.DEFAULT).print(DateUtils.parseTimestamp(archiveItem.getScheduleStart())));
            holder.startTime.setVisibility(View.VISIBLE);

            // Geoblock state comes from the host activity, so this presenter only works while the
            // fragment is attached to a TVShowDetailsActivity; any other host fails the cast.
            boolean isGeoblocked = ((TVShowDetailsActivity) getActivity()).isGeoblocked();
            if (isGeoblocked) {
                holder.geoIcon.setVisibility(View.VISIBLE);
            } else {
                holder.geoIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public void f(p0_2.a_2 viewHolder) {

        }

        @Override
        public p0_2.a_2 e(ViewGroup parent) {
            // The start time view is hidden when the tile is created and only made visible once
            // the tile is bound with an item.
            final RelativeLayout row = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.row_item_tv_archive, null);
            row.setFocusable(true);
            row.setFocusableInTouchMode(true);

            TextView startTime = row.findViewById(R.id.text_tv_schedule_start_time);
            startTime.setVisibility(View.GONE);

            final ArchiveItemHolder holder = new ArchiveItemHolder(row);
            // Focus swaps the text background and the play tint between tv_secondary and white, so
            // a focused tile is inverted compared with an unfocused one.
            row.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    int colorPlayTint;
                    LinearLayout container = v.findViewById(R.id.container_tv_schedule_item_text);
                    TextView title = (TextView) row.findViewById(R.id.text_tv_schedule_item);
                    ImageView play = (ImageView) row.findViewById(R.id.image_tv_schedule_item_play);
                    if (hasFocus) {
                        container.setBackgroundColor(x.a_2.b(getContext(),
                                R.color.tv_secondary));
                        title.setTextColor(x.a_2.b(getContext(),
                                R.color.white));
                        colorPlayTint = x.a_2.b(getContext(), R.color.white);

                    } else {
                        container.setBackgroundColor(x.a_2.b(getContext(),
                                R.color.white));
                        title.setTextColor(x.a_2.b(getContext(),
                                R.color.black));
                        colorPlayTint = x.a_2.b(getContext(), R.color.tv_secondary);
                    }
                    play.setColorFilter(colorPlayTint);

                    // Focus changes are passed on only when a focus listener has been set.
                    if (focusListener != null) {
                        focusListener.onFocusChanged(hasFocus);
                    }
                }
            });
            return holder;
        }
    }

    /**
     * Adds the top margin to the first row only and the left margin to every row, and sets the
     * item spacing of the inner row grid.
     */
    public class ArchiveSpacingDecoration extends RecyclerView.o_2 {

        public int topMargin;
        public int leftMargin;

        public ArchiveSpacingDecoration() {
            topMargin = DimenUtils.getPixelSize(getContext(), R.dimen.grid_top_margin);
            leftMargin = DimenUtils.getPixelSize(getContext(), R.dimen.grid_left_margin);
        }

        @SuppressLint("RestrictedApi")
        @Override
        public void e(Rect outRect, View view, RecyclerView parent, RecyclerView.a0_2 state) {
            outRect.left = leftMargin;
            outRect.right = 0;
            outRect.bottom = 0;
            if (parent.f0(view) == 0) {
                outRect.top = topMargin;
            } else {
                outRect.top = 0;
            }
            LinearLayout holder = (LinearLayout)view;
            // Expects each row view to be a LinearLayout whose second child is the row's view
            // holder; a different row layout fails this cast.
            a0_2 rowViewHolder = ((a0_2)holder.getChildAt(1));
            rowViewHolder.getGridView().setItemSpacing(DimenUtils.getPixelSize(getContext(), R.dimen.grid_horizontal_margin));
            rowViewHolder.getGridView().setVerticalSpacing(DimenUtils.getPixelSize(getContext(), R.dimen.grid_vertical_margin));
        }
    }

    public final void setupItemClick() {
        x(new e_2() {
            @Override
            public void a(p0_2.a_2 itemViewHolder, Object item, x0_2.b_2 rowViewHolder, Object row) {
                openDetails(itemViewHolder, item, rowViewHolder, (u0_2)row);
            }

            public void openDetails(p0_2.a_2 viewHolder, Object item, x0_2.b_2 rowViewHolder, u0_2 row) {
                Intent intent = new Intent(getActivity(), TVShowDetailsActivity.class);
                // The clicked item is passed through as the next screen's content, together with
                // the current activity's geoblock flags.
                intent.putExtra(TVShowDetailsActivity.EXTRA_SHOW_CONTENT, (ShowContent)item);
                // EXTRA_IS_IN_ESTONIA is written twice with the same value; the second put simply
                // overwrites the first.
                intent.putExtra(TVShowDetailsActivity.EXTRA_IS_IN_ESTONIA, ((TVShowDetailsActivity)getActivity()).isInEstonia());
                intent.putExtra(TVShowDetailsActivity.EXTRA_IS_STREAM_GEOBLOCKED, ((TVShowDetailsActivity)getActivity()).isStreamGeoblocked());
                intent.putExtra(TVShowDetailsActivity.EXTRA_START_TIME, ((ShowContent)item).getScheduleStart());
                intent.putExtra(TVShowDetailsActivity.EXTRA_FROM_SCHEDULE, false);
                intent.putExtra(TVShowDetailsActivity.EXTRA_IS_IN_ESTONIA, ((TVShowDetailsActivity)getActivity()).isInEstonia());
                getContext().startActivity(intent);
            }
        });
    }

    public static DateTimeFormatter getDateFormatter() {
        return DATE_FORMATTER;
    }

    /*
     * Lifecycle
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gridView.h(new ArchiveSpacingDecoration());
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupItemClick();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        gridView = (VerticalGridView) super.onCreateView(inflater, container, savedInstanceState);
        return gridView;
    }

    /**
     * Loading the archive is triggered when the show content arrives, so it always follows the
     * details load.
     */
    @t5.j_2
    public void onEvent(ShowContentEvent event) {
        if (event.isSuccess() && event.getData() != null) {
            loadArchive(event.getData(), true);
        }
    }

    @t5.j_2
    public void onEvent(ShowsEvent event) {
        // Drops results whose tag does not match the request made last, including every result
        // that arrives before any archive request was made.
        if (eventTag == null || !eventTag.equals(event.getTag())) {
            return;
        }

        if (event.isSuccess()) {
            z_2 sp = new z_2();
            // One column in the outer grid, which holds the single archive row.
            sp.c0(1);
            sp.O(false);
            adapter = new c_2(sp);
            q_2 hr = new q_2(0L, null);

            ArchivePresenter ap = new ArchivePresenter();
            c_2 l = new c_2(ap);

            List<ShowContent> archiveContents = event.getData();
            if (archiveContents != null) {

                // the show that is currently open is left out of its own archive
                for (ShowContent item : archiveContents) {
                    if (item.getId() != ((TVShowDetailsActivity) getActivity()).getShowContent().getId()) {
                        l.o(item);
                    }
                }
            }

            adapter.o(new y_2(hr, l));
            s(adapter);

            if (listener != null) {
                // The count reported is that of the raw result, before the open show is filtered
                // out, so it can be one more than the number of tiles shown.
                listener.onLoaded(archiveContents != null ? archiveContents.size() : 0);
            }
        } else {
            // Unlike the success branch, this call assumes a listener has been set.
            listener.onLoadFailed();
        }
    }

    public void onResume() {
        super.onResume();
        // The fragment receives events only while it is resumed; results that arrive while it is
        // paused are lost.
        t5.c_2.c().m(this);
    }

    public void onPause() {
        super.onPause();
        t5.c_2.c().o(this);
    }

    public void setListener(ArchiveListener listener) {
        this.listener = listener;
    }

    public interface ArchiveListener {
        public void onLoaded(int itemsCount);
        public void onLoadFailed();
    }

    public interface ArchiveFocusListener {
        public void onFocusChanged(boolean hasFocus);
    }
}
