/*
 * Reads the content provider through a ContentResolver. metadata/<id> and stickers/<id> return
 * cursor rows, stickers_asset/<id>/<name> streams a converted sticker or the tray icon, and
 * share_pack streams the saved archive. Tests write images into Stickers/1 and get the pack
 * identifier from StickerPack. They check the size, byte limit, transparency and frame count of
 * what comes back, along with null cursors, placeholders and an exception for unknown paths.
 */
package com.briralor.walocalstoragestickers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.WhatsAppStandIn;

@RunWith(RobolectricTestRunner.class)
public class StickerProviderTest {
    private static final String BASE = "content://com.briralor.walocalstoragestickers.provider/";
    private Application app;
    private ContentResolver resolver;
    private File packDir;

    @Before
    public void setUp() {
        app = Device.setUp(true);
        resolver = app.getContentResolver();
        // The pack folder is only named here; it exists once a test writes an image into it.
        packDir = new File(app.getFilesDir(), "Stickers/1");
    }

    /** A 200x100 PNG: white background with a red square in the middle. */
    static File whiteBackground(File dir, String name) throws Exception {
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        // The square is 40 by 40 and centred: columns 80 to 119 around x = 100, and rows 30 to 69
        // around y = 50.
        for (int x = 80; x < 120; x++) {
            for (int y = 30; y < 70; y++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private byte[] read(String path) throws Exception {
        // Each path is appended to BASE, so read("share_pack") opens BASE + "share_pack".
        try (InputStream in = resolver.openInputStream(Uri.parse(BASE + path))) {
            return FileUtils.readBytes(in);
        }
    }

    private String id() {
        return new StickerPack(packDir).getIdentifier(app);
    }

    /** The sticker rows' file names, as WhatsApp reads them first. */
    private List<String> stickerNames(String id) {
        List<String> names = new ArrayList<>();
        // Only the sticker_file_name column is read, by name, once per row.
        try (Cursor cursor = resolver.query(Uri.parse(BASE + "stickers/" + id), null, null, null, null)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(cursor.getColumnIndexOrThrow("sticker_file_name")));
            }
        }
        return names;
    }

    /**
     * Counts ANMF chunks, the per-frame chunks of an animated WebP, by walking the RIFF chunk
     * list.
     */
    private static int frames(byte[] webp) {
        int count = 0;
        // Offset 12 skips the RIFF header (tag, total size, form type), and the loop stops once
        // fewer than 8 bytes remain for a chunk header.
        for (int at = 12; at + 8 <= webp.length; ) {
            String chunk = new String(webp, at, 4);
            // The chunk size is a little-endian 32-bit number, and each byte is masked with 0xff
            // so a negative byte does not spread its sign bits.
            int size = (webp[at + 4] & 0xff) | (webp[at + 5] & 0xff) << 8 | (webp[at + 6] & 0xff) << 16 | (webp[at + 7] & 0xff) << 24;
            if (chunk.equals("ANMF")) {
                count++;
            }
            // Chunk data is padded to an even length, so a chunk of size 5 advances 8 + 5 + 1 = 14
            // bytes.
            at += 8 + size + (size & 1);
        }
        return count;
    }

    @Test
    public void metadataAndStickerRowsOfAPack() throws Exception {
        for (int i = 0; i < 4; i++) {
            Device.image(packDir, i + ".png", Color.BLUE);
        }
        StickerPack.writeMetadata(packDir, "Cats", "Ann");
        String id = id();
        try (Cursor cursor = resolver.query(Uri.parse(BASE + "metadata/" + id), null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // Columns are read by index: identifier, name, the second value given to
            // writeMetadata, the tray icon name and the store link.
            assertEquals(id, cursor.getString(0));
            assertEquals("Cats", cursor.getString(1));
            assertEquals("Ann", cursor.getString(2));
            assertEquals("icon", cursor.getString(3));
            assertEquals("https://play.google.com/store/apps/details?id=com.briralor.walocalstoragestickers", cursor.getString(4));
            assertEquals(0, cursor.getInt(6));
        }
        // Each of the four images gives one row.
        assertEquals(4, stickerNames(id).size());
    }

    @Test
    public void staticStickerIs512WebpWithTransparentBackground() throws Exception {
        whiteBackground(packDir, "a.png");
        Device.image(packDir, "b.png", Color.GREEN);
        String id = id();
        // The first row's file is served as a 512 by 512 WebP of at most 100 KiB.
        byte[] webp = read("stickers_asset/" + id + "/" + stickerNames(id).get(0));
        assertArrayEquals(new int[]{512, 512}, WhatsAppStandIn.webpSize(webp));
        assertTrue(webp.length <= 100 * 1024);
        Bitmap bitmap = BitmapFactory.decodeByteArray(webp, 0, webp.length);
        // The white around the red square comes out transparent at the corner, while the middle of
        // the 512 canvas is opaque red.
        assertEquals(0, Color.alpha(bitmap.getPixel(5, 5)));
        int middle = bitmap.getPixel(256, 256);
        assertTrue(Color.alpha(middle) == 255 && Color.red(middle) > 200 && Color.green(middle) < 60);
    }

    @Test
    public void animatedGifWebpAndApngAreServedAsAnimatedWebp() throws Exception {
        for (String name : new String[]{"anim.gif", "anim.webp", "anim.png"}) {
            Device.copyImage(name, packDir);
        }
        String id = id();
        List<String> names = stickerNames(id);
        assertEquals(3, names.size());
        for (String name : names) {
            byte[] webp = read("stickers_asset/" + id + "/" + name);
            assertArrayEquals(new int[]{512, 512}, WhatsAppStandIn.webpSize(webp));
            // Animated stickers may reach 500 KiB, and each keeps three frames whatever its source
            // format.
            assertTrue(webp.length <= 500 * 1024);
            assertEquals("frames of " + name, 3, frames(webp));
        }
    }

    @Test
    public void trayIconIs96PngWithTransparentBackground() throws Exception {
        whiteBackground(packDir, "a.png");
        byte[] png = read("stickers_asset/" + id() + "/icon");
        Bitmap icon = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(96, icon.getWidth());
        assertEquals(96, icon.getHeight());
        // The corner is transparent and the centre opaque, as with stickers.
        assertEquals(0, Color.alpha(icon.getPixel(2, 2)));
        assertEquals(255, Color.alpha(icon.getPixel(48, 48)));
    }

    @Test
    public void sharedArchiveHasPackNameAndSize() throws Exception {
        // A seven-byte array is written as stickers.zip in the files folder, and the provider must
        // return it unchanged.
        byte[] zip = {'P', 'K', 3, 4, 1, 2, 3};
        Files.write(new File(app.getFilesDir(), "stickers.zip").toPath(), zip);
        // The share URI carries the pack name, which the query turns into the display name
        // "Cats.zip", while the size column gives the byte count, 7.
        Uri uri = StickerProvider.getShareUri("Cats");
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("Cats.zip", cursor.getString(0));
            assertEquals(zip.length, cursor.getLong(1));
        }
        assertArrayEquals(zip, read("share_pack"));
    }

    @Test
    public void unknownPackStickerOrFileGetsNoRowsOrAPlaceholder() throws Exception {
        // Unknown identifiers give a null cursor rather than an empty one.
        assertNull(resolver.query(Uri.parse(BASE + "metadata/nope"), null, null, null, null));
        assertNull(resolver.query(Uri.parse(BASE + "stickers/nope"), null, null, null, null));

        packDir.mkdirs();
        // A file with a .png name but text inside cannot be decoded as an image.
        Files.write(new File(packDir, "bad.png").toPath(), "not an image".getBytes());
        String id = id();
        byte[] placeholder;
        try (InputStream in = app.getAssets().open("sticker_placeholder.webp")) {
            placeholder = FileUtils.readBytes(in);
        }
        List<String> names = stickerNames(id);
        // Rows 1 and 2 are named "invalid", and the first row's file is served as the bundled
        // placeholder, as is any unknown file name.
        assertEquals(List.of("invalid", "invalid"), names.subList(1, 3));
        assertArrayEquals(placeholder, read("stickers_asset/" + id + "/" + names.get(0)));
        assertArrayEquals(placeholder, read("stickers_asset/" + id + "/unknown.webp"));
        try {
            // A path outside the provider's known forms makes query throw
            // IllegalArgumentException.
            resolver.query(Uri.parse(BASE + "nothing"), null, null, null, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
