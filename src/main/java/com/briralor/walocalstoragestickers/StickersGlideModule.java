/*
 * Sets app-wide Glide defaults: a placeholder drawable, no disk cache, and the animation library's
 * own GIF and WebP decoders switched off through its decoder options. A global listener sets a
 * loop limit of -1 on any APNGDrawable model once its load succeeds.
 */
package com.briralor.walocalstoragestickers;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.github.penfeizhou.animation.glide.AnimationDecoderOption;

@GlideModule
public class StickersGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.sticker_placeholder).diskCacheStrategy(DiskCacheStrategy.NONE)
                .set(AnimationDecoderOption.DISABLE_ANIMATION_GIF_DECODER, true).set(AnimationDecoderOption.DISABLE_ANIMATION_WEBP_DECODER, true));
        // Both callbacks return false, so Glide still delivers the result or the error to the
        // target as usual.
        builder.addGlobalRequestListener(new RequestListener<Object>() {
            @Override
            public boolean onResourceReady(Object model, Object target, Target targetHolder, DataSource dataSource, boolean isFirstResource) {
                if (model instanceof APNGDrawable) {
                    ((APNGDrawable) model).setLoopLimit(-1);
                }
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                return false;
            }
        });
    }

    /**
     * Returning false stops Glide from scanning the manifest for more modules, leaving this
     * annotated module as the source of configuration.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
