/*
 * Finds sticker packs by walking directories and treating each one that StickerPack finds
 * non-empty as a pack. loadInternalPacks covers only the app's "Stickers" folder. loadAllPacks
 * reports those packs first, then scans fixed external-storage folders and top-level folders,
 * passing each new pack to an optional listener as it is found. Numbers for new internal pack
 * folders are kept in the "prefs" shared preferences under "pack_index".
 */
package com.briralor.walocalstoragestickers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class StickerScanner {

    interface OnPacksFoundListener {
        void onPacksFound(List<StickerPack> packs);
    }

    static List<StickerPack> loadInternalPacks(final Context context) {
        List<StickerPack> result = new ArrayList<StickerPack>();
        File stickersDir = new File(context.getFilesDir(), "Stickers");
        scanDirectory(stickersDir, true, result, null);
        sortPacks(context, result);
        return result;
    }

    /**
     * The listener first receives the whole sorted internal list, then one single-item list for
     * each external pack found. The returned list holds the sorted internal packs followed by the
     * external ones in scan order.
     */
    static List<StickerPack> loadAllPacks(final Context context, OnPacksFoundListener listener) {
        long start = System.currentTimeMillis();
        List<StickerPack> result = new ArrayList<StickerPack>();
        scanDirectory(new File(context.getFilesDir(), "Stickers"), true, result, null);
        sortPacks(context, result);
        if (listener != null) {
            listener.onPacksFound(result);
        }
        List<StickerPack> packs = new ArrayList<StickerPack>();
        scanDirectory(new File(Environment.getExternalStorageDirectory(), "Download"), true, packs, listener);
        // The storage root is scanned non-recursively, so only files directly inside it form a
        // pack; its subfolders are handled by the filter below.
        scanDirectory(Environment.getExternalStorageDirectory(), false, packs, listener);
        scanDirectory(new File(Environment.getExternalStorageDirectory(), "Pictures"), true, packs, listener);
        scanDirectory(new File(Environment.getExternalStorageDirectory(), "bluetooth"), true, packs, listener);
        scanDirectory(new File(Environment.getExternalStorageDirectory(), "beam"), true, packs, listener);
        scanDirectory(new File(Environment.getExternalStorageDirectory(), "bitstrips"), true, packs, listener);
        // The filter only visits entries and always returns false, so the returned array is
        // ignored. Folders already scanned above are skipped so their packs are not added twice.
        // Any other top-level folder is searched recursively only if its lowercased name contains
        // "stickers", as "MyStickers" does; otherwise only its own files count.
        Environment.getExternalStorageDirectory().listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file.isDirectory() && !"bluetooth".equals(file.getName()) && !"beam".equals(file.getName())
                        && !"bitstrips".equals(file.getName())
                        && !"Download".equals(file.getName())
                        && !"Pictures".equals(file.getName())) {
                    boolean all = file.getName().toLowerCase().contains("stickers");
                    scanDirectory(file, all, packs, listener);
                }
                return false;
            }
        });
        result.addAll(packs);

        Logger.logInfo("loaded " + result.size() + " sticker packs" + " in " +
                (System.currentTimeMillis() - start) + "ms");

        return result;
    }

    private static void scanDirectory(final File directory, final boolean recursive, final List<StickerPack> result,
                                      OnPacksFoundListener listener) {
        // The interrupt check lets AsyncTask.cancel(true) end the recursive walk early, and packs
        // already added stay in the list.
        if (Thread.currentThread().isInterrupted()) {
            return;
        }
        StickerPack pack = new StickerPack(directory);
        if (!pack.isEmpty()) {
            result.add(pack);
            if (listener != null) {
                listener.onPacksFound(Collections.singletonList(pack));
            }
        }
        if (recursive) {
            // The filter recurses as a side effect and returns false, so no array is built.
            // Folders named "screenshots" in any letter case are skipped, and every other
            // subdirectory is followed to any depth.
            directory.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    if (file.isDirectory() && !"screenshots".equalsIgnoreCase(file.getName())) {
                        scanDirectory(file, recursive, result, listener);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Packs under the app's files directory come first, ordered newest lastModified first.
     * External packs keep their existing relative order behind them. The list is reordered in
     * place.
     */
    static void sortPacks(Context context, List<StickerPack> packs) {
        final String appIndicatorPrefix = context.getFilesDir().getAbsolutePath();
        List<StickerPack> appPacks = new ArrayList<StickerPack>();
        List<StickerPack> externalPacks = new ArrayList<StickerPack>();
        for (StickerPack sp : packs) {
            if (sp.directory.getAbsolutePath().startsWith(appIndicatorPrefix)) {
                appPacks.add(sp);
            } else {
                externalPacks.add(sp);
            }
        }
        Collections.sort(appPacks, new Comparator<StickerPack>() {
            @Override
            public int compare(StickerPack lhs, StickerPack rhs) {
                return Long.compare(rhs.lastModified, lhs.lastModified);
            }
        });
        packs.clear();
        packs.addAll(appPacks);
        packs.addAll(externalPacks);
    }

    static int countStickers(List<StickerPack> packs) {
        if (packs == null) {
            return 0;
        }
        int n = 0;
        for (StickerPack p : packs) {
            n += p.getStickerCount();
        }
        return n;
    }

    static void savePackIndex(Context context, int packIndex) {
        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        prefs.edit().putInt("pack_index", packIndex).apply();
    }

    /**
     * Starts from the saved index, or 1 if none is saved, and returns the first number whose
     * folder under "Stickers" does not exist. For example, with folders 1 and 2 present and a
     * saved index of 1, it returns 3. The search stops at 5000 even if that folder exists, and the
     * found index is not saved here.
     */
    static int nextPackIndex(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        File baseDir = new File(context.getFilesDir(), "Stickers");
        int packIndex = prefs.getInt("pack_index", 1);
        while (packIndex < 5000) {
            File defaultDir = new File(baseDir, Integer.toString(packIndex));
            if (!defaultDir.exists()) {
                break;
            }
            packIndex++;
        }
        return packIndex;
    }
}
