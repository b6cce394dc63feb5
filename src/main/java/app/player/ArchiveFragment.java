/*
 * Shows past episodes of the series whose details are open, as one horizontal row of tiles
 * covering the month before that episode's scheduled start. loadArchive is called directly or from
 * a ShowContentEvent. It stores a tag built from the episode id and asks ApiClient for past shows.
 * The ShowsEvent with that tag builds a one-row adapter of ArchivePresenter tiles, leaves out the
 * open episode, and reports to ArchiveListener. Events reach the fragment only between onResume
 * and onPause. The presenter and the click handler cast getActivity() to TVShowDetailsActivity, so
 * that activity must host the fragment.
 */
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

import androidx.core.content.ContextCompat;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.VerticalGridView;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BaseOnItemViewClickedListener;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ListRowView;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.recyclerview.widget.RecyclerView;

import ee.err.tv.etvpluss.R;

import java.util.List;

import mobi.evraren.errtv.activity.TVShowDetailsActivity;
import mobi.evraren.errtv.domain.ShowContent;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import api.ApiClient;
import events.ShowContentEvent;
import events.ShowsEvent;
import locale.Locales;
import util.DateUtils;
import util.ImageLoader;
import util.Utils;

public class ArchiveFragment extends RowsSupportFragment {

    /**
     * Prints two-digit day and month and a four-digit year, separated by dots; ArchivePresenter
     * uses it through getDateFormatter.
     */
    public static final DateTimeFormatter DATE_FORMATTER = DateTimeFormat.forPattern("dd.MM.yyyy").withLocale(Locales.DEFAULT);

    /**
     * May be null; a successful load checks it before reporting.
     */
    public ArchiveListener listener;

    /**
     * Replaced with a new one-row adapter on each successful ShowsEvent.
     */
    public ArrayObjectAdapter adapter;
    /**
     * Set in onCreateView and needed by onViewCreated to attach the spacing decoration.
     */
    public VerticalGridView gridView;
    /**
     * Stays null until the first accepted loadArchive call, and until then every ShowsEvent is
     * ignored.
     */
    public String eventTag;

    /**
     * Public with no setter; each tile's focus change is forwarded to it when it is set.
     */
    public ArchiveFocusListener focusListener;

    /**
     * Takes no arguments; the archive loads only when loadArchive runs or a ShowContentEvent
     * arrives.
     */
    public static ArchiveFragment newInstance() {
        ArchiveFragment fragment = new ArchiveFragment();
        return fragment;
    }

    public String getEventTag() {
        return eventTag;
    }

    /**
     * Does nothing when showContent is null or shouldLoad is false, and then eventTag keeps its
     * previous value.
     */
    public final void loadArchive(ShowContent showContent, boolean shouldLoad) {
        if (showContent == null || !shouldLoad) {
            return;
        }

        DateTime currentShowDay = DateUtils.toDateTime(showContent.getScheduleStart());
        // Joda's minusMonths clamps to the end of the shorter month, so a show on the 31st gives a
        // start on the last day of a 30-day previous month.
        DateTime start = currentShowDay.minusMonths(1);
        // Past shows are requested by the parent content id, so episodes of the same series are
        // returned.
        String id = Long.toString(showContent.getParentContentId());

        // The tag holds the open episode's id, so a reply to an earlier request for another
        // episode no longer matches and is dropped.
        this.eventTag = ShowDetailsFragment.class.getName() + ".EVENT_ARCHIVE." + showContent.getId();
        // The reply arrives later as a ShowsEvent carrying this tag.
        ApiClient.getInstance().loadPastShows(this.eventTag, id, start, currentShowDay);
    }


    /**
     * Caches the subviews of one archive tile; content is filled in on each bind.
     */
    public class ArchiveItemHolder extends Presenter.ViewHolder {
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
     * Binds ShowContent items to tiles; creating a tile also wires its focus colours.
     */
    public class ArchivePresenter extends Presenter {

        @Override
        public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
            ArchiveItemHolder holder = (ArchiveItemHolder)viewHolder;
            ShowContent archiveItem = (ShowContent) item;
            holder.title.setText(archiveItem.getTitle());
            ImageLoader.load(getContext(), archiveItem.getImage(300, -1), holder.image, R.drawable.placeholder_schedule);
            holder.content = archiveItem;
            // The play icon shows only for items that carry media.
            holder.playIcon.setVisibility(archiveItem.getMedia() != null ? View.VISIBLE : View.GONE);
            // The start date is hidden when the tile is created and shown only once a bind sets
            // its text.
            holder.startTime.setText(getDateFormatter().withLocale(Locales.DEFAULT).print(DateUtils.toDateTime(archiveItem.getScheduleStart())));
            holder.startTime.setVisibility(View.VISIBLE);

            // Geoblocking comes from the host activity, so every tile shows the same icon state
            // rather than a per-item one.
            boolean isGeoblocked = ((TVShowDetailsActivity) getActivity()).isGeoblocked();
            if (isGeoblocked) {
                holder.geoIcon.setVisibility(View.VISIBLE);
            } else {
                holder.geoIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

        }

        @Override
        public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
            // Inflating with a null parent means the layout's root layout_* attributes are not
            // applied from a parent.
            final RelativeLayout row = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.row_item_tv_archive, null);
            // Focusable so that D-pad focus lands on the tile and fires the highlight listener
            // below.
            row.setFocusable(true);
            row.setFocusableInTouchMode(true);

            TextView startTime = row.findViewById(R.id.text_tv_schedule_start_time);
            startTime.setVisibility(View.GONE);

            final ArchiveItemHolder holder = new ArchiveItemHolder(row);
            // Focused tiles get a tv_secondary background with a white title and play tint;
            // unfocused tiles get a white background, a black title and a tv_secondary tint.
            row.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    int colorPlayTint;
                    LinearLayout container = v.findViewById(R.id.container_tv_schedule_item_text);
                    TextView title = row.findViewById(R.id.text_tv_schedule_item);
                    ImageView play = row.findViewById(R.id.image_tv_schedule_item_play);
                    if (hasFocus) {
                        container.setBackgroundColor(ContextCompat.getColor(getContext(),
                                R.color.tv_secondary));
                        title.setTextColor(ContextCompat.getColor(getContext(),
                                R.color.white));
                        colorPlayTint = ContextCompat.getColor(getContext(), R.color.white);

                    } else {
                        container.setBackgroundColor(ContextCompat.getColor(getContext(),
                                R.color.white));
                        title.setTextColor(ContextCompat.getColor(getContext(),
                                R.color.black));
                        colorPlayTint = ContextCompat.getColor(getContext(), R.color.tv_secondary);
                    }
                    play.setColorFilter(colorPlayTint);

                    if (focusListener != null) {
                        focusListener.onFocusChanged(hasFocus);
                    }
                }
            });
            return holder;
        }
    }

    /**
     * Gives every row a left margin and only the first row a top margin, and sets item and
     * vertical spacing on the row's inner grid on each offset pass.
     */
    public class ArchiveSpacingDecoration extends RecyclerView.ItemDecoration {

        public int topMargin;
        public int leftMargin;

        public ArchiveSpacingDecoration() {
            // Reads dimensions through getContext(), so it must be built while the fragment is
            // attached, as onViewCreated does.
            topMargin = Utils.getDimension(getContext(), R.dimen.grid_top_margin);
            leftMargin = Utils.getDimension(getContext(), R.dimen.grid_left_margin);
        }

        @SuppressLint("RestrictedApi")
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = leftMargin;
            outRect.right = 0;
            outRect.bottom = 0;
            // Only adapter position 0 gets the top margin; every later row sits flush.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = topMargin;
            } else {
                outRect.top = 0;
            }
            LinearLayout rowView = (LinearLayout)view;
            // Expects each row view to be a LinearLayout whose second child is the row's list
            // view; a different row layout fails this cast.
            ListRowView listRowView = ((ListRowView)rowView.getChildAt(1));
            listRowView.getGridView().setItemSpacing(Utils.getDimension(getContext(), R.dimen.grid_horizontal_margin));
            listRowView.getGridView().setVerticalSpacing(Utils.getDimension(getContext(), R.dimen.grid_vertical_margin));
        }
    }

    /**
     * Called from onActivityCreated; the listener is attached to the rows fragment itself.
     */
    public final void setupItemClick() {
        setOnItemViewClickedListener(new BaseOnItemViewClickedListener() {
            @Override
            public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Object row) {
                openDetails(itemViewHolder, item, rowViewHolder, (Row)row);
            }

            public void openDetails(Presenter.ViewHolder viewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
                // Opens a new details screen for the clicked episode, with region and geoblock
                // flags copied from the current host activity and EXTRA_SHOW_ARCHIVE set to false.
                Intent intent = new Intent(getActivity(), TVShowDetailsActivity.class);
                intent.putExtra(TVShowDetailsActivity.EXTRA_SHOW_CONTENT, (ShowContent)item);
                intent.putExtra(TVShowDetailsActivity.EXTRA_IS_IN_ESTONIA, ((TVShowDetailsActivity)getActivity()).isInEstonia());
                intent.putExtra(TVShowDetailsActivity.EXTRA_IS_GEOBLOCKED, ((TVShowDetailsActivity)getActivity()).isGeoblocked());
                intent.putExtra(TVShowDetailsActivity.EXTRA_SHOW_START_TIME_DATE, ((ShowContent)item).getScheduleStart());
                intent.putExtra(TVShowDetailsActivity.EXTRA_SHOW_ARCHIVE, false);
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
        // Added once per view creation; gridView was already set by onCreateView.
        gridView.addItemDecoration(new ArchiveSpacingDecoration());
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupItemClick();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast relies on RowsSupportFragment's view being a VerticalGridView, which is kept so
        // the decoration can be attached.
        gridView = (VerticalGridView) super.onCreateView(inflater, container, savedInstanceState);
        return gridView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowContentEvent event) {
        if (event.isSuccess() && event.getData() != null) {
            loadArchive(event.getData(), true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowsEvent event) {
        if (eventTag == null || !eventTag.equals(event.getTag())) {
            return;
        }

        if (event.isSuccess()) {
            // One row with square tile corners; the header has id 0 and no name.
            ListRowPresenter sp = new ListRowPresenter();
            sp.setNumRows(1);
            sp.enableChildRoundedCorners(false);
            adapter = new ArrayObjectAdapter(sp);
            HeaderItem hr = new HeaderItem(0L, null);

            ArchivePresenter ap = new ArchivePresenter();
            ArrayObjectAdapter itemsAdapter = new ArrayObjectAdapter(ap);

            List<ShowContent> archiveContents = event.getData();
            // A null list still installs an empty row and reports a count of zero.
            if (archiveContents != null) {

                // the show that is currently open is left out of its own archive
                for (ShowContent item : archiveContents) {
                    // Compared against the episode shown by the host activity, read on each loop
                    // pass.
                    if (item.getId() != ((TVShowDetailsActivity) getActivity()).getShowContent().getId()) {
                        itemsAdapter.add(item);
                    }
                }
            }

            adapter.add(new ListRow(hr, itemsAdapter));
            setAdapter(adapter);

            if (listener != null) {
                // Counts the received list before the open episode is removed, so it can be larger
                // than the number of tiles shown.
                listener.onLoaded(archiveContents != null ? archiveContents.size() : 0);
            }
        } else {
            // On failure the previous adapter, if any, stays on screen.
            listener.onLoadFailed();
        }
    }

    public void onResume() {
        super.onResume();
        // Events posted while the fragment is paused are not delivered to it.
        EventBus.getDefault().register(this);
    }

    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    public void setListener(ArchiveListener listener) {
        this.listener = listener;
    }

    /**
     * onLoaded gets the size of the received list; onLoadFailed is called when the request fails.
     */
    public interface ArchiveListener {
        public void onLoaded(int itemsCount);
        public void onLoadFailed();
    }

    /**
     * Receives the focus state of whichever archive tile gained or lost focus.
     */
    public interface ArchiveFocusListener {
        public void onFocusChanged(boolean hasFocus);
    }
}
