/*
 * Detects whether image content is animated and converts an image file into a 512x512 WebP
 * sticker. The type is first sniffed from the header with Glide's default parser. Format-specific
 * readers then settle the animation question: a GIF decoder, the WebP integration's header parser,
 * or the APNG parser. convertToSticker sends animated sources with more than one frame to
 * encodeUnderSizeLimit, which calls encodeFrames again and again with coarser frame sampling until
 * the output is small enough. Other sources go through convertStaticImage.
 */
package com.briralor.walocalstoragestickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.WebpHeaderParser;
import com.bumptech.glide.load.ImageHeaderParser;
import com.briralor.libwebp.WebP;

import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;
import gif.GifDecoder;
import com.github.penfeizhou.animation.apng.decode.APNGParser;
import com.github.penfeizhou.animation.io.StreamReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

abstract public class StickerConverter {

    /**
     * Reads only as much of the resolver stream as the header parser needs, and closes the stream
     * even when parsing throws.
     */
    private static ImageHeaderParser.ImageType getImageType(Context context, Uri uri) throws IOException {
        InputStream stream = context.getContentResolver().openInputStream(uri);
        try {
            return new DefaultImageHeaderParser().getType(stream);
        } finally {
            FileUtils.closeQuietly(stream);
        }
    }

    private static ImageHeaderParser.ImageType getImageType(File file) throws IOException {
        InputStream stream = new FileInputStream(file);
        try {
            return new DefaultImageHeaderParser().getType(stream);
        } finally {
            FileUtils.closeQuietly(stream);
        }
    }

    /**
     * A failure to open or read the content is reported as not animated rather than thrown.
     * ANIMATED_WEBP is accepted from the header sniff alone. Types not listed in the switch, such
     * as JPEG or UNKNOWN, fall through to false.
     */
    public static boolean isAnimatedImage(Context context, Uri uri) {
        ImageHeaderParser.ImageType imageType;
        try {
            imageType = getImageType(context, uri);
        } catch (IOException e) {
            return false;
        }

        switch (imageType) {
            case GIF:
                InputStream stream;
                try {
                    stream = context.getContentResolver().openInputStream(uri);
                } catch (FileNotFoundException e) {
                    return false;
                }
                // The GIF decoder decides from the stream itself, and an IOException while it
                // reads counts as not animated.
                GifDecoder gifDecoder = new GifDecoder();
                gifDecoder.setInput(stream);
                try {
                    return gifDecoder.isAnimated();
                } catch (IOException e) {
                    return false;
                } finally {
                    FileUtils.closeQuietly(stream);
                }

            case ANIMATED_WEBP:
                return true;

            case WEBP_A:
            case WEBP:
                try {
                    stream = context.getContentResolver().openInputStream(uri);
                } catch (FileNotFoundException e) {
                    return false;
                }
                try {
                    // The WebP integration parser reads the header again from a fresh stream,
                    // using Glide's shared byte array pool.
                    WebpHeaderParser.WebpImageType webpImageInfo = WebpHeaderParser.getType(stream, Glide.get(context).getArrayPool());
                    return WebpHeaderParser.isAnimatedWebpType(webpImageInfo);
                } catch (IOException e) {
                    return false;
                } finally {
                    FileUtils.closeQuietly(stream);
                }

            case PNG_A:
            case PNG:
                try {
                    stream = context.getContentResolver().openInputStream(uri);
                } catch (FileNotFoundException e) {
                    return false;
                }
                boolean animated = APNGParser.isAPNG(new StreamReader(stream));
                FileUtils.closeQuietly(stream);
                return animated;
        }
        return false;
    }

    /**
     * Makes the same decision as the Uri overload but reads the file directly. For PNG the APNG
     * check takes the file path instead of a stream.
     */
    public static boolean isAnimatedImage(Context context, File file) {
        ImageHeaderParser.ImageType imageType;
        try {
            imageType = getImageType(file);
        } catch (IOException e) {
            return false;
        }

        switch (imageType) {
            case GIF:
                InputStream stream;
                try {
                    stream = new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    return false;
                }
                GifDecoder gifDecoder = new GifDecoder();
                gifDecoder.setInput(stream);
                try {
                    return gifDecoder.isAnimated();
                } catch (IOException e) {
                    return false;
                } finally {
                    FileUtils.closeQuietly(stream);
                }

            case ANIMATED_WEBP:
                return true;

            case WEBP_A:
            case WEBP:
                try {
                    stream = new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    return false;
                }
                try {
                    WebpHeaderParser.WebpImageType webpImageInfo = WebpHeaderParser.getType(stream, Glide.get(context).getArrayPool());
                    return WebpHeaderParser.isAnimatedWebpType(webpImageInfo);
                } catch (IOException e) {
                    return false;
                } finally {
                    FileUtils.closeQuietly(stream);
                }

            case PNG_A:
            case PNG:
                return APNGParser.isAPNG(file.getAbsolutePath());
        }
        return false;
    }

    /**
     * Throws FileNotFoundException when BitmapFactory cannot decode the file, so unsupported or
     * corrupt data surfaces as an IOException. The arguments 100 * 1024 and 30 are passed to
     * WebP.compressToFile as they stand.
     */
    static void convertStaticImage(File inputFile, File outputFile) throws IOException {
        final Bitmap inBitmap = BitmapFactory.decodeFile(inputFile.getAbsolutePath());
        if (inBitmap == null) {
            throw new FileNotFoundException("cannot decode file " + inputFile.getAbsolutePath());
        }
        Bitmap bitmap;
        // a white top-left pixel means a white background: make all white pixels transparent
        if (inBitmap.getPixel(0, 0) == Color.WHITE) {
            final int width = inBitmap.getWidth();
            final int height = inBitmap.getHeight();
            // Only exact opaque white matches in the loop below, so near-white anti-aliased edge
            // pixels stay opaque. The decoded bitmap is recycled once its pixels are copied, and a
            // new ARGB_8888 bitmap is built from the edited array.
            final int pixelsCount = width * height;
            final int[] pixels = new int[pixelsCount];
            inBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            for (int i = 0; i < pixelsCount; ++i) {
                if (pixels[i] == Color.WHITE) {
                    pixels[i] = Color.TRANSPARENT;
                }
            }
            inBitmap.recycle();
            bitmap = Bitmap.createBitmap(pixels, width, height, Config.ARGB_8888);
        } else {
            bitmap = inBitmap;
        }

        Bitmap dst = Bitmap.createBitmap(512, 512, Config.ARGB_8888);
        Canvas canvas = new Canvas(dst);

        final Rect s = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final Rect d = new Rect(0, 0, 512, 512);
        // Fits the source inside 512x512, keeping its aspect ratio and centring it. For example,
        // 800x400 gives dHeight 400*512/800 = 256 and padding 128, so d spans rows 128 to 384. For
        // 300x200, dHeight is 341 and padding is 171/2 = 85, so d is 342 rows tall: integer
        // division can stretch by one pixel. A square source takes the else branch with padding 0.
        if (s.width() > s.height()) {
            int dHeight = s.height() * 512 / s.width();
            int padding = (512 - dHeight) / 2;
            d.top += padding;
            d.bottom -= padding;
        } else {
            int dWidth = s.width() * 512 / s.height();
            int padding = (512 - dWidth) / 2;
            d.left += padding;
            d.right -= padding;
        }
        canvas.drawBitmap(bitmap, s, d, new Paint());
        // In the non-white case this recycles the decoded bitmap itself, since bitmap and inBitmap
        // are then the same object.
        bitmap.recycle();
        WebP.compressToFile(dst, 100 * 1024, 30, outputFile);
        dst.recycle();
    }

    /**
     * Each pass rewrites destFile with sample one higher, and the loop stops at the first result
     * under 500 * 1024 bytes. With 5 frames, samples 1 and 2 are tried, because 5 / 2f = 2.5. If
     * no pass fits, the output of the last pass stays and no error is raised. With fewer than 2
     * frames the loop body never runs and nothing is written.
     */
    static void encodeUnderSizeLimit(AnimatedImage animatedImage, File destFile) throws FileNotFoundException {
        long t = System.nanoTime();
        int frameCount = animatedImage.getFrameCount();
        Logger.logInfo("Sticker: loop count:" + frameCount);
        // skip more source frames on each pass until the result fits the size limit
        for (float sample = 1; sample <= frameCount / 2f; sample++) {
            encodeFrames(animatedImage, sample, destFile);
            // A missing or empty output after any pass aborts the whole conversion.
            if (!destFile.exists() || destFile.length() == 0) {
                Logger.logError("Sticker: bad conversion " + destFile.getAbsolutePath());
                throw new FileNotFoundException("bad conversion " + destFile.getAbsolutePath());
            }
            if (destFile.length() < 500 * 1024) {
                break;
            }
            Logger.logInfo("Sticker: converted to " + destFile.getAbsolutePath() + " " + destFile.length() + "bytes, with frame sample " + sample + ", too large file");
        }
        t = System.nanoTime() - t;
        Logger.logInfo("Sticker: converted to " + destFile.getAbsolutePath() + " " + destFile.length() + "bytes " + TimeUnit.NANOSECONDS.toMillis(t) + "ms");
    }

    /**
     * Calls start() so every pass re-reads the source from the beginning. WebP.encodeAnimation
     * then calls drawFrame repeatedly: each call paints one output frame on the 512x512 canvas and
     * returns its duration, and -1 ends the animation. frame counts output frames and duration
     * sums their durations.
     */
    private static void encodeFrames(AnimatedImage animatedImage, float frameSample, File destFile) throws FileNotFoundException {
        animatedImage.start();
        final int frameCount = animatedImage.getFrameCount();
        Logger.logInfo("Sticker: frameCount:" + frameCount + " frameSample:" + frameSample);
        WebP.encodeAnimation(512, 512, 20, destFile.getAbsolutePath(), new WebP.FrameDrawer() {
            int frame = 0;
            int duration = 0;

            @Override
            public int drawFrame(Canvas canvas) throws FileNotFoundException {
                // Ends the animation once the current source index has reached the last source
                // frame.
                if (animatedImage.getCurrentFrameIndex() >= frameCount - 1) {
                    Logger.logInfo("Sticker: converted " + frame + " frames, total duration is " + duration);
                    return -1;
                }

                animatedImage.advance();
                Bitmap b = animatedImage.getFrame();
                if (b == null) {
                    throw new FileNotFoundException("No frame " + animatedImage.getCurrentFrameIndex());
                }
                int frameDuration = animatedImage.getFrameDuration();
                // Output frame k may consume source frames up to index (k+1) * frameSample, and
                // frames shorter than 8 are merged with the ones after them. Each skipped frame's
                // duration is added to the emitted frame, so total timing is kept. With
                // frameSample 2, if output frame 0 is drawn from source index 0, the loop also
                // consumes index 1 (1 < 2) and stops at nextFrame 2. Output frame 1 then covers
                // indices 2 and 3.
                int nextFrame = animatedImage.getCurrentFrameIndex() + 1;
                while (
                        (nextFrame < (frame + 1) * frameSample || frameDuration < 8) && nextFrame < frameCount
                ) {
                    ++nextFrame;
                    animatedImage.advance();
                    int skippedFrameDuration = animatedImage.getFrameDuration();
                    animatedImage.getFrame();
                    Logger.logInfo("Sticker: skip src frame " + animatedImage.getCurrentFrameIndex() + ", duration " + skippedFrameDuration);
                    frameDuration += skippedFrameDuration;
                }

                // The running total must stay below 10000. The frame that would reach it is
                // dropped and encoding ends there.
                if (duration + frameDuration >= 10000) {
                    // too long
                    Logger.logError("Sticker: too long");
                    b.recycle();
                    return -1;
                }

                // Reached only when the merge loop ran out of source frames before the summed
                // duration reached 8.
                if (frameDuration < 8) {
                    Logger.logError("Sticker: last frame too short, use 8");
                    frameDuration = 8;
                }

                // Uses the same aspect-fit arithmetic as convertStaticImage.
                final Rect s = new Rect(0, 0, b.getWidth(), b.getHeight());
                final Rect d = new Rect(0, 0, 512, 512);
                if (s.width() > s.height()) {
                    int dHeight = s.height() * 512 / s.width();
                    int padding = (512 - dHeight) / 2;
                    d.top += padding;
                    d.bottom -= padding;
                } else {
                    int dWidth = s.width() * 512 / s.height();
                    int padding = (512 - dWidth) / 2;
                    d.left += padding;
                    d.right -= padding;
                }
                // Clears the canvas to full transparency so nothing previously drawn on it shows
                // through the padding.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                canvas.drawBitmap(b, s, d, new Paint());
                // the last frame gets a red point in the top-left corner
                if (animatedImage.getCurrentFrameIndex() >= frameCount - 1) {
                    Paint paint = new Paint();
                    paint.setStyle(Style.FILL);
                    paint.setColor(0xFFFF0000);
                    canvas.drawPoint(1, 1, paint);
                }
                b.recycle();
                Logger.logInfo("Sticker: dst frame " + frame + ", duration " + frameDuration + ", src frame " + animatedImage.getCurrentFrameIndex());
                ++frame;
                duration += frameDuration;
                return frameDuration;
            }
        });
    }

    /**
     * Returns true only when an animated sticker was encoded. Static conversions, including
     * animated formats with a single frame, return false. IOExceptions from the header sniff or
     * from static decoding propagate to the caller.
     */
    public static boolean convertToSticker(Context context, File srcFile, File destFile) throws IOException {
        final ImageHeaderParser.ImageType imageType = getImageType(srcFile);
        switch (imageType) {
            case GIF: {
                AnimatedImage.GifImage gifImage = new AnimatedImage.GifImage(srcFile, context);
                try {
                    if (gifImage.getFrameCount() > 1) {
                        encodeUnderSizeLimit(gifImage, destFile);
                        return true;
                    } else {
                        convertStaticImage(srcFile, destFile);
                    }
                } finally {
                    // clear() runs in finally, so the decoder is released even when encoding
                    // throws.
                    gifImage.clear();
                }
                break;
            }
            case ANIMATED_WEBP:
            case WEBP_A:
            case WEBP: {
                FileInputStream stream = new FileInputStream(srcFile);
                WebpHeaderParser.WebpImageType webpImageInfo;
                try {
                    // All three WebP types share this branch, so animation is decided from the
                    // WebP parser's result and not from the sniffed type.
                    webpImageInfo = WebpHeaderParser.getType(stream, Glide.get(context).getArrayPool());
                } finally {
                    FileUtils.closeQuietly(stream);
                }
                boolean animatedWebp = WebpHeaderParser.isAnimatedWebpType(webpImageInfo);
                Logger.logInfo("Sticker: animatedWebp:" + animatedWebp);
                if (animatedWebp) {
                    AnimatedImage.AnimatedWebpImage animatedWebpImage = new AnimatedImage.AnimatedWebpImage(srcFile, context);
                    try {
                        if (animatedWebpImage.getFrameCount() > 1) {
                            encodeUnderSizeLimit(animatedWebpImage, destFile);
                            return true;
                        } else {
                            convertStaticImage(srcFile, destFile);
                        }
                    } finally {
                        animatedWebpImage.clear();
                    }
                } else {
                    convertStaticImage(srcFile, destFile);
                }
                break;
            }
            case PNG_A:
            case PNG: {
                boolean animatedPng = APNGParser.isAPNG(srcFile.getAbsolutePath());
                Logger.logInfo("Sticker: animatedPng:" + animatedPng);
                if (animatedPng) {
                    // Animated PNGs are decoded through ApngImage; this instance is not
                    // cleared afterwards.
                    encodeUnderSizeLimit(new AnimatedImage.ApngImage(srcFile), destFile);
                    return true;
                } else {
                    convertStaticImage(srcFile, destFile);
                }
                break;
            }
            // JPEG and any other sniffed type take the static path, which throws if BitmapFactory
            // cannot decode the file.
            default:
                convertStaticImage(srcFile, destFile);
                break;
        }
        return false;
    }
}
