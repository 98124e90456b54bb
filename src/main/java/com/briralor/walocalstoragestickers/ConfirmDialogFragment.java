/*
 * Shows a yes/no dialog whose text is a string resource id. On yes, it hands that id and a free
 * string back to the hosting activity if the activity implements OnConfirmListener, so one
 * activity can tell several confirmations apart by message id.
 */
package com.briralor.walocalstoragestickers;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class ConfirmDialogFragment extends DialogFragment {

    /**
     * Both values travel in the fragment arguments, so they are still there when the system
     * recreates the dialog.
     */
    public static ConfirmDialogFragment newInstance(int message, String param) {
        ConfirmDialogFragment f = new ConfirmDialogFragment();

        Bundle args = new Bundle();
        args.putInt("message", message);
        args.putString("param", param);
        f.setArguments(args);

        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = requireActivity();
        final Bundle args = requireArguments();
        return new MaterialAlertDialogBuilder(activity)
                .setMessage(activity.getString(args.getInt("message")))
                .setNegativeButton(android.R.string.no, (dialog, which) -> {
                })
                .setPositiveButton(android.R.string.yes, (dialog, id) -> {
                    // Activities that don't implement OnConfirmListener get no callback, and the
                    // no button only dismisses.
                    if (activity instanceof OnConfirmListener) {
                        ((OnConfirmListener) activity).onConfirm(args.getInt("message"), args.getString("param"));
                    }
                })
                .create();
    }

    interface OnConfirmListener {
        void onConfirm(int message, String param);
    }
}
