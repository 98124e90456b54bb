package com.briralor.walocalstoragestickers;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

public class MessageDialogFragment extends androidx.fragment.app.e_2 {

    static MessageDialogFragment newInstance(int message, boolean shouldFinish) {
        MessageDialogFragment f = new MessageDialogFragment();

        Bundle args = new Bundle();
        args.putInt("message", message);
        args.putBoolean("finish", shouldFinish);
        f.r1(args);

        return f;
    }

    @Override
    public Dialog I1(Bundle savedInstanceState) {
        Activity a = j1();
        final Bundle args = k1();
        return new j2.b_2(a)
                .t(a.getString(args.getInt("message")))
                .w(android.R.string.ok, (dialog, which) -> {
                    if (args.getBoolean("finish")) {
                        a.finish();
                    }
                })
                .a();
    }
}
