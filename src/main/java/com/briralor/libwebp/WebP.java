package com.briralor.libwebp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

@SuppressWarnings("unused")
public abstract class WebP {
    public interface FrameDrawer {
        /**
         * Draw frame to the canvas
         *
         * @param canvas - canvas passed by WebP
         * @return frame duration. Should return a negative value when there are no more frames to draw
         */
        int drawFrame(Canvas canvas) throws FileNotFoundException;
    }

    /***
     * Creates animated WebP file using the given frame drawer
     * @param width Width of the canvas / resulting image
     * @param height Height of the canvas / resulting image
     * @param minDuration Minimum duration of a frame
     * @param filename Filename of the output image
     * @param drawer Callback interface provided by the client to draw frames
     * @return Number of frames written to the animation
     * @throws FileNotFoundException If the drawer throws it
     */
    public static int encodeAnimation(int width, int height, int minDuration, String filename, FrameDrawer drawer) throws FileNotFoundException {
        // One lock serializes all native encoder calls, so only one animation or fallback encode
        // runs at a time.
        synchronized (lock) {
            final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
            // The encoder handle from animationStart must reach animationFinish, and is only used
            // under this lock.
            final long encoder = animationStart(width, height, minDuration);
            int count = 0;

            while (true) {
                // The same bitmap and canvas are reused for every frame, so the drawer paints over
                // the previous frame's pixels.
                int duration = drawer.drawFrame(canvas);
                if (duration < 0) {
                    break; // we don't have any more frames to encode
                }
                animationAdd(encoder, bitmap, duration);
                count++;
            }

            // If drawFrame throws, this is skipped: the encoder is never finished and the bitmap
            // is not recycled.
            animationFinish(encoder, filename);
            bitmap.recycle();
            return count;
        }
    }

    public static final Object lock = new Object();

    public static void compressToFile(Bitmap bmp, int targetSize, int minQuality, File file) throws IOException {
        // A leftover file is removed first; if deletion fails, the loop below still overwrites it.
        if (file.exists() && !file.delete()) {
            Log.e("WebP", "failed to delete " + file.getAbsolutePath());
        }

        int quality;
        // Quality steps down by 5 from 100 until the file fits targetSize. With minQuality 82, the
        // tries are 100, 95, 90 and 85; if none fits, no file is left.
        for (quality = 100; quality >= minQuality; quality -= 5) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                compress(bmp, quality, out);
            }
            if (file.length() > targetSize) {
                if (!file.delete()) {
                    Log.e("WebP", "failed to delete " + file.getAbsolutePath());
                }
            } else {
                break;
            }
        }
    }

    public static void compress(Bitmap bmp, int quality, OutputStream out) throws IOException {
        // From API 26 the platform WebP encoder is used and the native library is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            bmp.compress(Bitmap.CompressFormat.WEBP, quality, out);
            return;
        }

        byte[] data;
        synchronized (lock) {
            data = encode(bmp, quality);
        }
        out.write(data);
    }

    public static native byte[] encode(Bitmap bmp, int quality);

    public static native void makeTransparent(Bitmap bmp);

    public static native long animationStart(int width, int height, int minDuration);

    public static native void animationAdd(long encoder, Bitmap bitmap, int duration);

    public static native void animationFinish(long encoder, String filename);

    static {
        System.loadLibrary("webpjni");
    }
}
