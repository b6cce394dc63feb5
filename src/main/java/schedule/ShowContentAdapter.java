/*
 * Lays out a show's page as a RecyclerView list: an optional details header for one content item,
 * then, when archive contents exist, a divider row followed by one row per archive item. Header,
 * contents and expiry days are set separately, and each setter refreshes the whole list.
 * getItemCount, getItemViewType and toContentPosition together derive the row offsets from whether
 * a header is present. onCreateViewHolder inflates one layout per view type, and onBindViewHolder
 * fills the holder according to its class. Tapping an archive row opens ShowDetailsActivity with
 * the show, that content and its days until expiry.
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

import java.util.List;

import mobi.evraren.errtv.activity.ShowDetailsActivity;
import mobi.evraren.errtv.domain.Show;
import mobi.evraren.errtv.domain.ShowContent;
import mobi.evraren.errtv.domain.ShowMedia;

import locale.Locales;
import util.DateUtils;
import util.ImageLoader;
import util.Utils;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Adapter to show show content part - header with details and archive content
 */
public class ShowContentAdapter extends RecyclerView.Adapter {

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder; they only
     * need to differ from one another.
     */
    private static final int typeDetails = 1;
    private static final int typeDividerTitle = 2;
    private static final int typeArchiveItem = 3;

    /**
     * The header prints its date with the time to the minute, while archive rows print the date
     * alone.
     */
    public static final DateTimeFormatter timeFormatter = DateTimeFormat.forPattern("dd.MM.yyyy HH:mm").withLocale(Locales.DEFAULT);
    public static final DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("dd.MM.yyyy").withLocale(Locales.DEFAULT);

    public Context context;

    public Show show;
    public ShowContent headerContent;
    public List<ShowContent> contents;
    /**
     * Days until the header content expires, used as both the plural quantity and the shown
     * number; a negative value clears the header's expiry text, and it is 0 until setExpiryDays is
     * called.
     */
    public int expiryDays;

    public ShowContentAdapter(Context context, Show show) {
        this.context = context;

        this.show = show;
    }

    /**
     * Skips the rows that come before the first archive item: with a header, position 2 maps to
     * contents index 0 (past the header and the divider); without one, position 1 maps to 0.
     */
    public final int toContentPosition(int adapterPosition) {
        return adapterPosition - (headerContent != null ? 2 : 1);
    }

    public void setContents(List<ShowContent> contents) {
        this.contents = contents;
        notifyDataSetChanged();
    }

    public void setExpiryDays(int expiryDays) {
        this.expiryDays = expiryDays;
        notifyDataSetChanged();
    }

    public void setHeader(ShowContent header) {
        this.headerContent = header;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The divider is counted only when at least one content item exists, so a null or empty
        // list shows at most the header; a header plus 3 contents gives 1 + 1 + 3 = 5 rows.
        int itemCount = 0;

        if (headerContent != null) {
            itemCount++;
        }
        if (contents != null && !contents.isEmpty()) {
            itemCount++; // divider
            itemCount += contents.size();
        }

        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 is the header when one is set; otherwise row 0 is the divider, and with a header
        // the divider moves to row 1. Every later row is an archive item.
        if (position == 0 && headerContent != null) {
            return typeDetails;
        } else if (position == 0 || position == 1 && headerContent != null) {
            return typeDividerTitle;
        } else {
            return typeArchiveItem;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Binding branches on the holder's class instead of the view type; the details branch does
        // nothing if the header has since been cleared.
        if (holder instanceof DetailsViewHolder && headerContent != null) {
            DetailsViewHolder detailsViewHolder = (DetailsViewHolder) holder;

            // Locales.DEFAULT is read again here at bind time, on top of the locale set on the
            // static formatter.
            detailsViewHolder.getTimeView().setText(timeFormatter.withLocale(Locales.DEFAULT)
                    .print(DateUtils.toDateTime(headerContent.getScheduleStart())));

            if (expiryDays >= 0) {
                detailsViewHolder.getExpiryView().setText(context.getResources().getQuantityString(R.plurals.vod_expiry_long, expiryDays, expiryDays));
            } else {
                detailsViewHolder.getExpiryView().setText(null);
            }

            detailsViewHolder.getTitleView().setText(headerContent.getTitle());

            detailsViewHolder.getDescriptionView().setText(headerContent.getDescription());

            // The geoblock notice shows only when a show is set, the header content has media, and
            // the show reports its stream as geoblocked.
            detailsViewHolder.getGeoblockView().setVisibility(show != null && headerContent.getMedia() != null && show.isStreamGeoblocked()
                    ? View.VISIBLE : View.GONE);
        } else if (holder instanceof ArchiveViewHolder) {
            ArchiveViewHolder archiveViewHolder = (ArchiveViewHolder) holder;

            // Shifts the position past the header and divider rows to index into contents.
            final ShowContent content = contents.get(toContentPosition(position));

            // Requests an image sized to the thumbnail width dimension, with -1 passed as the
            // second size argument.
            String img = content.getImage(Utils.getDimension(context, R.dimen.thumb_image_width), -1);
            ImageLoader.load(context, img, archiveViewHolder.getThumb(), R.drawable.placeholder_schedule);

            archiveViewHolder.getTitle().setText(content.getTitle());
            archiveViewHolder.getDate().setText(dateFormatter.print(DateUtils.toDateTime(content.getScheduleStart())));

            // Stays -1 when there is no media; the assignment happens inside the condition, so the
            // same value drives both the text and the click extra.
            int daysUntilExpiry = -1;
            ShowMedia media = content.getMedia();
            // A negative days value from Utils also clears the expiration text, exactly as missing
            // media does.
            if (media != null && (daysUntilExpiry = Utils.getDaysUntilExpiry(media)) >= 0) {
                archiveViewHolder.getExpiration().setText(context.getResources().getQuantityString(R.plurals.vod_expiry, daysUntilExpiry, daysUntilExpiry));
            } else {
                archiveViewHolder.getExpiration().setText(null);
            }
            // Copied into a final local so the click listener can capture it; the activity
            // receives -1 when no expiry was shown.
            final int expiry = daysUntilExpiry;

            // The listener is replaced on every bind and captures this row's content, so a
            // recycled row opens the item it now shows.
            archiveViewHolder.getContainer().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ShowDetailsActivity.class);
                    intent.putExtra(ShowDetailsActivity.extraShowKey, show);
                    intent.putExtra(ShowDetailsActivity.extraShowContentKey, content);
                    intent.putExtra(ShowDetailsActivity.extraLoadArchiveKey, false);
                    intent.putExtra(ShowDetailsActivity.extraExpiryKey, expiry);

                    context.startActivity(intent);
                }
            });
        } else if (holder instanceof DividerViewHolder) {
            DividerViewHolder dividerViewHolder = (DividerViewHolder) holder;

            dividerViewHolder.getTitleView().setText(context.getString(R.string.vod));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for an unknown view type; getItemViewType only ever returns the three types
        // handled below.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case typeDetails:
                holder = new DetailsViewHolder(inflater.inflate(R.layout.recycler_list_item_details, parent, false));
                break;
            case typeDividerTitle:
                holder = new DividerViewHolder(inflater.inflate(R.layout.recycler_list_item_divider, parent, false));
                break;
            case typeArchiveItem:
                holder = new ArchiveViewHolder(inflater.inflate(R.layout.recycler_list_item_archive, parent, false));
                break;
        }

        return holder;
    }

    /**
     * Content item show details view holder
     */
    public static class DetailsViewHolder extends RecyclerView.ViewHolder {

        public final TextView timeView;
        public final TextView expiryView;
        public final TextView titleView;
        public final TextView descriptionView;
        public final TextView geoblockView;

        public DetailsViewHolder(View itemView) {
            super(itemView);

            this.timeView = itemView.findViewById(R.id.text_show_time);
            this.expiryView = itemView.findViewById(R.id.text_show_expiry);
            this.titleView = itemView.findViewById(R.id.text_show_title);
            this.descriptionView = itemView.findViewById(R.id.text_show_description);
            this.geoblockView = itemView.findViewById(R.id.text_show_geoblock);
        }

        public TextView getTimeView() {
            return timeView;
        }

        public TextView getExpiryView() {
            return expiryView;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public TextView getDescriptionView() {
            return descriptionView;
        }

        public TextView getGeoblockView() {
            return geoblockView;
        }
    }

    /**
     * Content divider view holder
     */
    public static class DividerViewHolder extends RecyclerView.ViewHolder {

        public final TextView titleView;

        public DividerViewHolder(View itemView) {
            super(itemView);

            this.titleView = itemView.findViewById(R.id.text_divider_title);
        }

        public TextView getTitleView() {
            return titleView;
        }
    }

    /**
     * Content archive item holder
     */
    public static class ArchiveViewHolder extends RecyclerView.ViewHolder {

        public final View container;
        public final ImageView thumb;
        public final TextView title;
        public final TextView date;
        public final TextView expiration;

        public ArchiveViewHolder(View itemView) {
            super(itemView);

            this.container = itemView.findViewById(R.id.container_archive_item);
            this.thumb = itemView.findViewById(R.id.image_archive_thumb);
            this.title = itemView.findViewById(R.id.text_archive_title);
            this.date = itemView.findViewById(R.id.text_archive_date);
            this.expiration = itemView.findViewById(R.id.text_archive_expiration);
        }

        public View getContainer() {
            return container;
        }

        public ImageView getThumb() {
            return thumb;
        }

        public TextView getTitle() {
            return title;
        }

        public TextView getDate() {
            return date;
        }

        public TextView getExpiration() {
            return expiration;
        }
    }

}
