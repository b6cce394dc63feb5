/*
 * Shows one day's TV schedule as a single list row whose tiles flow into two horizontal lines.
 * newInstance stores the date and region flag as arguments, and onCreateView reads them and
 * derives the event tag from the date. onActivityCreated then sets the click handler, calls
 * ScheduleListener.onReady and requests that day's schedule from ApiClient. The fragment stays on
 * EventBus from onCreate to onDestroy, where a matching ScheduleEvent fills showsAdapter and any
 * ClearItemsEvent empties the rows. The spacing decoration captures the row's list view and
 * scrolls it to the host TVLaunchActivity's current show; the casts require that activity as host.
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
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BaseOnItemViewClickedListener;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ListRowView;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import ee.err.tv.etvpluss.R;

import mobi.evraren.errtv.activity.TVLaunchActivity;
import mobi.evraren.errtv.activity.TVShowDetailsActivity;
import mobi.evraren.errtv.domain.Show;

import org.joda.time.DateTime;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import api.ApiClient;
import events.ClearItemsEvent;
import events.ScheduleEvent;
import util.DateUtils;
import util.ImageLoader;
import util.Utils;

public class TVScheduleDayFragment extends RowsSupportFragment {

    public static final String TAG = TVScheduleDayFragment.class.getSimpleName();

    /**
     * Keys are prefixed with the class's simple name, so they stay distinct within the arguments
     * Bundle.
     */
    public static final String DATE_TIME_ARG_KEY = TAG + ".ARG_DATE_TIME";
    public static final String IS_IN_ESTONIA_ARG_KEY = TAG + ".ARG_IS_IN_ESTONIA";

    /**
     * Null until onCreateView reads it from the arguments.
     */
    public DateTime date;

    /**
     * Both adapters are replaced on each successful ScheduleEvent; showsAdapter is null before the
     * first one.
     */
    public ArrayObjectAdapter rowAdapter;
    public ArrayObjectAdapter showsAdapter;

    public VerticalGridView gridView;

    /**
     * Set by ScheduleSpacingDecoration once the row has been laid out; scrollAfterLayout returns
     * early while it is null.
     */
    public ListRowView listRowView;

    public ScheduleListener listener;

    /**
     * Built from the date's string form, so each day fragment accepts only replies to its own
     * request.
     */
    public String eventTag;

    /**
     * True until onCreateView reads the argument, and later updated by setInEstonia.
     */
    public boolean isInEstonia = true;

    public static TVScheduleDayFragment newInstance(DateTime date, boolean isInEstonia) {
        TVScheduleDayFragment fragment = new TVScheduleDayFragment();
        Bundle args = new Bundle();
        // Joda DateTime is Serializable, so it can travel in the Bundle and be restored with the
        // recreated fragment.
        args.putSerializable(DATE_TIME_ARG_KEY, date);
        args.putBoolean(IS_IN_ESTONIA_ARG_KEY, isInEstonia);
        fragment.setArguments(args);
        return fragment;
    }

    public class SchedulePresenter extends Presenter {

        @Override
        public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {

            ScheduleItemHolder holder = (ScheduleItemHolder)viewHolder;
            Show show = (Show) item;
            holder.show = show;

            holder.title.setText(show.getTitle());
            ImageLoader
                    .load(getContext(), show.getSmallImage(), holder.image, R.drawable.placeholder_schedule);

            holder.startTime.setText(DateUtils.formatTime(DateUtils.toDateTime(show.getStartTime())));
            holder.playIcon.setVisibility(show.hasMedia() ? View.VISIBLE : View.GONE);

            // Both the label and the holder flag are set on every bind, so a recycled tile never
            // keeps on-air state from an earlier show.
            if (DateUtils.isOnAir(show)) {
                holder.onAirLabel.setVisibility(View.VISIBLE);
                holder.onAir = true;
            } else {
                holder.onAirLabel.setVisibility(View.GONE);
                holder.onAir = false;
            }

            // The geo icon needs both conditions: outside the region and a geoblocked stream. With
            // isInEstonia true it is always hidden.
            if (!isInEstonia && show.isStreamGeoblocked()) {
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
            final RelativeLayout row = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.row_item_tv_scedule, null);
            row.setFocusable(true);
            row.setFocusableInTouchMode(true);
            final ScheduleItemHolder holder = new ScheduleItemHolder(row);
            // Same colour scheme as the archive tiles; gaining focus also asks TVLaunchActivity to
            // hide its details panel.
            row.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    LinearLayout container = v.findViewById(R.id.container_tv_schedule_item_text);
                    TextView title = row.findViewById(R.id.text_tv_schedule_item);
                    ImageView play = row.findViewById(R.id.image_tv_schedule_item_play);
                    if (hasFocus) {
                        container.setBackgroundColor(ContextCompat.getColor(getContext(),
                                R.color.tv_secondary));
                        title.setTextColor(ContextCompat.getColor(getContext(),
                                R.color.white));
                        play.setColorFilter(ContextCompat.getColor(getContext(), R.color.white));

                        ((TVLaunchActivity)getActivity()).hideDetails();


                    } else {
                        container.setBackgroundColor(ContextCompat.getColor(getContext(),
                                R.color.white));
                        title.setTextColor(ContextCompat.getColor(getContext(),
                                R.color.black));
                        play.setColorFilter(ContextCompat.getColor(getContext(), R.color.tv_secondary));
                    }
                }
            });
            return holder;
        }
    }

    public class ScheduleItemHolder extends Presenter.ViewHolder {
        public Show show;
        public TextView startTime;
        public TextView title;
        public ImageView image;
        public ImageView playIcon;
        public ImageView geoIcon;
        public TextView onAirLabel;
        /**
         * Mirrors the on-air label's visibility for the bound show.
         */
        public boolean onAir = false;

        public ScheduleItemHolder(View v) {
            super(v);
            image = v.findViewById(R.id.image_tv_schedule_item);
            title = v.findViewById(R.id.text_tv_schedule_item);
            playIcon = v.findViewById(R.id.image_tv_schedule_item_play);
            startTime = v.findViewById(R.id.text_tv_schedule_start_time);
            onAirLabel = v.findViewById(R.id.text_tv_schedule_on_air);
            geoIcon = v.findViewById(R.id.image_tv_schedule_item_geoblocked);
        }
    }

    public class ScheduleSpacingDecoration extends RecyclerView.ItemDecoration {
        public int topMargin;
        public int leftMargin;

        public ScheduleSpacingDecoration() {
            topMargin = Utils.getDimension(getContext(), R.dimen.grid_top_margin);
            leftMargin = Utils.getDimension(getContext(), R.dimen.grid_left_margin);
        }

        @SuppressLint("RestrictedApi")
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = leftMargin;
            outRect.right = 0;
            outRect.bottom = 0;
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = topMargin;
            } else {
                outRect.top = 0;
            }

            LinearLayout rowView = (LinearLayout)view;
            // Keeps the row's list view in a field so that scrollAfterLayout can scroll to the
            // current show; this runs on every item-offset pass.
            listRowView = ((ListRowView)rowView.getChildAt(1));
            listRowView.getGridView().setItemSpacing(Utils.getDimension(getContext(), R.dimen.grid_horizontal_margin));
            listRowView.getGridView().setVerticalSpacing(Utils.getDimension(getContext(), R.dimen.grid_vertical_margin));
            // Runs on every offset pass, so the row is pulled back to the current show whenever
            // offsets are recomputed.
            scrollAfterLayout();
        }
    }

    /**
     * Order matters: onReady fires before the schedule request, and eventTag is already set
     * because onCreateView runs before onActivityCreated.
     */
    public final void setupItemClick() {
        setOnItemViewClickedListener(new BaseOnItemViewClickedListener() {
            @Override
            public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Object row) {
                openDetails(itemViewHolder, item, rowViewHolder, (Row)row);
            }

            public void openDetails(Presenter.ViewHolder viewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
                Intent intent = new Intent(getActivity(), TVShowDetailsActivity.class);
                // Content, start time and geoblock flag come from the clicked Show, while the
                // region comes from this fragment; EXTRA_SHOW_ARCHIVE is true here.
                intent.putExtra(TVShowDetailsActivity.EXTRA_SHOW_CONTENT, ((ScheduleItemHolder)viewHolder).show.getContent());
                intent.putExtra(TVShowDetailsActivity.EXTRA_SHOW_START_TIME_DATE, ((ScheduleItemHolder)viewHolder).show.getStartTime());
                intent.putExtra(TVShowDetailsActivity.EXTRA_IS_GEOBLOCKED, ((ScheduleItemHolder)viewHolder).show.isStreamGeoblocked());
                intent.putExtra(TVShowDetailsActivity.EXTRA_IS_IN_ESTONIA, isInEstonia);
                intent.putExtra(TVShowDetailsActivity.EXTRA_SHOW_ARCHIVE, true);
                getContext().startActivity(intent);
            }
        });

        if (listener != null) {
            listener.onReady();
        }

        // The reply comes back as a ScheduleEvent carrying eventTag.
        ApiClient
                .getInstance()
                .loadSchedule(this.eventTag, date.getDayOfMonth(), date.getMonthOfYear(), date.getYear());
    }

    /**
     * Empties every row's item adapter but keeps the rows; each row must be a ListRow backed by an
     * ArrayObjectAdapter.
     */
    public final void clearRowItems() {
        if (getAdapter() != null) {
            for (int i = 0; i < getAdapter().size(); i++) {
                ArrayObjectAdapter adapter = (ArrayObjectAdapter)((ListRow) getAdapter().get(i)).getAdapter();
                if (adapter.size() > 0) {
                    adapter.removeItems(0, adapter.size());
                }
            }
        }
    }

    @SuppressLint("RestrictedApi")
    public final void scrollAfterLayout() {
        // Returns when the launch activity has no current show.
        Show currentShow = ((TVLaunchActivity)getActivity()).getCurrentShow();
        if (currentShow == null) {
            return;
        }
        // The row's grid is known only once the decoration has seen the row.
        if (listRowView == null) {
            return;
        }
        // position of the show that is currently shown in the launch activity
        int currentShowPosition = 0;
        // Matches by content id and keeps the last matching index. A match at index 5 scrolls to
        // 5; with no match the position stays 0.
        for (int i = 0; i < showsAdapter.size(); i++) {
            Show current = (Show)showsAdapter.get(i);
            if (current != null && current.getContentId() == currentShow.getContentId()) {
                currentShowPosition = i;
            }
        }
        // Position 0 means either no match or the first tile, and in both cases the grid is left
        // where it is.
        if (currentShowPosition != 0) {
            listRowView.getGridView().scrollToPosition(currentShowPosition);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        gridView = (VerticalGridView) super.onCreateView(inflater, container, savedInstanceState);

        // Requires the arguments from newInstance; the tag below embeds the date's string form.
        this.date = ((DateTime) getArguments().getSerializable(DATE_TIME_ARG_KEY));
        this.isInEstonia = getArguments().getBoolean(IS_IN_ESTONIA_ARG_KEY);
        this.eventTag = TVScheduleDayFragment.class.getName() + ".EVENT_TAG." + this.date;
        return gridView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gridView.addItemDecoration(new ScheduleSpacingDecoration());
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupItemClick();
    }

    /**
     * Changing the region rebinds the tiles so that geoblock icons follow the new state; the
     * arguments keep it for a recreated view.
     */
    public void setInEstonia(boolean isInEstonia) {
        this.isInEstonia = isInEstonia;
        // Written back to the arguments so a recreated view reads the new value in onCreateView.
        getArguments().putBoolean(IS_IN_ESTONIA_ARG_KEY, isInEstonia);
        if (showsAdapter != null) {
            // Notifying the whole range rebinds the tiles, which reapplies the geoblock rule.
            showsAdapter.notifyArrayItemRangeChanged(0, showsAdapter.size());
        }
    }

    /*
     * Lifecycle
     */

    // On the bus from onCreate, so the answer to the request made in onActivityCreated arrives.
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    public void onDestroy() {
        super.onDestroy();
        // Leaves the bus only when the fragment is destroyed, so replies still arrive while it is
        // paused.
        EventBus.getDefault().unregister(this);
    }


    /*
     * Interfaces
     */

    public interface ScheduleListener {

        public void onLoaded();
        public void onLoadFailed();
        public void onReady();
    }

    public void setListener(ScheduleListener listener) {
        this.listener = listener;
    }

    /*
     * Events
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClearItemsEvent e) {
        // Not filtered by tag, so every registered day fragment clears its rows.
        clearRowItems();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScheduleDayEvent(ScheduleEvent scheduleEvent) {

        // Replies for other days or callers carry a different tag and are ignored.
        if (this.eventTag == null || !this.eventTag.equals(scheduleEvent.getTag())) {
            return;
        }

        if (scheduleEvent.isSuccess()) {


            ListRowPresenter sp = new ListRowPresenter();
            // Two rows makes the single ListRow lay its tiles out in two horizontal lines.
            sp.setNumRows(2);
            sp.enableChildRoundedCorners(false);
            rowAdapter = new ArrayObjectAdapter(sp);
            HeaderItem hr = new HeaderItem(0L, null);


            SchedulePresenter ap = new SchedulePresenter();
            showsAdapter = new ArrayObjectAdapter(ap);

            for (Show item : scheduleEvent.getShows()) {
                showsAdapter.add(item);
            }

            rowAdapter.add(new ListRow(hr, showsAdapter));

            // Installing the adapter lets the decoration capture listRowView and scroll to the
            // current show.
            setAdapter(rowAdapter);
            if (listener != null) {
                listener.onLoaded();
            }
        } else {
            // On failure the previous adapter, if any, stays on screen.
            if (listener != null) {
                listener.onLoadFailed();
            }
        }
    }
}
