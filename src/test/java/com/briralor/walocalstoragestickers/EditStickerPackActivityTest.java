/*
 * Drives EditStickerPackActivity under Robolectric, with a fresh Device.setUp in each test and
 * pictures written to external storage whose modification times fix their order. Each test opens
 * the screen through open, taps cells of the grid or of the selected strip, and checks several
 * results: the visible texts from Device.texts, the PNGs and stickers.info written under the app's
 * Stickers folders, toasts, dialogs and what WhatsAppStandIn answered. In the grid, position 0
 * starts the document picker and position 1 the video path, and pictures follow from position 2.
 */
package com.briralor.walocalstoragestickers;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.WhatsAppStandIn;
import util.PermissionDialog;

@RunWith(RobolectricTestRunner.class)
public class EditStickerPackActivityTest {
    /**
     * The grid of pictures to pick from; R.id.selected_media is the strip of stickers already in
     * the pack.
     */
    private static final int GRID = android.R.id.list;

    /**
     * Writes a solid PNG under the named external storage folder and sets its modification time in
     * milliseconds; in these tests newer files get lower grid positions.
     */
    private static File picture(String dir, String name, int color, long modified) throws Exception {
        File file = Device.image(new File(Environment.getExternalStorageDirectory(), dir), name, color);
        file.setLastModified(modified);
        return file;
    }

    /**
     * Copies a test resource such as anim.gif into Pictures with the given modification time.
     */
    private static File anim(String name, long modified) throws Exception {
        File file = Device.copyImage(name, new File(Environment.getExternalStorageDirectory(), "Pictures"));
        file.setLastModified(modified);
        return file;
    }

    /**
     * setup runs create, start and resume; settle then lets background tasks and posted work
     * finish before the test reads the screen.
     */
    private static EditStickerPackActivity open(Intent intent) {
        EditStickerPackActivity activity = Robolectric.buildActivity(EditStickerPackActivity.class, intent).setup().get();
        Device.settle();
        return activity;
    }

    /**
     * Only cells that the RecyclerView has bound have a holder; a position that has not been bound
     * gives null here.
     */
    private static ImageView cell(Activity activity, int list, int position) {
        return (ImageView) ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Settles after the click, so any dialog, toast or list change it causes is in place.
     */
    private static void tap(Activity activity, int list, int position) {
        cell(activity, list, position).performClick();
        Device.settle();
    }

    private static List<String> texts(Activity activity) {
        return Device.texts(activity.findViewById(android.R.id.content));
    }

    /** The message of the dialog shown under the tag, answered with its positive button. */
    private static String answer(EditStickerPackActivity activity, String tag) {
        // Finds the DialogFragment by its tag and reads the message before clicking, because the
        // click may dismiss the dialog.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.settle();
        return message;
    }

    /**
     * ISO-8859-1 maps each byte to one char, so two files read equal only when their bytes are
     * equal.
     */
    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), ISO_8859_1);
    }

    /**
     * Collects PNG contents in a set, so the check ignores the file names and the order the
     * activity chose.
     */
    private static Set<String> stickers(File dir) throws Exception {
        Set<String> contents = new HashSet<>();
        for (File file : dir.listFiles((d, name) -> name.endsWith(".png"))) {
            contents.add(read(file));
        }
        return contents;
    }

    @Test
    public void newPackFromGridPicksIsSavedAsTheNextPackAndOfferedToWhatsApp() throws Exception {
        Application app = Device.setUp(true);
        // An existing pack 1 makes the new pack number 2.
        new File(app.getFilesDir(), "Stickers/1").mkdirs();
        // Each picture has its own colour, so its bytes identify it in the sticker set checked
        // after saving.
        picture("Pictures", "old.png", Color.BLACK, 1_000_000_000L);
        File a = picture("Pictures", "a.png", Color.RED, 4_000_000_000L);
        File b = picture("DCIM", "b.png", Color.GREEN, 3_000_000_000L);
        File c = picture("Pictures", "c.png", Color.BLUE, 2_000_000_000L);
        picture("Pictures/Screenshots", "s.png", Color.WHITE, 5_000_000_000L);
        picture("DCIM", "photo.jpg", Color.WHITE, 5_000_000_000L);
        EditStickerPackActivity activity = open(new Intent());
        // The default title carries the pack number. With nothing picked, a hint shows where the
        // count will go, and the empty author field adds no text.
        assertEquals(List.of("Sticker pack 2", "Save", "Tap pictures below to add them"), texts(activity));
        // The six grid items are the two fixed tiles and four pictures, so two of the six files
        // written above are not offered.
        assertEquals(6, ((RecyclerView) activity.findViewById(GRID)).getAdapter().getItemCount());

        // Positions 2 to 4 hold a, b and c, as the set check after saving shows: no other file's
        // colour ends up in the pack.
        for (int i = 2; i <= 4; i++) {
            tap(activity, GRID, i);
        }
        ((EditText) activity.findViewById(R.id.author)).setText("Me");
        // The typed author now shows between Save and the count of picked stickers out of 30.
        assertEquals(List.of("Sticker pack 2", "Save", "Me", "3 / 30"), texts(activity));
        activity.findViewById(R.id.done).performClick();
        Device.settle();

        File pack = new File(app.getFilesDir(), "Stickers/2");
        assertEquals(Set.of(read(a), read(b), read(c)), stickers(pack));
        // stickers.info holds the title and the author as JSON.
        assertEquals("{\"title\":\"Sticker pack 2\",\"author\":\"Me\"}", read(new File(pack, "stickers.info")));
        // Saving a new pack with WhatsApp installed offers the pack to WhatsApp, and
        // WhatsAppStandIn answers RESULT_OK.
        assertEquals(Activity.RESULT_OK, WhatsAppStandIn.answer(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void editingAPackRemovesAndAddsStickers() throws Exception {
        Application app = Device.setUp(true);
        File dir = new File(app.getFilesDir(), "Stickers/1");
        // 0.png is older than 1.png, which keeps the current time, so 0.png is first in the
        // selected strip.
        File removed = Device.image(dir, "0.png", Color.RED);
        removed.setLastModified(1_000_000_000L);
        File kept = Device.image(dir, "1.png", Color.GREEN);
        StickerPack.writeMetadata(dir, "Cats", "Me");
        File added = picture("Pictures", "a.png", Color.BLUE, 4_000_000_000L);
        // The folder extra names the pack to edit; its PNGs and stickers.info fill the screen.
        EditStickerPackActivity activity = open(new Intent().putExtra("folder", dir.getAbsolutePath()));
        // With an author shown, the counter is the fourth text.
        assertEquals(List.of("Cats", "Save", "Me", "2 / 30"), texts(activity));

        // Tapping a selected sticker removes it from the pack.
        tap(activity, R.id.selected_media, 0);
        assertEquals("1 / 30", texts(activity).get(3));
        // Position 2 is a.png, the only picture on external storage.
        tap(activity, GRID, 2);
        ((EditText) activity.findViewById(R.id.name)).setText("Dogs");
        activity.findViewById(R.id.done).performClick();
        Device.settle();

        // Saving deletes the removed sticker's file and rewrites the metadata with the new name.
        assertFalse(removed.exists());
        assertEquals(Set.of(read(kept), read(added)), stickers(dir));
        assertEquals("{\"title\":\"Dogs\",\"author\":\"Me\"}", read(new File(dir, "stickers.info")));
        // An edited pack ends with this toast, and the screen closes.
        assertEquals("Sticker pack saved", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachKindRefusesTheOtherAndDimsIt() throws Exception {
        Device.setUp(true);
        picture("Pictures", "a.png", Color.RED, 4_000_000_000L);
        anim("anim.gif", 3_000_000_000L);
        EditStickerPackActivity activity = open(new Intent());
        // a.png is newer than anim.gif, so it is at position 2; picking it makes the pack a still
        // pack.
        tap(activity, GRID, 2);
        // Once the pack holds a still sticker, the video tile dims to alpha 64 out of 255.
        assertEquals(64, cell(activity, GRID, 1).getDrawable().getAlpha());
        // anim.gif at position 3 is refused with an error dialog.
        tap(activity, GRID, 3);
        assertEquals("An animated sticker cannot join a pack of still stickers", answer(activity, "error_dialog"));
        // The dimmed video tile still takes taps but gives the same refusal, because a video leads
        // to an animated sticker.
        tap(activity, GRID, 1);
        assertEquals("An animated sticker cannot join a pack of still stickers", answer(activity, "error_dialog"));
        // Neither refusal changed the pack; there is no author, so the counter is the third text.
        assertEquals("1 / 30", texts(activity).get(2));

        // Emptying the pack lifts the restriction. Picking anim.gif then makes the pack animated,
        // so the video tile is at full alpha again and a.png is dimmed.
        tap(activity, R.id.selected_media, 0);
        tap(activity, GRID, 3);
        assertEquals(255, cell(activity, GRID, 1).getDrawable().getAlpha());
        assertEquals(64, cell(activity, GRID, 2).getDrawable().getAlpha());
        tap(activity, GRID, 2);
        assertEquals("A still sticker cannot join a pack of animated stickers", answer(activity, "error_dialog"));
        assertEquals("1 / 30", texts(activity).get(2));
    }

    @Test
    public void backAsksToDiscardChangesOnlyWhenThereAreSome() {
        Device.setUp(true);
        EditStickerPackActivity activity = open(new Intent());
        // With nothing picked, saving is refused with a toast and the screen stays open.
        activity.findViewById(R.id.done).performClick();
        assertEquals("Select at least one sticker", ShadowToast.getTextOfLatestToast());
        // Nothing was changed, so back closes without asking.
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());

        activity = open(new Intent());
        ((EditText) activity.findViewById(R.id.name)).setText("Cats");
        activity.findViewById(R.id.back).performClick();
        Device.settle();
        assertFalse(activity.isFinishing());
        assertEquals("Discard your changes?", answer(activity, "confirmation_dialog"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickedDocumentsAreAddedOneOrManyUpToTheLimit() throws Exception {
        Device.setUp(true);
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        EditStickerPackActivity activity = open(new Intent());
        // Position 0 opens the system document picker, which allows several files.
        tap(activity, GRID, 0);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        Uri first = Uri.fromFile(Device.image(dir, "first.png", Color.RED));
        // A single pick comes back as the result's data Uri.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(first));
        Device.settle();
        assertEquals("1 / 30", texts(activity).get(2));

        // Several picks come back as ClipData: first again plus 30 new files, 31 items in all,
        // more than the 29 places left.
        ClipData clip = ClipData.newRawUri("", first);
        for (int i = 0; i < 30; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(Device.image(dir, i + ".png", Color.rgb(i, 0, 0)))));
        }
        Intent many = new Intent();
        many.setClipData(clip);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, many);
        Device.settle();
        // The pack stops at 30, and a toast names the limit.
        assertEquals("30 / 30", texts(activity).get(2));
        assertEquals("A pack holds up to 30 stickers", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoGoesToTheHelperAppAndItsStickerIsAdded() throws Exception {
        Application app = Device.setUp(true);
        EditStickerPackActivity activity = open(new Intent());
        // Without the helper app installed, the video tile opens the helper's store page instead.
        tap(activity, GRID, 1);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.wavideostickers",
                shadowOf(activity).getNextStartedActivity().getDataString());

        PackageInfo helper = new PackageInfo();
        helper.packageName = "com.example.wavideostickers";
        helper.applicationInfo = new ApplicationInfo();
        helper.applicationInfo.enabled = true;
        // Once the helper is installed and enabled, the tile offers a chooser between picking a
        // video and recording one.
        shadowOf(app.getPackageManager()).installPackage(helper);
        tap(activity, GRID, 1);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, pick.getData());
        Intent capture = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri video = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The recording goes to capture.mp4 in the external cache, shared through the app's
        // FileProvider.
        assertEquals("content://com.example.walocalstoragestickers.fileprovider/cache/capture.mp4", video.toString());
        // Writes one byte where the recording would go, then returns RESULT_OK with no data, as a
        // camera that writes to EXTRA_OUTPUT does.
        Files.write(new File(app.getExternalCacheDir(), "capture.mp4").toPath(), new byte[]{1});
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        Device.settle();

        // The app then passes the video Uri to the helper's CREATE_STICKER action and asks for the
        // sticker at an output Uri of its own FileProvider.
        Intent create = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.example.wavideostickers.intent.action.CREATE_STICKER", create.getAction());
        assertEquals(video, create.getData());
        Uri sticker = create.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.example.walocalstoragestickers.fileprovider", sticker.getAuthority());
        // Writes the helper's output by copying anim.webp to the cache file behind that output
        // Uri.
        Files.copy(Paths.get("src/test/resources/images/anim.webp"),
                new File(app.getExternalCacheDir(), sticker.getLastPathSegment()).toPath());
        shadowOf(activity).receiveResult(create, Activity.RESULT_OK, new Intent().setData(sticker));
        Device.settle();
        assertEquals("1 / 30", texts(activity).get(2));
        // The new sticker is animated, so the video tile stays at full alpha.
        assertEquals(255, cell(activity, GRID, 1).getDrawable().getAlpha());
    }

    @Test
    public void refusedStoragePermissionSaysWhyAndCloses() {
        // With the permission denied, the screen asks for it as soon as it opens.
        shadowOf(Device.setUp(true)).denyPermissions(PermissionDialog.PERMISSION);
        EditStickerPackActivity activity = open(new Intent());
        assertEquals(PermissionDialog.PERMISSION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Request code 3 is PermissionDialog.REQUEST_CODE, and -1 is
        // PackageManager.PERMISSION_DENIED.
        activity.onRequestPermissionsResult(3, new String[]{PermissionDialog.PERMISSION}, new int[]{-1});
        Device.settle();
        assertEquals("The app needs access to storage to find your sticker images.", answer(activity, "error_dialog"));
        assertTrue(activity.isFinishing());
    }
}
