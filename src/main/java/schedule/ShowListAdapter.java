/*
 * Shows a list of broadcasts, one row each, with a start time, a title, an on-air marker, a
 * thumbnail, and a replay marker when the show has media. The list starts empty and is replaced as
 * a whole by setShows, which refreshes every row; a null list counts as zero rows. Tapping a row
 * opens ShowDetailsActivity with that show and its content.
 */
package schedule;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ee.err.tv.etvpluss.R;

import java.util.ArrayList;
import java.util.List;

import mobi.evraren.errtv.activity.ShowDetailsActivity;
import mobi.evraren.errtv.domain.Show;

import util.DateUtils;
import util.ImageLoader;
import util.Utils;

/**
 * Adapter to display shows
 */
public class ShowListAdapter extends RecyclerView.Adapter<ShowListAdapter.ShowViewHolder> {

    public final Context context;

    /**
     * Holds whatever list setShows was last given, including null, which getItemCount treats as
     * empty.
     */
    public List<Show> shows;


    public ShowListAdapter(Context context) {
        this.context = context;

        this.shows = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(ShowViewHolder holder, int position) {
        final Show show = shows.get(position);

        // The raw start time is first converted to a DateTime, and DateUtils then formats it as a
        // time of day.
        holder.getStartTimeView().setText(DateUtils.formatTime(DateUtils.toDateTime(show.getStartTime())));

        holder.getTitleView().setText(show.getTitle());

        // The on-air check runs only at bind time, so the marker changes only when the row is
        // bound again.
        holder.getOnAirView().setVisibility(DateUtils.isOnAir(show) ? View.VISIBLE : View.GONE);

        // The thumbnail is only loaded when a small image exists; otherwise the placeholder shows.
        if (show.getSmallImage() != null) {
            String img = show.getImage(Utils.getDimension(context, R.dimen.thumb_image_width), -1);

            ImageLoader.load(context, img, holder.getImageView(), R.drawable.placeholder_schedule);
        } else {
            // Because the loader is called in both branches, every bind hands the image view to it
            // with the same placeholder, recycled rows included.
            ImageLoader.load(context, null, holder.getImageView(), R.drawable.placeholder_schedule);
        }

        // The replay marker appears only when the show reports that it has media.
        holder.getReplayView().setVisibility(show.hasMedia() ? View.VISIBLE : View.GONE);

        // A new listener is set on each bind and captures this row's show, so a recycled view
        // opens the show it currently displays.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShowDetailsActivity.class);
                intent.putExtra(ShowDetailsActivity.extraShowKey, show);
                intent.putExtra(ShowDetailsActivity.extraShowContentKey, show.getContent());

                context.startActivity(intent);
            }
        });
    }

    @Override
    public ShowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        return new ShowViewHolder(inflater.inflate(R.layout.recycler_list_item_show, parent, false));
    }

    /**
     * Stores the caller's list itself rather than a copy, then rebinds all rows.
     */
    public void setShows(List<Show> shows) {
        this.shows = shows;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return shows != null ? shows.size() : 0;
    }


    /**
     * Looks up the row's five views once per inflation, so binding does not repeat the
     * findViewById calls.
     */
    public static class ShowViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView, replayView;
        public TextView startTimeView, titleView, onAirView;

        public ShowViewHolder(View itemView) {
            super(itemView);

            this.imageView = itemView.findViewById(R.id.image_show);
            this.replayView = itemView.findViewById(R.id.image_replay);
            this.startTimeView = itemView.findViewById(R.id.text_show_start_time);
            this.titleView = itemView.findViewById(R.id.text_show_title);
            this.onAirView = itemView.findViewById(R.id.text_on_air);
        }

        public TextView getStartTimeView() {
            return startTimeView;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public TextView getOnAirView() {
            return onAirView;
        }

        public ImageView getImageView() {
            return imageView;
        }

        public ImageView getReplayView() {
            return replayView;
        }
    }

}
