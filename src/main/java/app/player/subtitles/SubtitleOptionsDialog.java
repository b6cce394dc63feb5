/*
 * Wraps a subtitle list and a preselected index in fragment arguments, then rebuilds them in
 * onCreateDialog as a SubtitleAdapter shown in a RecyclerView inside an AlertDialog. The choice is
 * read from the adapter only when OK is pressed and sent to the target fragment; Cancel sends
 * nothing. Before OK is pressed, the caller must set a target fragment that implements
 * OnSubtitleSelectedListener, or the cast in the click handler fails.
 */
package app.player.subtitles;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ee.err.tv.etvpluss.R;

import java.util.ArrayList;
import java.util.List;

import mobi.evraren.errtv.domain.Subtitle;

import schedule.SubtitleAdapter;

/**
 * Lists "no subtitles" and each subtitle language as radio options; OK hands the chosen language
 * index (-1 for none) to the target fragment.
 */
public class SubtitleOptionsDialog extends DialogFragment {

    /**
     * Both keys are prefixed with the class name so they cannot clash with other keys in the same
     * Bundle.
     */
    public static final String ARG_SUBTITLES = SubtitleOptionsDialog.class.getName() + ".ARG_SUBTITLES";
    public static final String ARG_SELECTED_INDEX = SubtitleOptionsDialog.class.getName() + ".ARG_SELECTED_INDEX";

    /**
     * The list is copied into an ArrayList so it can go into the Bundle as a Serializable. Kept in
     * the arguments, it survives the framework recreating the fragment.
     */
    public static SubtitleOptionsDialog newInstance(List<Subtitle> subtitles, int selectedIndex) {
        SubtitleOptionsDialog dialog = new SubtitleOptionsDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_SUBTITLES, new ArrayList<>(subtitles));
        args.putInt(ARG_SELECTED_INDEX, selectedIndex);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments exist only when the dialog is built through newInstance. The unchecked
        // cast matches the ArrayList stored there.
        final SubtitleAdapter adapter = new SubtitleAdapter(getContext(),
                (List<Subtitle>) getArguments().getSerializable(ARG_SUBTITLES),
                getArguments().getInt(ARG_SELECTED_INDEX));

        // A RecyclerView made in code lays out no rows until it has a layout manager, so one is
        // set before the adapter.
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.subtitles)
                .setView(recyclerView)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    // The adapter's state is read at click time, so any taps made in the list are
                    // what gets delivered.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((OnSubtitleSelectedListener) getTargetFragment()).onSubtitleSelected(adapter.getSelectedLanguageIndex());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * The target fragment implements this to receive the adapter's selected language index.
     */
    public interface OnSubtitleSelectedListener {
        void onSubtitleSelected(int index);
    }
}
