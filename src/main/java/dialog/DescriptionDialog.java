/*
 * newInstance stores the show content and start time in the fragment arguments. onCreateView
 * inflates dialog_description and fills its title, body and date views from those arguments.
 * Because the data lives in the arguments rather than in fields, it comes back after the fragment
 * is recreated.
 */
package dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import ee.err.tv.etvpluss.R;
import mobi.evraren.errtv.domain.ShowContent;
import util.DateUtils;

/**
 * A show's title, date (hidden without a start time) and whole description.
 */
public class DescriptionDialog extends DialogFragment {

    /**
     * Both keys are prefixed with the class name so they cannot collide with other Bundle keys.
     */
    public static final String ARG_SHOW_CONTENT = DescriptionDialog.class.getName() + ".ARG_SHOW_CONTENT";
    public static final String ARG_START_TIME = DescriptionDialog.class.getName() + ".ARG_START_TIME";

    public static DescriptionDialog newInstance(ShowContent showContent, long startTime) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_SHOW_CONTENT, showContent);
        args.putLong(ARG_START_TIME, startTime);

        DescriptionDialog dialog = new DescriptionDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment adds the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.dialog_description, container, false);
        // requireArguments throws when no arguments were set, so the dialog must be created
        // through newInstance.
        ShowContent showContent = (ShowContent) requireArguments().getSerializable(ARG_SHOW_CONTENT);
        long startTime = requireArguments().getLong(ARG_START_TIME);

        ((TextView) view.findViewById(R.id.text_description_title)).setText(showContent.getTitle());
        ((TextView) view.findViewById(R.id.text_description_body)).setText(showContent.getDescription());

        TextView dateView = view.findViewById(R.id.text_description_date);
        // Zero marks a missing start time, and the date view is set to GONE so it takes no space.
        // Any other value goes through DateUtils.toDateTime and is then formatted.
        if (startTime != 0) {
            dateView.setText(DateUtils.formatDate(DateUtils.toDateTime(startTime)));
        } else {
            dateView.setVisibility(View.GONE);
        }
        return view;
    }
}
