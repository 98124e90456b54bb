package com.briralor.walocalstoragestickers;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

public class ConfirmDialogFragment extends androidx.fragment.app.e_2 {

    public static ConfirmDialogFragment newInstance(int message, String param) {
        ConfirmDialogFragment f = new ConfirmDialogFragment();

        Bundle args = new Bundle();
        args.putInt("message", message);
        args.putString("param", param);
        f.r1(args);

        return f;
    }

    @Override
    public Dialog I1(Bundle savedInstanceState) {
        Activity activity = j1();
        final Bundle args = k1();
        return new j2.b_2(activity)
                .t(activity.getString(args.getInt("message")))
                .u(android.R.string.no, (dialog, which) -> {
                })
                .w(android.R.string.yes, (dialog, id) -> {
                    if (activity instanceof OnConfirmListener) {
                        ((OnConfirmListener) activity).onConfirm(args.getInt("message"), args.getString("param"));
                    }
                })
                .a();
    }

    interface OnConfirmListener {
        void onConfirm(int message, String param);
    }
}
