/*
 * Shows a one-button message dialog built from a string resource id; when it is created with
 * shouldFinish set, pressing OK also finishes the hosting activity.
 */
package com.briralor.walocalstoragestickers;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class MessageDialogFragment extends DialogFragment {

    /**
     * The message id and finish flag go into the argument Bundle, so they survive fragment
     * recreation; the OK handler reads the flag at click time.
     */
    static MessageDialogFragment newInstance(int message, boolean shouldFinish) {
        MessageDialogFragment f = new MessageDialogFragment();

        Bundle args = new Bundle();
        args.putInt("message", message);
        args.putBoolean("finish", shouldFinish);
        f.setArguments(args);

        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity a = requireActivity();
        final Bundle args = requireArguments();
        return new MaterialAlertDialogBuilder(a)
                .setMessage(a.getString(args.getInt("message")))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (args.getBoolean("finish")) {
                        a.finish();
                    }
                })
                .create();
    }
}
