package dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import ee.err.tv.etvpluss.R;

/**
 * Tells why the phone state permission is asked (playback pauses during calls); its button hands
 * the request to the activity, which must implement Listener.
 */
public class CallStateInfoDialog extends DialogFragment {

    public interface Listener {
        void requestPhonePermission();
    }

    public static CallStateInfoDialog newInstance() {
        return new CallStateInfoDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Not cancelable: the splash waits for the request.
        setCancelable(false);

        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.call_state_info)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((Listener) requireActivity()).requestPhonePermission();
                    }
                })
                .create();
    }
}
