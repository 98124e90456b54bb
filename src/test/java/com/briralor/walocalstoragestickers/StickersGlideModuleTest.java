/*
 * Checks the app's Glide setup on three animated files. Right after into(), each 64 by 64
 * ImageView holds a drawable 128 pixels wide. The decoded drawable then replaces it: GifDrawable
 * for GIF, WebpDrawable for WebP and APNGDrawable for APNG. The APNG decoder's private loopLimit
 * field is read by reflection and must be -1.
 */
package com.briralor.walocalstoragestickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.github.penfeizhou.animation.apng.APNGDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StickersGlideModuleTest {
    @Test
    public void placeholderFirstThenGlidesAnimationsAndApngLoopingForever() throws Exception {
        Device.setUp(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        activity.setContentView(layout);
        String[] names = {"anim.gif", "anim.webp", "anim.png"};
        Class<?>[] types = {GifDrawable.class, WebpDrawable.class, APNGDrawable.class};
        ImageView[] views = new ImageView[names.length];
        for (int i = 0; i < names.length; i++) {
            File file = Device.copyImage(names[i], activity.getCacheDir());
            views[i] = new ImageView(activity);
            layout.addView(views[i], new LinearLayout.LayoutParams(64, 64));
            Device.settle();
            Glide.with(activity).load(file).into(views[i]);
            // The check runs right after into() with no settle in between, so it sees what is
            // shown while decoding is still pending.
            assertEquals(128, views[i].getDrawable().getIntrinsicWidth());
        }
        for (int i = 0; i < names.length; i++) {
            // Each view gets at most 100 settles, so a decode that never completes fails the
            // assertion instead of looping without end.
            for (int wait = 0; wait < 100 && !types[i].isInstance(views[i].getDrawable()); wait++) {
                Device.settle();
            }
            Drawable drawable = views[i].getDrawable();
            assertTrue(names[i] + ": " + drawable, types[i].isInstance(drawable));
        }
        Object decoder = ((APNGDrawable) views[2].getDrawable()).getFrameSeqDecoder();
        assertEquals(-1, (int) ReflectionHelpers.<Integer>getField(decoder, "loopLimit"));
    }
}
