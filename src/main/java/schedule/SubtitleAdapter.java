/*
 * Offers a single-choice list of subtitle languages with radio buttons, headed by a "no subtitles"
 * row. Adapter positions equal the subtitle index plus one: the constructor converts the caller's
 * selected index to a position, and getSelectedLanguageIndex converts it back, with -1 meaning no
 * subtitles. Tapping any row records that row's position and rebinds every row, so the check
 * follows the latest tap.
 */
package schedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ee.err.tv.etvpluss.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mobi.evraren.errtv.domain.Subtitle;

import util.Utils;

public class SubtitleAdapter extends RecyclerView.Adapter<SubtitleAdapter.SubtitleViewHolder> {

    public final Context context;
    /**
     * Upper-cased language codes in subtitle order, or null when no subtitles were given.
     */
    public final String[] languages;
    public int selectedPosition;

    public SubtitleAdapter(Context context, List<Subtitle> subtitles, int selectedIndex) {
        this.context = context;
        // Position 0 is the "no subtitles" option, the languages follow it
        this.selectedPosition = selectedIndex < 0 ? 0 : selectedIndex + 1;

        if (subtitles != null && subtitles.size() > 0) {
            List<String> languages = new ArrayList<>();

            for (Subtitle subtitle : subtitles) {
                // Locale.ROOT keeps the upper-casing independent of the device locale.
                languages.add(subtitle.getLanguage().toUpperCase(Locale.ROOT));
            }

            this.languages = new String[languages.size()];

            languages.toArray(this.languages);
        } else {
            this.languages = null;
        }
    }

    /**
     * Reverses the constructor's shift: position 0 gives -1, and position 3 gives subtitle index
     * 2.
     */
    public int getSelectedLanguageIndex() {
        return selectedPosition - 1;
    }

    @Override
    public void onBindViewHolder(final SubtitleViewHolder holder, int position) {
        if (position == 0) {
            holder.getLabel().setText(context.getString(R.string.no_subtitles));
        } else if (languages != null) {
            String language = languages[position - 1];

            holder.getLabel().setText(Utils.getLanguageLabel(context, language));
        }

        // The checked state comes only from selectedPosition, so a recycled row cannot keep a
        // stale check.
        holder.getRadioButton().setChecked(position == selectedPosition);

        holder.getContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's position at tap time rather than the position captured at
                // bind time.
                selectedPosition = holder.getAdapterPosition();

                notifyDataSetChanged();
            }
        });
    }

    @Override
    public SubtitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        return new SubtitleViewHolder(inflater.inflate(R.layout.recycler_list_item_subtitle_option, parent, false));
    }

    @Override
    public int getItemCount() {
        // Always at least 1 because of the no-subtitles row; two subtitles give 3 rows.
        return (languages != null ? languages.length : 0) + 1;
    }

    public static class SubtitleViewHolder extends RecyclerView.ViewHolder {

        public View container;
        public RadioButton radioButton;
        public TextView label;

        public SubtitleViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.container_subtitle_option);
            radioButton = itemView.findViewById(R.id.radio_subtitle_option);
            label = itemView.findViewById(R.id.text_subtitle_option);
        }

        public TextView getLabel() {
            return label;
        }

        public RadioButton getRadioButton() {
            return radioButton;
        }

        public View getContainer() {
            return container;
        }
    }
}
