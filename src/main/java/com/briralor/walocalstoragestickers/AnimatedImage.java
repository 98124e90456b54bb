package com.briralor.walocalstoragestickers;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.integration.webp.WebpImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.nio.ByteBuffer;

import t0.j_2;
import t0.p_2;

public interface AnimatedImage {
    Bitmap getFrame();

    void start();

    int getWidth();

    int getHeight();

    int getFrameCount();

    void stop();

    class NativeWebpImage implements AnimatedImage {
        final t1.b_2 image;

        NativeWebpImage(File file) {
            image = new t1.b_2(file.getAbsolutePath());
        }

        @Override
        public int getFrameCount() {
            return image.U();
        }

        @Override
        public Bitmap getFrame() {
            return image.X();
        }

        @Override
        public void start() {
            image.T();
        }

        @Override
        public int getWidth() {
            return image.t();
        }

        @Override
        public int getHeight() {
            return image.W();
        }

        @Override
        public void stop() {
            image.Y();
        }
    }

    class GifImage implements AnimatedImage {
        final s0.e_2 decoder;

        GifImage(File file, Context context) throws FileNotFoundException {
            h1.b_2 provider = new h1.b_2(com.bumptech.glide.c_2.c(context).f(), com.bumptech.glide.c_2.c(context).e());
            decoder = new s0.e_2(provider);
            FileInputStream is = new FileInputStream(file);
            decoder.q(is, (int) file.length());
            FileUtils.closeQuietly(is);
        }

        @Override
        public int getFrameCount() {
            return decoder.a();
        }

        @Override
        public Bitmap getFrame() {
            return decoder.b();
        }

        @Override
        public void start() {
            decoder.c();
        }

        @Override
        public int getWidth() {
            return decoder.d();
        }

        @Override
        public int getHeight() {
            return decoder.e();
        }

        @Override
        public void stop() {
            decoder.f();
        }

        public void clear() {
            decoder.clear();
        }
    }

    class AnimatedWebpImage implements AnimatedImage {
        final j_2 drawable;

        AnimatedWebpImage(File file, Context context) throws FileNotFoundException {
            h1.b_2 provider = new h1.b_2(com.bumptech.glide.c_2.c(context).f(), com.bumptech.glide.c_2.c(context).e());
            FileInputStream is = new FileInputStream(file);
            byte[] bytes = FileUtils.readBytes(is);
            if (bytes == null) {
                throw new FileNotFoundException();
            }
            ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
            WebpImage webpImage = WebpImage.create(bytes);
            drawable = new j_2(provider, webpImage, byteBuffer, 1, p_2.c);
            FileUtils.closeQuietly(is);
        }

        @Override
        public int getFrameCount() {
            return drawable.a();
        }

        @Override
        public Bitmap getFrame() {
            return drawable.b();
        }

        @Override
        public void start() {
            drawable.c();
        }

        @Override
        public int getWidth() {
            return drawable.d();
        }

        @Override
        public int getHeight() {
            return drawable.e();
        }

        @Override
        public void stop() {
            drawable.f();
        }

        public void clear() {
            drawable.clear();
        }
    }
}
