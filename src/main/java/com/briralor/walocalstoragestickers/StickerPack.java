/*
 * Models one directory of sticker image files as a pack. The constructor keeps the files whose
 * extension is webp, png, gif or apng, and reads an optional JSON title and author from
 * stickers.info in the same directory. Identifiers are kept in the "ids" SharedPreferences and
 * change markers in "versions", both keyed by the directory's absolute path. Display names come
 * from the title, the storage location or the directory name. Animation checks call
 * StickerConverter on each file.
 */
package com.briralor.walocalstoragestickers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class StickerPack {

    final File directory;
    final File[] stickerFiles;
    /**
     * Holds the directory's time only when at least one sticker file was found; otherwise it is 0.
     */
    final long lastModified;
    /**
     * Stays null until isAnimated computes it, then caches the result for this object's lifetime.
     */
    private Boolean animated;
    String trayImageFile;
    boolean addedToWhatsApp;
    String title;
    String author;

    public StickerPack(File directory) {
        this.directory = directory;

        // Keeps only regular files whose extension from FileUtils.getExtension equals one of the
        // four strings exactly; subdirectories are skipped.
        File[] stickerFiles = directory.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (pathname.isFile()) {
                    final String ext = FileUtils.getExtension(pathname.getAbsolutePath());
                    if ("webp".equals(ext) || "png".equals(ext) || "gif".equals(ext) || "apng".equals(ext)) {
                        return true;
                    }
                }
                return false;
            }
        });
        PackInfo packInfo = null;
        // Metadata is read only when the pack has at least one sticker file.
        if (stickerFiles != null && stickerFiles.length > 0) {
            packInfo = readMetadata(directory);
            if (packInfo != null) {
                title = packInfo.title;
                author = packInfo.author;
            }
            lastModified = directory.lastModified();
        } else {
            lastModified = 0;
        }
        // A null listing, which happens when the path is not a directory or cannot be read, stays
        // null. Files are sorted by modification time only when metadata was parsed; otherwise
        // they keep listFiles order, which is unspecified.
        if (stickerFiles == null) {
            this.stickerFiles = null;
        } else if (packInfo != null) {
            ArrayList<File> files = new ArrayList<>(Arrays.asList(stickerFiles));
            FileUtils.sortByModified(files);
            this.stickerFiles = files.toArray(new File[0]);
        } else {
            this.stickerFiles = stickerFiles;
        }
    }

    static class PackInfo {
        final String title;
        final String author;

        PackInfo(String title, String author) {
            this.title = title;
            this.author = author;
        }
    }

    public static StickerPack findByIdentifier(Context context, String id) {
        final File directory = findDirectoryById(context, id);
        return directory == null ? null : new StickerPack(directory);
    }

    /**
     * Scans every stored entry and returns the first directory path whose saved identifier equals
     * id, or null when none matches.
     */
    public static File findDirectoryById(Context context, String id) {
        SharedPreferences preferences = context.getSharedPreferences("ids", Context.MODE_PRIVATE);

        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            if (entry.getValue().equals(id)) {
                return new File(entry.getKey());
            }
        }
        return null;
    }

    /**
     * A numeric directory name is formatted with the default locale's grouping, for example "1234"
     * becomes "1,234" in US English. Any other name is returned unchanged.
     */
    private String getFormattedDirName() {
        try {
            return NumberFormat.getInstance().format(Integer.parseInt(directory.getName()));
        } catch (Exception e) {
            return directory.getName();
        }
    }

    /**
     * Returns the later of the file's own time and the stored version; 0 is used when no version
     * is stored.
     */
    public static long getLastModifiedVersion(Context context, File file) {
        SharedPreferences preferences = context.getSharedPreferences("versions", Context.MODE_PRIVATE);
        return Math.max(file.lastModified(), preferences.getLong(file.getAbsolutePath(), 0));
    }

    /**
     * Any read or JSON failure leaves title null, so the method returns null. optString returns ""
     * for a missing key, so valid JSON without a title yields an empty title rather than null.
     */
    public static PackInfo readMetadata(File directory) {
        String title = null;
        String author = null;
        try {
            File file = new File(directory, "stickers.info");
            InputStream is = new FileInputStream(file);
            int size = is.available();

            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            String str = new String(buffer, "UTF-8");
            JSONObject jsonObject = new JSONObject(str);

            title = jsonObject.optString("title");
            author = jsonObject.optString("author");
        } catch (IOException | JSONException e) {
        }
        if (title == null) {
            return null;
        }
        return new PackInfo(title, author);
    }

    /**
     * The author key is left out when authorName is empty. Either failure returns false.
     */
    public static boolean writeMetadata(File directory, String packName, String authorName) {
        FileWriter fw = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("title", packName);
            if (!TextUtils.isEmpty(authorName)) {
                jsonObject.put("author", authorName);
            }
            fw = new FileWriter(new File(directory, "stickers.info"));
            fw.write(jsonObject.toString());
            fw.flush();
            fw.close();
            return true;
        } catch (IOException e) {
            FileUtils.closeQuietly(fw);
        } catch (JSONException e) {
        }
        return false;
    }

    /**
     * When the title already starts with the localized pack word, compared case-insensitively, the
     * title is used as is, so the prefix is not doubled.
     */
    public String getPackName(Context context) {
        if (TextUtils.isEmpty(title)) {
            if (isInAppStorage(context)) {
                return context.getString(R.string.sticker_pack_name, getFormattedDirName());
            } else {
                return context.getString(R.string.sticker_pack);
            }
        } else {
            String lc = context.getString(R.string.sticker_pack).toLowerCase();
            if (title.toLowerCase().startsWith(lc)) {
                return title;
            } else {
                return context.getString(R.string.sticker_pack_name, title);
            }
        }
    }

    /**
     * The identifier is created lazily from the md5 of the path, falling back to a random UUID
     * when md5 is empty. It is then stored so that later calls and findDirectoryById see the same
     * value.
     */
    public String getIdentifier(Context context) {
        SharedPreferences ids = context.getSharedPreferences("ids", Context.MODE_PRIVATE);
        String id = ids.getString(directory.getAbsolutePath(), null);
        if (id == null) {
            id = FileUtils.md5(directory.getAbsolutePath());
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
            }
            ids.edit().putString(directory.getAbsolutePath(), id).apply();
        }
        return id;
    }

    /**
     * The md5 of the sticker files is cached after the first success. After an IOException it
     * stays empty and is computed again on the next call.
     */
    String getTrayImageFile() {
        if (isEmpty()) {
            return null;
        }
        if (TextUtils.isEmpty(trayImageFile)) {
            try {
                trayImageFile = FileUtils.md5Files(stickerFiles);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return trayImageFile;
    }

    public int getStickerCount() {
        if (stickerFiles == null) {
            return 0;
        }
        return stickerFiles.length;
    }

    /**
     * There is no bounds check, so index must be below getStickerCount().
     */
    public String getStickerPath(int index) {
        return stickerFiles[index].getAbsolutePath();
    }

    public String getDisplayName(Context context) {
        if (TextUtils.isEmpty(title)) {
            if (isInAppStorage(context)) {
                return context.getString(R.string.sticker_pack_name, getFormattedDirName());
            } else if (Environment.getExternalStorageDirectory().equals(directory)) {
                return context.getString(R.string.external_storage_name);
            } else {
                return directory.getName();
            }
        } else {
            return title;
        }
    }

    /**
     * The result is cached for the object's lifetime; an empty pack is never animated. Every
     * sticker must be animated for the pack to count as animated.
     */
    boolean isAnimated(Context context) {
        if (isEmpty()) {
            return false;
        }
        if (animated == null) {
            animated = true;
            for (File stickerFile : stickerFiles) {
                if (!StickerConverter.isAnimatedImage(context, stickerFile)) {
                    animated = false;
                    break;
                }
            }
        }
        return animated;
    }

    /**
     * Compares each file with the first one; the first file is compared with itself without
     * effect. Unlike isAnimated, every call reads all the files again.
     */
    boolean hasMixedAnimationState(Context context) {
        if (getStickerCount() <= 1) {
            return false;
        }
        boolean animated = StickerConverter.isAnimatedImage(context, stickerFiles[0]);
        for (File stickerFile : stickerFiles) {
            if (animated != StickerConverter.isAnimatedImage(context, stickerFile)) {
                return true;
            }
        }
        return false;
    }

    boolean isEmpty() {
        return stickerFiles == null || stickerFiles.length == 0;
    }

    /**
     * Uses a plain string prefix match on the absolute paths.
     */
    boolean isInAppStorage(Context context) {
        return directory.getAbsolutePath().startsWith(context.getFilesDir().getAbsolutePath());
    }

    public String getStoredIdentifier(Context context) {
        SharedPreferences ids = context.getSharedPreferences("ids", Context.MODE_PRIVATE);
        return ids.getString(directory.getAbsolutePath(), null);
    }

    /**
     * The version is the latest time among the directory, every sticker file and stickers.info. A
     * missing stickers.info reports 0, so it never raises the maximum. The value is written only
     * when it differs from the stored one.
     */
    public void saveVersion(Context context) {
        if (stickerFiles != null) {
            long version = directory.lastModified();
            for (File file : stickerFiles) {
                version = Math.max(version, file.lastModified());
            }
            version = Math.max(version, new File(directory, "stickers.info").lastModified());
            SharedPreferences versions = context.getSharedPreferences("versions", Context.MODE_PRIVATE);
            if (versions.getLong(directory.getAbsolutePath(), 0) != version) {
                versions.edit().putLong(directory.getAbsolutePath(), version).apply();
            }
        }
    }
}
