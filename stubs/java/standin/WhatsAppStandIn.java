/*
 * Stand-in for WhatsApp (packages com.whatsapp and com.whatsapp.w4b), for the tests and the start
 * under Robolectric; not part of the app. It gives the package manager WhatsApp's packages, an
 * activity that takes ENABLE_STICKER_PACK and reads the pack through the provider authority it is
 * given, as WhatsApp does, and the whitelist-check provider that reports the packs it has added.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

public final class WhatsAppStandIn {
    public static final String CONSUMER = "com.whatsapp";
    public static final String BUSINESS = "com.whatsapp.w4b";
    public static final String ENABLE_STICKER_PACK = "com.whatsapp.intent.action.ENABLE_STICKER_PACK";
    /** identifier + "/" + authority of each pack accepted. */
    static final Set<String> added = new HashSet<>();

    private WhatsAppStandIn() {
    }

    /**
     * Installs a WhatsApp package, or removes it; a version without sticker support has no
     * activity for ENABLE_STICKER_PACK.
     */
    public static void setInstalled(Context context, String packageName, boolean installed, boolean stickers) {
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        pm.removePackage(packageName);
        if (!installed) {
            return;
        }
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = true;
        pm.installPackage(info);
        if (stickers) {
            ComponentName component = new ComponentName(packageName, AddStickerPackActivity.class.getName());
            pm.addActivityIfNotPresent(component);
            IntentFilter filter = new IntentFilter(ENABLE_STICKER_PACK);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            pm.addIntentFilterForActivity(component, filter);
        }
        Robolectric.setupContentProvider(WhitelistCheckProvider.class, packageName + ".provider.sticker_whitelist_check");
    }

    /**
     * Plays the part of Android and WhatsApp for the app's last activity started for a result:
     * runs the stand-in activity on its intent (a chooser is unwrapped) and hands its result back
     * to the app. Returns the result code.
     */
    public static int answer(Activity app) {
        ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
        Intent intent = started.intent;
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        AddStickerPackActivity whatsApp = Robolectric.buildActivity(AddStickerPackActivity.class, new Intent(intent)).setup().get();
        int resultCode = shadowOf(whatsApp).getResultCode();
        shadowOf(app).receiveResult(started.intent, resultCode, shadowOf(whatsApp).getResultIntent());
        return resultCode;
    }

    public static void reset() {
        added.clear();
    }

    /** Reads the pack as WhatsApp does and adds it, or refuses it with a validation error. */
    public static class AddStickerPackActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            String id = getIntent().getStringExtra("sticker_pack_id");
            String authority = getIntent().getStringExtra("sticker_pack_authority");
            String error;
            try {
                error = validate(id, authority);
            } catch (IOException | RuntimeException e) {
                error = "cannot read the pack: " + e;
            }
            if (error == null) {
                added.add(id + "/" + authority);
                setResult(RESULT_OK);
            } else {
                setResult(RESULT_CANCELED, new Intent().putExtra("validation_error", error));
            }
            finish();
        }

        private String validate(String id, String authority) throws IOException {
            if (id == null || authority == null) {
                return "sticker pack id or authority missing";
            }
            Uri base = Uri.parse("content://" + authority);
            boolean animated;
            String icon;
            try (Cursor pack = getContentResolver().query(Uri.withAppendedPath(base, "metadata/" + id), null, null, null, null)) {
                if (pack == null || !pack.moveToFirst()) {
                    return "no sticker pack " + id;
                }
                if (!id.equals(pack.getString(pack.getColumnIndexOrThrow("sticker_pack_identifier")))
                        || pack.getString(pack.getColumnIndexOrThrow("sticker_pack_name")).isEmpty()
                        || pack.getString(pack.getColumnIndexOrThrow("sticker_pack_publisher")).isEmpty()) {
                    return "pack identifier, name or publisher invalid";
                }
                icon = pack.getString(pack.getColumnIndexOrThrow("sticker_pack_icon"));
                animated = pack.getInt(pack.getColumnIndexOrThrow("animated_sticker_pack")) == 1;
            }
            byte[] tray = read(Uri.withAppendedPath(base, "stickers_asset/" + id + "/" + icon));
            int[] traySize = pngSize(tray);
            if (traySize == null || traySize[0] != 96 || traySize[1] != 96 || tray.length > 50 * 1024) {
                return "tray icon must be a 96x96 PNG under 50 KB";
            }
            try (Cursor stickers = getContentResolver().query(Uri.withAppendedPath(base, "stickers/" + id), null, null, null, null)) {
                if (stickers == null || stickers.getCount() < 3 || stickers.getCount() > 30) {
                    return "a sticker pack needs 3 to 30 stickers";
                }
                int limit = animated ? 500 * 1024 : 100 * 1024;
                // Stickers are keyed by file name, so rows that repeat a name count once.
                Set<String> names = new HashSet<>();
                while (stickers.moveToNext()) {
                    String name = stickers.getString(stickers.getColumnIndexOrThrow("sticker_file_name"));
                    names.add(name);
                    byte[] webp = read(Uri.withAppendedPath(base, "stickers_asset/" + id + "/" + name));
                    int[] size = webpSize(webp);
                    if (size == null || size[0] != 512 || size[1] != 512) {
                        return "sticker " + name + " is not a 512x512 WebP";
                    }
                    if (webp.length > limit) {
                        return "sticker " + name + " is larger than " + limit + " bytes";
                    }
                }
                if (names.size() < 3) {
                    return "a sticker pack needs 3 to 30 stickers";
                }
            }
            return null;
        }

        private byte[] read(Uri uri) throws IOException {
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            }
        }
    }

    /** Width and height of a PNG, or null. */
    static int[] pngSize(byte[] b) {
        if (b.length < 24 || (b[0] & 0xff) != 0x89 || b[1] != 'P' || b[2] != 'N' || b[3] != 'G') {
            return null;
        }
        return new int[]{be32(b, 16), be32(b, 20)};
    }

    /** Canvas width and height of a WebP (VP8X, VP8 or VP8L), or null. */
    public static int[] webpSize(byte[] b) {
        if (b.length < 30 || !new String(b, 0, 4).equals("RIFF") || !new String(b, 8, 4).equals("WEBP")) {
            return null;
        }
        String chunk = new String(b, 12, 4);
        switch (chunk) {
            case "VP8X":
                return new int[]{le24(b, 24) + 1, le24(b, 27) + 1};
            case "VP8 ":
                return new int[]{le16(b, 26) & 0x3fff, le16(b, 28) & 0x3fff};
            case "VP8L":
                int bits = le24(b, 21) | (b[24] & 0xff) << 24;
                return new int[]{(bits & 0x3fff) + 1, ((bits >> 14) & 0x3fff) + 1};
            default:
                return null;
        }
    }

    private static int be32(byte[] b, int at) {
        return (b[at] & 0xff) << 24 | (b[at + 1] & 0xff) << 16 | (b[at + 2] & 0xff) << 8 | (b[at + 3] & 0xff);
    }

    private static int le16(byte[] b, int at) {
        return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8;
    }

    private static int le24(byte[] b, int at) {
        return le16(b, at) | (b[at + 2] & 0xff) << 16;
    }

    /** Answers is_whitelisted?authority=…&identifier=… with a "result" column of 1 or 0. */
    public static class WhitelistCheckProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
            String key = uri.getQueryParameter("identifier") + "/" + uri.getQueryParameter("authority");
            cursor.addRow(new Object[]{added.contains(key) ? 1 : 0});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
