/*
 * Gives APNG, GIF and animated WebP files one frame-stepping interface, so callers can walk frames
 * without knowing the format. A caller resets with start, moves forward with advance, then reads
 * the current bitmap with getFrame and its display time with getFrameDuration; stop releases
 * decoder state. ApngImage keeps its own index and a duration table read at construction. GifImage
 * and AnimatedWebpImage each build a Glide GifDecoder, and GlideDecoderImage forwards every call
 * to it.
 */
package com.briralor.walocalstoragestickers;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.integration.webp.WebpImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.integration.webp.decoder.WebpDecoder;
import com.bumptech.glide.integration.webp.decoder.WebpFrameCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;
import com.github.penfeizhou.animation.apng.decode.APNGDecoder;
import com.github.penfeizhou.animation.loader.FileLoader;

public interface AnimatedImage {
    Bitmap getFrame();

    void start();

    int getWidth();

    int getHeight();

    int getFrameCount();

    void stop();

    int getCurrentFrameIndex();

    void advance();

    int getFrameDuration();

    /**
     * The index starts at -1 and start puts it back there, so advance must run once before
     * getFrame or getFrameDuration can reach frame 0; after three advances on a four-frame file,
     * index is 2 and getFrameDuration reads durations[2].
     */
    class ApngImage implements AnimatedImage {
        final APNGDecoder image;
        // The decoder forgets its frames after each frame bitmap, so count and durations are kept.
        final int[] durations;
        int index = -1;

        /**
         * Every frame's duration is read once here, so construction walks all frames but later
         * duration lookups are plain array reads.
         */
        ApngImage(File file) {
            image = new APNGDecoder(new FileLoader(file.getAbsolutePath()), null);
            image.getBounds();
            durations = new int[image.getFrameCount()];
            for (int i = 0; i < durations.length; i++) {
                durations[i] = image.getFrame(i).frameDuration;
            }
        }

        @Override
        public int getFrameCount() {
            return durations.length;
        }

        @Override
        public Bitmap getFrame() {
            try {
                return image.getFrameBitmap(index);
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        public void start() {
            index = -1;
        }

        @Override
        public int getWidth() {
            return image.getBounds().width();
        }

        @Override
        public int getHeight() {
            return image.getBounds().height();
        }

        @Override
        public void stop() {
            image.stop();
        }

        @Override
        public int getCurrentFrameIndex() {
            return index;
        }

        @Override
        public void advance() {
            index++;
        }

        @Override
        public int getFrameDuration() {
            // Valid only while 0 <= index < durations.length; at -1 or past the last frame the
            // array access throws.
            return durations[index];
        }
    }

    /** Frames from one of Glide's decoders, which GIF and animated WebP share. */
    abstract class GlideDecoderImage implements AnimatedImage {
        /**
         * Assigned by the subclass constructor; every method below dereferences it, so it must be
         * set before any call.
         */
        GifDecoder decoder;

        @Override
        public int getFrameCount() {
            return decoder.getFrameCount();
        }

        @Override
        public Bitmap getFrame() {
            return decoder.getNextFrame();
        }

        @Override
        public void start() {
            decoder.resetFrameIndex();
        }

        @Override
        public int getWidth() {
            return decoder.getWidth();
        }

        @Override
        public int getHeight() {
            return decoder.getHeight();
        }

        @Override
        public void stop() {
            decoder.clear();
        }

        public void clear() {
            decoder.clear();
        }

        @Override
        public int getCurrentFrameIndex() {
            return decoder.getCurrentFrameIndex();
        }

        @Override
        public void advance() {
            decoder.advance();
        }

        @Override
        public int getFrameDuration() {
            return decoder.getNextDelay();
        }
    }

    class GifImage extends GlideDecoderImage {
        /**
         * Decodes the whole file up front, passing its length cast to int as the size hint;
         * bitmaps come from Glide's shared pools through the provider.
         */
        GifImage(File file, Context context) throws FileNotFoundException {
            GifBitmapProvider provider = new GifBitmapProvider(Glide.get(context).getBitmapPool(), Glide.get(context).getArrayPool());
            decoder = new StandardGifDecoder(provider);
            FileInputStream is = new FileInputStream(file);
            decoder.read(is, (int) file.length());
            FileUtils.closeQuietly(is);
        }
    }

    class AnimatedWebpImage extends GlideDecoderImage {
        /**
         * Loads every byte into memory, because the WebP decoder works from a byte array and
         * buffer; a null read is reported as FileNotFoundException. Sample size 1 keeps full
         * resolution, and the ALL strategy caches every decoded frame.
         */
        AnimatedWebpImage(File file, Context context) throws FileNotFoundException {
            GifBitmapProvider provider = new GifBitmapProvider(Glide.get(context).getBitmapPool(), Glide.get(context).getArrayPool());
            FileInputStream is = new FileInputStream(file);
            byte[] bytes = FileUtils.readBytes(is);
            FileUtils.closeQuietly(is);
            if (bytes == null) {
                throw new FileNotFoundException();
            }
            ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
            WebpImage webpImage = WebpImage.create(bytes);
            decoder = new WebpDecoder(provider, webpImage, byteBuffer, 1, WebpFrameCacheStrategy.ALL);
        }
    }
}
