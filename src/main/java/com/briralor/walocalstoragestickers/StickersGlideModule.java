package com.briralor.walocalstoragestickers;

import android.content.Context;

import w0.j_2;

public class StickersGlideModule extends j1.a_2 {
    @Override
    public void b(Context context, com.bumptech.glide.d_2 builder) {
        builder.d(new l1.f_2().R(R.drawable.sticker_placeholder).e(j_2.b));
        builder.a(new l1.e_2() {
            @Override
            public boolean a(Object model, Object target, m1.h_2 targetHolder, u0.a_2 dataSource, boolean isFirstResource) {
                if (model instanceof t1.a_2) {
                    ((t1.a_2) model).h(-1);
                }
                return false;
            }

            @Override
            public boolean b(w0.q_2 e, Object model, m1.h_2 target, boolean isFirstResource) {
                return false;
            }
        });
    }

    @Override
    public boolean c() {
        return false;
    }
}
