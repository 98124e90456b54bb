/*
 * Drives the pack list screen under Robolectric. StickerPacksActivity is started with no intent,
 * with a VIEW intent for an archive, or with a SEND intent carrying images. The tests check the
 * rows, the empty hint, dialogs and toasts, the files written under the app's Stickers folder and
 * the intents started. Packs come from two places, the app's files folder and a Pictures folder in
 * external storage. Folder modification times are set explicitly to fix the list order.
 */
package com.briralor.walocalstoragestickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import util.PermissionDialog;

@RunWith(RobolectricTestRunner.class)
public class StickerPacksActivityTest {
    /**
     * Writes count PNGs named s0.png, s1.png and so on, then sets the folder's modification time.
     * The time is set last because adding files changes a folder's time.
     */
    private static void pack(File dir, int count, long modified) throws Exception {
        for (int i = 0; i < count; i++) {
            Device.image(dir, "s" + i + ".png", Color.rgb(40 * i, 100, 200));
        }
        dir.setLastModified(modified);
    }

    @Test
    public void listsAppPacksNewestFirstThenExternalPacks() throws Exception {
        Application app = Device.setUp(true);
        File stickers = new File(app.getFilesDir(), "Stickers");
        pack(new File(stickers, "1"), 3, 1_000_000L);
        pack(new File(stickers, "2"), 4, 2_000_000L);
        // The external pack is the newest of the three, yet it is listed after both app packs. The
        // app packs are ordered newest first: pack 2 at 2,000,000 before pack 1 at 1,000,000.
        pack(new File(Environment.getExternalStorageDirectory(), "Pictures/Cats"), 5, 3_000_000L);

        StickerPacksActivity activity = Robolectric.buildActivity(StickerPacksActivity.class).setup().get();
        Device.settle();

        RecyclerView list = activity.findViewById(android.R.id.list);
        // The four items are the three packs plus a final row whose only text is "Search for
        // clipart".
        assertEquals(4, list.getAdapter().getItemCount());
        List<String> texts = Device.texts(list);
        // Each pack row gives three texts: its name, its sticker count and "Add".
        assertEquals(List.of("Sticker pack 2", "4 stickers", "Add", "Sticker pack 1", "3 stickers", "Add",
                "Cats", "5 stickers", "Add", "Search for clipart"), texts);

        // Child 2 is the Cats row, the third in the list.
        list.getChildAt(2).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(StickerPackActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("folder").endsWith("/Pictures/Cats"));
        // The last view in the list's parent starts the editor for a result with no "folder"
        // extra, so no existing pack is passed.
        android.view.ViewGroup screen = (android.view.ViewGroup) list.getParent();
        screen.getChildAt(screen.getChildCount() - 1).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(EditStickerPackActivity.class.getName(), editor.getComponent().getClassName());
        assertNull(editor.getStringExtra("folder"));
    }

    /**
     * The intent may be null, which the tests use for a plain start.
     */
    private static StickerPacksActivity start(Intent intent) {
        StickerPacksActivity activity = Robolectric.buildActivity(StickerPacksActivity.class, intent).setup().get();
        Device.settle();
        return activity;
    }

    @Test
    public void emptyHintSaysWhatIsMissing() throws Exception {
        Application app = Device.setUp(true);
        TextView hint = start(null).findViewById(R.id.empty_text);
        assertTrue(hint.isShown());
        // With no images at all, the hint opens with the no-images sentence and then states the
        // three-sticker rule.
        assertTrue(hint.getText().toString().startsWith("No sticker images found.\n\nA pack needs at least 3"));

        // Two images make a pack too small to list, so the hint keeps only the rule.
        pack(new File(app.getFilesDir(), "Stickers/1"), 2, 1000L);
        hint = start(null).findViewById(R.id.empty_text);
        assertTrue(hint.getText().toString().startsWith("A pack needs at least 3"));
        // Writing three images into the same folder overwrites s0 and s1 and adds s2, so the pack
        // reaches three and the empty view is hidden.
        pack(new File(app.getFilesDir(), "Stickers/1"), 3, 1000L);
        assertFalse(start(null).findViewById(android.R.id.empty).isShown());
    }

    @Test
    public void refusedPermissionShowsTheMessageAndCloses() {
        Application app = Device.setUp(true);
        // With the permission denied, the activity requests it with request code 3, and the test
        // then delivers the denied result itself.
        shadowOf(app).denyPermissions(PermissionDialog.PERMISSION);
        StickerPacksActivity activity = start(null);
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(3, new String[]{PermissionDialog.PERMISSION},
                new int[]{PackageManager.PERMISSION_DENIED});
        Device.settle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("error_dialog");
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.settle();
        // Pressing the positive button of the error dialog finishes the activity.
        assertTrue(activity.isFinishing());
    }

    /**
     * A VIEW intent for the file, carrying the app's own archive MIME type.
     */
    private static Intent view(File zip) {
        return new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(zip), "application/vnd.com.briralor.wa-stickers-archive");
    }

    @Test
    public void importsAnArchiveOnceAndOffersItToWhatsApp() throws Exception {
        Application app = Device.setUp(true);
        File source = new File(app.getCacheDir(), "src");
        List<File> files = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            files.add(Device.image(source, i + ".png", Color.rgb(0, 60 * i, 0)));
        }
        // writeMetadata leaves stickers.info in the folder, and that file goes into the archive
        // along with the images.
        StickerPack.writeMetadata(source, "Shared", "Bo");
        files.add(new File(source, "stickers.info"));
        File zip = new File(app.getCacheDir(), "pack.zip");
        FileUtils.zip(files, zip);

        ActivityController<StickerPacksActivity> controller = Robolectric.buildActivity(StickerPacksActivity.class, view(zip)).setup();
        Device.settle();
        StickerPacksActivity activity = controller.get();
        // Importing unpacks all four entries into Stickers/1.
        assertEquals(4, new File(app.getFilesDir(), "Stickers/1").list().length);
        // The name from the metadata becomes the first row's title.
        assertEquals("Shared", Device.texts(activity.findViewById(android.R.id.list)).get(0));
        // Right after the import, a chooser is started for a result, wrapping WhatsApp's
        // enable-sticker-pack action.
        Intent offer = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK",
                ((Intent) offer.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // Delivering the same archive again must not create Stickers/2; a toast says the pack is
        // already there instead.
        controller.newIntent(view(zip));
        Device.settle();
        assertFalse(new File(app.getFilesDir(), "Stickers/2").exists());
        assertEquals("This sticker pack is already here", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesArchivesThatAreBrokenEmptyOrEscapeTheirFolder() throws Exception {
        Application app = Device.setUp(true);
        // A PNG renamed to .zip is not an archive at all.
        File notZip = Device.image(app.getCacheDir(), "a.zip", Color.RED);
        File escaping = new File(app.getCacheDir(), "b.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(escaping))) {
            // This entry name climbs two folders up, out of any folder it is unpacked into.
            out.putNextEntry(new ZipEntry("../../evil.png"));
            out.write(Files.readAllBytes(notZip.toPath()));
        }
        ActivityController<StickerPacksActivity> controller = Robolectric.buildActivity(StickerPacksActivity.class, view(notZip)).setup();
        Device.settle();
        assertEquals("Cannot import this sticker pack", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        controller.newIntent(view(escaping));
        Device.settle();
        assertEquals("Cannot import this sticker pack", ShadowToast.getTextOfLatestToast());
        // Neither archive leaves a pack folder or the escaped file behind.
        assertFalse(new File(app.getFilesDir(), "Stickers/1").exists());
        assertFalse(new File(app.getFilesDir(), "evil.png").exists());
    }

    @Test
    public void sharedImagesGoToAPackOfTheirKind() throws Exception {
        Application app = Device.setUp(true);
        pack(new File(app.getFilesDir(), "Stickers/1"), 3, 1000L);
        File animated = new File(app.getFilesDir(), "Stickers/2");
        // Pack 2 holds three animated images, so a still PNG can only go to pack 1.
        for (String name : new String[]{"anim.gif", "anim.webp", "anim.png"}) {
            Device.copyImage(name, animated);
        }
        Uri still = Uri.fromFile(Device.image(app.getCacheDir(), "still.png", Color.RED));
        StickerPacksActivity activity = start(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, still));
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("sticker_import_dialog");
        RecyclerView list = sheet.getDialog().findViewById(R.id.list);
        // The import sheet lists one pack, the one of the same kind.
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        // Picking it starts the editor for that folder, with the shared URI in "add_uris".
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditStickerPackActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(new File(app.getFilesDir(), "Stickers/1").getAbsolutePath(), editor.getStringExtra("folder"));
        assertEquals(List.of(still), editor.getParcelableArrayListExtra("add_uris"));

        ArrayList<Uri> mixed = new ArrayList<>(List.of(still, Uri.fromFile(new File(animated, "anim.gif"))));
        // A still and an animated image in one share are refused with a toast, and no activity is
        // started.
        activity = start(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*").putExtra(Intent.EXTRA_STREAM, mixed));
        assertEquals("Animated and still stickers cannot share a pack", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void linksOpenABrowserOrSayNoneCan() {
        Device.setUp(true);
        StickerPacksActivity activity = start(null);
        // Tapping the version banner starts an intent for WhatsApp's store page.
        activity.findViewById(R.id.version_info).performClick();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.whatsapp"), shadowOf(activity).getNextStartedActivity().getData());
        // checkActivities(true) makes Robolectric throw ActivityNotFoundException for intents no
        // activity resolves, so the search link has no handler and the activity shows the toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.search).performClick();
        assertEquals("No app can open this", ShadowToast.getTextOfLatestToast());
    }
}
