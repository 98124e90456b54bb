/*
 * Serves sticker packs from local storage to other apps through a content provider: pack metadata
 * and sticker lists come back as cursors, and icons, sticker images and a shared zip come back as
 * file descriptors. A client must query a pack's metadata or sticker list before opening its
 * sticker files, because those queries fill two in-memory maps. One map goes from file name to a
 * random UUID, which sticker lists expose in place of real names; the other goes from pack
 * identifier to an animated flag, which openStickerFile requires. Opened stickers are converted
 * into size-limited WebP copies in the cache directory, and most failures are answered with a
 * placeholder image instead of an error.
 */
package com.briralor.walocalstoragestickers;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.briralor.libwebp.WebP;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import androidx.core.util.Preconditions;

public class StickerProvider extends ContentProvider {

    static final String AUTHORITY = "com.briralor.walocalstoragestickers.provider";
    private static final String METADATA = "metadata";
    private static final String STICKERS = "stickers";
    private static final String STICKERS_ASSET = "stickers_asset";
    private static final String STICKER_PACK_ICON_NAME = "icon";
    private static final String SHARE_PACK = "share_pack";
    private static final String MASK = "*";

    private static final int PACKS = 1;
    private static final int STICKERS_PACK = 2;
    private static final int STICKER_PACK_ICON = 3;
    private static final int OPEN_FILE = 4;
    private static final int SHARE_PACK_CODE = 5;
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static final String[] packColumns;
    private static final String[] stickerColumns;
    private static final String[] fileColumns;

    static {
        uriMatcher.addURI(AUTHORITY, METADATA + "/" + MASK, PACKS);
        uriMatcher.addURI(AUTHORITY, STICKERS + "/" + MASK, STICKERS_PACK);
        // This pattern is registered before the two-wildcard pattern below; UriMatcher takes the
        // first child that fits, so a final segment of icon yields STICKER_PACK_ICON rather than
        // OPEN_FILE.
        uriMatcher.addURI(AUTHORITY, STICKERS_ASSET + "/" + MASK + "/" + STICKER_PACK_ICON_NAME, STICKER_PACK_ICON);
        uriMatcher.addURI(AUTHORITY, STICKERS_ASSET + "/" + MASK + "/" + MASK, OPEN_FILE);
        uriMatcher.addURI(AUTHORITY, SHARE_PACK, SHARE_PACK_CODE);

        // Column order matters, because queryPackCursor and queryStickerCursor add row values by
        // position in this same order.
        packColumns = new String[]{"sticker_pack_identifier", "sticker_pack_name", "sticker_pack_publisher", "sticker_pack_icon", "android_play_store_link", "image_data_version", "animated_sticker_pack"};
        stickerColumns = new String[]{"sticker_file_name", "sticker_emoji"};
        // Share queries describe the zip as an openable file, with a display name and a byte size.
        fileColumns = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
    }

    /**
     * Maps a sticker file name to the UUID handed out in sticker lists; it is keyed by file name
     * alone and lives only in this provider instance, so ids from an earlier process don't
     * resolve.
     */
    private final Map<String, String> uuidByName = new ConcurrentHashMap<>();
    /**
     * Maps a pack identifier to its animated flag; both queries record it, and openStickerFile
     * throws if its pack has no entry yet.
     */
    private final Map<String, Boolean> animatedPacks = new ConcurrentHashMap<>();

    /**
     * Returns the same UUID for a name on every later call in this instance, so repeated sticker
     * queries keep stable URIs.
     */
    private String uuidFor(String name) {
        String s = uuidByName.get(name);
        if (s == null) {
            s = UUID.randomUUID().toString();
            uuidByName.put(name, s);
        }
        return s;
    }

    /**
     * Builds a 96x96 PNG from the placeholder drawable the first time and reuses the cached file
     * afterwards; returns null when there is no context.
     */
    private File getInvalidIconFile() throws FileNotFoundException {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        File iconInvalidFile = new File(context.getCacheDir(), "icon_invalid.png");
        if (iconInvalidFile.exists()) {
            return iconInvalidFile;
        } else {
            Bitmap src = Bitmap.createScaledBitmap(
                    BitmapFactory.decodeResource(getContext().getResources(), R.drawable.sticker_placeholder),
                    96,
                    96,
                    true);
            FileOutputStream out = new FileOutputStream(iconInvalidFile);
            src.compress(Bitmap.CompressFormat.PNG, 100, out);
            src.recycle();
            FileUtils.closeQuietly(out);
        }
        return iconInvalidFile;
    }

    /**
     * Copies the matching placeholder asset into the cache once; a failure to read the asset or
     * write the copy is reported as FileNotFoundException.
     */
    private File getPlaceholderFile(boolean animated) throws FileNotFoundException {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        File placeholder = new File(context.getCacheDir(),
                placeholderFileName(animated));
        if (placeholder.exists()) {
            return placeholder;
        } else {
            final AssetManager assetManager = context.getAssets();
            try {
                final InputStream in = assetManager.open(placeholderFileName(animated));
                try (final FileOutputStream out = new FileOutputStream(placeholder)) {
                    FileUtils.copy(in, out);
                } finally {
                    FileUtils.closeQuietly(in);
                }
            } catch (IOException ignored) {
                throw new FileNotFoundException();
            }
        }
        return placeholder;
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved before the check.
     * The trailing separator stops a sibling such as cache2 from passing as inside cache, and any
     * IOException counts as outside.
     */
    private static boolean isInsideDirectory(File directory, File file) {
        try {
            final String base = directory.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private String placeholderFileName(boolean animated) {
        if (animated) {
            return "sticker_placeholder_animated.webp";
        } else {
            return "sticker_placeholder.webp";
        }
    }

    /**
     * Searches the map values one by one and returns null for ids never issued here, such as the
     * invalid padding rows from queryStickerCursor.
     */
    private String nameForUuid(final String uuid) {
        for (Map.Entry<String, String> entry : uuidByName.entrySet()) {
            if (entry.getValue().equals(uuid)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Builds a content URI with path share_pack and the pack name as the name query parameter,
     * which queryShareCursor turns into the display name.
     */
    public static Uri getShareUri(String packName) {
        return new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(AUTHORITY)
                .appendPath(SHARE_PACK)
                .appendQueryParameter("name", packName)
                .build();
    }

    /**
     * Translates ContentResolver mode strings into ParcelFileDescriptor flags; for example, wa
     * gives write-only, create and append, and an unknown mode such as x throws
     * IllegalArgumentException.
     */
    private static int toOpenMode(String mode) {
        if ("r".equals(mode)) {
            return ParcelFileDescriptor.MODE_READ_ONLY;
        } else if ("w".equals(mode) || "wt".equals(mode)) {
            return ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE
                    | ParcelFileDescriptor.MODE_TRUNCATE;
        } else if ("wa".equals(mode)) {
            return ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE
                    | ParcelFileDescriptor.MODE_APPEND;
        } else if ("rw".equals(mode)) {
            return ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE;
        } else if ("rwt".equals(mode)) {
            return ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE
                    | ParcelFileDescriptor.MODE_TRUNCATE;
        }
        throw new IllegalArgumentException("Invalid mode: " + mode);
    }

    /**
     * Serves a pack icon made from the pack's first sticker; a short URI, unknown pack, empty pack
     * or undecodable image yields the placeholder icon instead.
     */
    private ParcelFileDescriptor openPackIcon(Uri uri, String mode) throws FileNotFoundException {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        final List<String> pathSegments = uri.getPathSegments();
        if (pathSegments.size() < 2) {
            return ParcelFileDescriptor.open(getInvalidIconFile(), toOpenMode(mode));
        }
        // The pack identifier is the segment before icon, so stickers_asset/p1/icon gives p1.
        final String packIdentifier = pathSegments.get(pathSegments.size() - 2);
        final StickerPack stickerPack = StickerPack.findByIdentifier(context, packIdentifier);
        if (stickerPack == null) {
            return ParcelFileDescriptor.open(getInvalidIconFile(), toOpenMode(mode));
        }
        final File[] stickerFiles = stickerPack.stickerFiles;
        if (stickerFiles == null || stickerFiles.length == 0) {
            return ParcelFileDescriptor.open(getInvalidIconFile(), toOpenMode(mode));
        }
        final File stickerFile = stickerFiles[0];
        // The cache name combines the pack and the sticker file name, so each pack keeps its own
        // icon; an existing file is returned as is, without being rebuilt.
        File pngFile = new File(getContext().getCacheDir(), "icon" + packIdentifier + "_" + stickerFile.getName() + ".png");
        // Rejects a composed name that resolves outside the cache directory, for example an
        // identifier carrying ../ segments.
        if (!isInsideDirectory(getContext().getCacheDir(), pngFile)) {
            return ParcelFileDescriptor.open(getInvalidIconFile(), toOpenMode(mode));
        }
        if (!pngFile.exists()) {
            Bitmap src = BitmapFactory.decodeFile(stickerFile.getAbsolutePath());
            if (src == null) {
                return ParcelFileDescriptor.open(getInvalidIconFile(), toOpenMode(mode));
            }
            // The source is scaled to exactly 96x96 whatever its aspect ratio.
            src = Bitmap.createScaledBitmap(src, 96, 96, true);
            // a white top-left pixel means a white background, which is made transparent
            if (src.getPixel(0, 0) == 0xFFFFFFFF) {
                Bitmap transparent = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(transparent);
                c.drawBitmap(src, new Rect(0, 0, 96, 96), new Rect(0, 0, 96, 96), new Paint());
                WebP.makeTransparent(transparent);
                src = transparent;
            }
            FileOutputStream out = new FileOutputStream(pngFile);
            src.compress(Bitmap.CompressFormat.PNG, 100, out);
            // The bitmap is recycled right after compression, since only the written file is
            // served.
            src.recycle();
            FileUtils.closeQuietly(out);
        }
        return ParcelFileDescriptor.open(pngFile, toOpenMode(mode));
    }

    /**
     * Resolves the UUID in the URI back to a file name, converts the sticker into a cached WebP
     * under a size limit and returns that copy; conversion problems fall back to a placeholder.
     */
    private ParcelFileDescriptor openStickerFile(Uri uri, String mode) throws FileNotFoundException {
        Context context = getContext();
        if (context == null) {
            Logger.logError("open-file no context");
            return null;
        }
        final List<String> pathSegments = uri.getPathSegments();
        if (pathSegments.size() < 2) {
            Logger.logError("open-file invalid uri");
            return ParcelFileDescriptor.open(getPlaceholderFile(false), toOpenMode(mode));
        }
        // The segment before the UUID names the pack.
        final String packIdentifier = pathSegments.get(pathSegments.size() - 2);
        final String stickerFileName = nameForUuid(uri.getLastPathSegment());
        // Throws NullPointerException unless a pack or sticker query for this pack ran earlier in
        // this instance; the check comes before the null-name test, so it applies to padding rows
        // too.
        final boolean animated = Preconditions.checkNotNull(animatedPacks.get(packIdentifier));
        if (stickerFileName == null) {
            Logger.logError("open-file sticker file name is null");
            return ParcelFileDescriptor.open(getPlaceholderFile(animated), toOpenMode(mode));
        }
        // The cache name is keyed by pack, file name and animation, so pack p1, file a.png and an
        // animated pack give p1_a.png_animated.webp.
        File cachedStickerFile = new File(context.getCacheDir(),
                packIdentifier + "_" + stickerFileName + (animated ? "_animated" : "") + ".webp");
        if (!isInsideDirectory(context.getCacheDir(), cachedStickerFile)) {
            Logger.logError("open-file invalid sticker path");
            return ParcelFileDescriptor.open(getPlaceholderFile(animated), toOpenMode(mode));
        }
        // The limits are 512000 bytes for animated stickers and 102400 bytes for static ones; a
        // cached copy over the limit is treated as missing and rebuilt.
        final int sizeLimit = animated ? 500 * 1024 : 100 * 1024;
        if (!cachedStickerFile.exists() || cachedStickerFile.length() > sizeLimit) {
            final File stickerPack = StickerPack.findDirectoryById(context, packIdentifier);
            if (stickerPack == null) {
                Logger.logError("open-file " + stickerFileName + " cannot get sticker folder");
                return ParcelFileDescriptor.open(getPlaceholderFile(animated), toOpenMode(mode));
            }
            final File stickerFile = new File(stickerPack, stickerFileName);
            if (!stickerFile.exists()) {
                Logger.logError("open-file " + stickerFileName + " doesn't exist");
                return ParcelFileDescriptor.open(getPlaceholderFile(animated), toOpenMode(mode));
            }
            try {
                // For an animated pack, convertToSticker returns false when the source can't
                // become an animated sticker; any cache file it left is then deleted and the
                // placeholder is served.
                if (animated) {
                    if (!StickerConverter.convertToSticker(context, stickerFile, cachedStickerFile)) {
                        Logger.logError("open-file " + stickerFileName + " non animated sticker in animated pack, deleted:" + cachedStickerFile.delete());
                        return ParcelFileDescriptor.open(getPlaceholderFile(animated), toOpenMode(mode));
                    }
                } else {
                    StickerConverter.convertStaticImage(stickerFile, cachedStickerFile);
                }
                Logger.logInfo("open-file " + stickerFileName + " create from " + stickerFile);
            } catch (IOException e) {
                Logger.logError("open-file " + stickerFileName + " io exception creating sticker file");
                return ParcelFileDescriptor.open(getPlaceholderFile(animated), toOpenMode(mode));
            }
        }
        // This second check covers a conversion that produced nothing or an oversized file, such
        // as a static result of 120000 bytes. The placeholder asset is then copied over the cache
        // file, so later opens reuse it while it stays within the limit.
        if (!cachedStickerFile.exists() || cachedStickerFile.length() > sizeLimit) {
            Logger.logError("open-file " + stickerFileName + " use placeholder");
            final AssetManager assetManager = context.getAssets();
            try {
                final InputStream in = assetManager.open(placeholderFileName(animated));
                try (final FileOutputStream out = new FileOutputStream(cachedStickerFile)) {
                    FileUtils.copy(in, out);
                } finally {
                    FileUtils.closeQuietly(in);
                }
            } catch (IOException ignored) {
                throw new FileNotFoundException();
            }
        }
        Logger.logInfo("open-file " + stickerFileName + " cached-exists:" + cachedStickerFile.exists() + " cached-length:" + cachedStickerFile.length());
        return ParcelFileDescriptor.open(cachedStickerFile, toOpenMode(mode));
    }

    /**
     * Returns a one-row cursor for the zip: its name is the pack name, or the localized default
     * when the name is empty, plus .zip. Its size is the length of stickers.zip in the files
     * directory, which File.length reports as 0 when the file is absent.
     */
    private Cursor queryShareCursor(String name) {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        final MatrixCursor cursor = new MatrixCursor(fileColumns);
        final File stickersZip = new File(context.getFilesDir(), "stickers.zip");
        final MatrixCursor.RowBuilder builder = cursor.newRow();
        builder.add((TextUtils.isEmpty(name) ? getContext().getString(R.string.sticker_pack) : name) + ".zip");
        builder.add(stickersZip.length());
        return cursor;
    }

    /**
     * Returns null for an unknown pack. Only the file-name column is filled, so the emoji column
     * stays null; 2 files give 2 ids plus one invalid row, and 40 files give 30 ids.
     */
    private Cursor queryStickerCursor(final String packIdentifier) {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        final MatrixCursor cursor = new MatrixCursor(stickerColumns);
        final StickerPack stickerPack = StickerPack.findByIdentifier(getContext(), packIdentifier);
        if (stickerPack == null) {
            return null;
        }
        // Recording the flag here is what lets openStickerFile proceed for this pack.
        animatedPacks.put(stickerPack.getIdentifier(context), stickerPack.isAnimated(context));
        int size = 0;
        if (stickerPack.stickerFiles != null) {
            // at most 30 stickers are listed
            for (final File stickerFile : stickerPack.stickerFiles) {
                cursor.newRow().add(uuidFor(stickerFile.getName()));
                if (++size >= 30) {
                    break;
                }
            }
        }
        // pad the list with placeholder rows up to three entries
        for (int i = size; i < 3; ++i) {
            cursor.newRow().add("invalid");
        }
        return cursor;
    }

    /**
     * Builds the single metadata row for a pack directory, using Stickers and You as defaults for
     * an empty title and author; returns null if the directory is missing.
     */
    private Cursor queryPackCursor(final String packIdentifier) {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        final File folder = StickerPack.findDirectoryById(context, packIdentifier);
        if (folder != null && folder.exists()) {
            final StickerPack pack = new StickerPack(folder);
            animatedPacks.put(pack.getIdentifier(context), pack.isAnimated(context));
            final MatrixCursor cursor = new MatrixCursor(packColumns);
            final MatrixCursor.RowBuilder builder = cursor.newRow();
            builder.add(packIdentifier);
            builder.add(TextUtils.isEmpty(pack.title) ? "Stickers" : pack.title);
            builder.add(TextUtils.isEmpty(pack.author) ? "You" : pack.author);
            // The icon column holds the literal name icon, matching the final segment of the
            // STICKER_PACK_ICON path.
            builder.add(STICKER_PACK_ICON_NAME);
            builder.add("https://play.google.com/store/apps/details?id=com.briralor.walocalstoragestickers");
            builder.add(Long.toString(StickerPack.getLastModifiedVersion(context, folder)));
            builder.add(pack.isAnimated(context) ? 1 : 0);
            return cursor;
        }
        return null;
    }

    /**
     * The provider is read-only: delete and update report 0 rows, and insert returns null.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Returns directory MIME types for the two cursor URIs and file types for the rest; an
     * unmatched URI throws.
     */
    @Override
    public String getType(Uri uri) {
        final int match = uriMatcher.match(uri);
        switch (match) {
            case PACKS:
                return "vnd.android.cursor.dir/vnd.com.briralor.walocalstoragestickers.provider.sticker.packs";
            case STICKERS_PACK:
                return "vnd.android.cursor.dir/vnd.com.briralor.walocalstoragestickers.provider.sticker.items";
            case STICKER_PACK_ICON:
                return "image/png";
            case OPEN_FILE:
                return "image/webp";
            case SHARE_PACK_CODE:
                return "application/vnd.com.briralor.wa-stickers-archive";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /**
     * No setup is needed, because the maps start empty and fill as queries arrive.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Only icon, sticker and share URIs open files; the share URI opens stickers.zip from the
     * files directory in the requested mode, and any other match throws FileNotFoundException.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        final Context context = getContext();
        if (context == null) {
            return null;
        }
        final int match = uriMatcher.match(uri);
        switch (match) {
            case STICKER_PACK_ICON:
                return openPackIcon(uri, mode);
            case OPEN_FILE:
                return openStickerFile(uri, mode);
            case SHARE_PACK_CODE:
                return ParcelFileDescriptor.open(new File(context.getFilesDir(), "stickers.zip"), toOpenMode(mode));
            default:
                throw new FileNotFoundException();
        }
    }

    /**
     * Projection, selection and sort order are ignored, so each cursor has its fixed columns; the
     * icon URI has no cursor and gets null.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final int match = uriMatcher.match(uri);
        switch (match) {
            case PACKS:
                return queryPackCursor(uri.getLastPathSegment());
            case STICKERS_PACK:
                return queryStickerCursor(uri.getLastPathSegment());
            case SHARE_PACK_CODE:
                return queryShareCursor(uri.getQueryParameter("name"));
            case STICKER_PACK_ICON:
                return null;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
