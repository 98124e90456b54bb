package com.briralor.walocalstoragestickers;

import android.content.Context;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.penfeizhou.animation.glide.AnimationDecoderOption;

@GlideModule
public class StickersGlideModule extends com.bumptech.glide.module.AppGlideModule {
    @Override
    public void applyOptions(Context context, com.bumptech.glide.GlideBuilder builder) {
        builder.setDefaultRequestOptions(new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.sticker_placeholder).diskCacheStrategy(DiskCacheStrategy.NONE)
                .set(AnimationDecoderOption.DISABLE_ANIMATION_GIF_DECODER, true).set(AnimationDecoderOption.DISABLE_ANIMATION_WEBP_DECODER, true));
        builder.addGlobalRequestListener(new com.bumptech.glide.request.RequestListener<Object>() {
            @Override
            public boolean onResourceReady(Object model, Object target, com.bumptech.glide.request.target.Target targetHolder, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                if (model instanceof com.github.penfeizhou.animation.apng.APNGDrawable) {
                    ((com.github.penfeizhou.animation.apng.APNGDrawable) model).setLoopLimit(-1);
                }
                return false;
            }

            @Override
            public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target target, boolean isFirstResource) {
                return false;
            }
        });
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
