/*
 * Plays the device under Robolectric for EditStickerPackActivityTest and StartApp. setUp must run
 * first: it routes AsyncTask work to a paused executor, grants storage access, registers
 * MediaStoreStandIn as the media provider and resets WhatsAppStandIn. After that, settle decides
 * when background work and the main looper run. The other helpers write images and folder trees to
 * storage, read the visible view tree as texts or find a view by label, and save a picture of an
 * activity.
 */
package com.briralor.walocalstoragestickers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import standin.MediaStoreStandIn;
import standin.WhatsAppStandIn;
import util.PermissionDialog;

/** Plays the device's part for the tests and the start: storage, stand-ins, background work. */
final class Device {
    /**
     * Holds AsyncTask work until settle runs it; every setUp replaces it.
     */
    private static PausedExecutorService tasks;

    private Device() {
    }

    /**
     * The fourth setInstalled argument is true here; StartApp installs again with false for
     * -Dwhatsapp=old.
     */
    static Application setUp(boolean whatsApp) {
        tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PermissionDialog.PERMISSION);
        // Registered under the media authority, so the app's MediaStore queries reach
        // MediaStoreStandIn.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        WhatsAppStandIn.reset();
        WhatsAppStandIn.setInstalled(app, WhatsAppStandIn.CONSUMER, whatsApp, true);
        return app;
    }

    /** Runs the app's background tasks and the main looper until both stay quiet. */
    static void settle() {
        // Stops after 10 rounds in a row without work, or after 3000 rounds in all, so a task that
        // keeps posting work cannot hang the test.
        for (int quiet = 0, round = 0; quiet < 10 && round < 3000; round++) {
            // A round counts as work when any queued task ran or when the main looper still had
            // messages before it was idled.
            boolean worked = tasks.runAll() > 0 || !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            if (worked) {
                quiet = 0;
            } else {
                quiet++;
                // The sleep gives threads outside the paused executor time to post their results
                // before the next check. An interrupt is kept on the thread rather than dropped.
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    static File image(File dir, String name, int color) throws IOException {
        dir.mkdirs();
        // A 64 by 64 PNG of one solid colour, so pictures of different colours have different
        // bytes.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Copies a test image of src/test/resources/images into dir. */
    static File copyImage(String name, File dir) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        // The source path is resolved against the working directory; Files.copy throws when the
        // target file already exists.
        Files.copy(Paths.get("src/test/resources/images", name), file.toPath());
        return file;
    }

    static void copyTree(File from, File to) throws IOException {
        if (from.isDirectory()) {
            to.mkdirs();
            // Copies depth first: existing directories are reused, but an existing target file
            // makes Files.copy throw.
            for (File child : from.listFiles()) {
                copyTree(child, new File(to, child.getName()));
            }
        } else {
            Files.copy(from.toPath(), to.toPath());
        }
    }

    /** The texts shown on screen, top to bottom as laid out. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view and all its children are left out, and a TextView with empty text adds
        // nothing. List indices in the tests therefore count only visible, non-empty texts.
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The shown view whose text or description is the label. */
    static View find(View view, String label) {
        if (!view.isShown()) {
            return null;
        }
        // && binds before ||, so a TextView matches on its text and any view matches on its
        // content description; the first match in depth-first order wins.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())
                || label.contentEquals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void picture(Activity activity, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Draws at the decor view's current size, so the activity must already be laid out; a
        // width or height of zero makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
