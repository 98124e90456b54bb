/*
 * Drives the single-pack screen under Robolectric. Each test writes sticker images to disk and
 * opens StickerPackActivity with the folder path in the "folder" extra. It then taps grid cells,
 * toolbar items and dialog buttons, and checks the files left behind, the action bar text, toasts
 * and the intents started. Dialogs are found through the fragment manager by tag:
 * "sticker_preview" for the tapped sticker, "confirmation_dialog" for deleting the pack and
 * "sticker_import_dialog" for choosing a target pack, so the helpers depend on those tags.
 * Device.settle runs after most actions, before their results are read.
 */
package com.briralor.walocalstoragestickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickerPackActivityTest {
    @Before
    public void setUp() {
        Device.setUp(true);
    }

    /**
     * Creates Stickers/<name> inside the app's files folder and writes count PNGs named 0.png,
     * 1.png and so on, with red set to 60 times the index. So 0.png is rgb(0, 0, 200), the colour
     * the preview test reads back, and a count of zero leaves an empty folder.
     */
    private static File appPack(String name, int count) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Stickers/" + name);
        dir.mkdirs();
        for (int i = 0; i < count; i++) {
            Device.image(dir, i + ".png", Color.rgb(60 * i, 0, 200));
        }
        return dir;
    }

    /**
     * setup() takes the activity through create, start and resume with the path as the "folder"
     * extra, and a settle follows before the activity is returned.
     */
    private static StickerPackActivity open(File dir) {
        Intent intent = new Intent().putExtra("folder", dir.getAbsolutePath());
        StickerPackActivity activity = Robolectric.buildActivity(StickerPackActivity.class, intent).setup().get();
        Device.settle();
        return activity;
    }

    private static RecyclerView grid(Activity activity) {
        return activity.findViewById(android.R.id.list);
    }

    /**
     * findFragmentByTag returns null when no fragment has that tag, and callers dereference the
     * result at once, so a dialog that never opened fails the test with a NullPointerException.
     */
    private static DialogFragment fragment(StickerPackActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Taps the sticker cell, then the preview's button. */
    private static void preview(StickerPackActivity activity, int cell, int button) {
        // The cell index is a child index of the RecyclerView, so it reaches only items that are
        // laid out.
        grid(activity).getChildAt(cell).performClick();
        Device.settle();
        fragment(activity, "sticker_preview").getDialog().findViewById(button).performClick();
        Device.settle();
    }

    /**
     * Picks the delete menu item, then presses the positive button of the dialog tagged
     * "confirmation_dialog", with a settle between the two steps.
     */
    private static void confirmDelete(StickerPackActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.delete);
        Device.settle();
        ((AlertDialog) fragment(activity, "confirmation_dialog").getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.settle();
    }

    @Test
    public void showsAnAppPackWithTwoStickers() throws Exception {
        StickerPackActivity activity = open(appPack("1", 2));
        RecyclerView grid = grid(activity);
        // Two stickers give four children: the first three are image cells and the fourth is the
        // add tile, which carries the grid's only text.
        assertEquals(4, grid.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertTrue(grid.getChildAt(i) instanceof SquareImageView);
        }
        assertEquals(List.of("Add"), Device.texts(grid));
        // 320dp wide screen, 8dp padding each side, 96dp cells
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("Sticker pack 1", activity.getSupportActionBar().getTitle());
        assertEquals("2 stickers", activity.getSupportActionBar().getSubtitle());
        // A small pack of still PNGs shows neither the limit notice nor the animated notice.
        assertEquals(View.GONE, activity.findViewById(R.id.limit_info).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.animated_info).getVisibility());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Both items are visible for a pack under the app's files folder; the next test shows them
        // hidden for a folder in shared storage.
        assertTrue(toolbar.getMenu().findItem(R.id.edit).isVisible());
        assertTrue(toolbar.getMenu().findItem(R.id.delete).isVisible());
    }

    @Test
    public void externalPackIsReadOnlyAndShowsTheMixedKindNotice() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Pictures/Cats");
        // One still PNG and one animated GIF in the same folder make a mixed pack, which turns on
        // the animated notice.
        Device.image(dir, "a.png", Color.BLUE);
        Device.copyImage("anim.gif", dir);
        StickerPackActivity activity = open(dir);
        // The two files in this folder give three adapter items.
        assertEquals(3, grid(activity).getAdapter().getItemCount());
        assertEquals("Cats", activity.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.animated_info).getVisibility());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertFalse(toolbar.getMenu().findItem(R.id.edit).isVisible());
        assertFalse(toolbar.getMenu().findItem(R.id.delete).isVisible());
        grid(activity).getChildAt(0).performClick();
        Device.settle();
        // The read-only rule reaches the preview as well, where the delete button is GONE.
        assertEquals(View.GONE, fragment(activity, "sticker_preview").getDialog().findViewById(R.id.delete).getVisibility());
    }

    @Test
    public void thirtyStickersDropTheAddTileAndMoreShowTheLimitNotice() throws Exception {
        File dir = appPack("1", 30);
        Intent intent = new Intent().putExtra("folder", dir.getAbsolutePath());
        // The controller is kept so the lifecycle can later be cycled on this same activity
        // instance.
        ActivityController<StickerPackActivity> controller = Robolectric.buildActivity(StickerPackActivity.class, intent).setup();
        Device.settle();
        StickerPackActivity activity = controller.get();
        // Thirty stickers give exactly thirty items, so the add tile is dropped at that count,
        // while the limit notice stays hidden.
        assertEquals(30, grid(activity).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.limit_info).getVisibility());
        // The 31st file is written while the activity is open, continuing the 0 to 29 naming.
        Device.image(dir, "30.png", Color.RED);
        // Stopping and restarting without recreating the activity must reload from disk, because
        // the assertions read the same grid: 31 items and a visible limit notice.
        controller.pause().stop().restart().start().resume();
        Device.settle();
        assertEquals(31, grid(activity).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.limit_info).getVisibility());
    }

    @Test
    public void deleteConfirmedRemovesThePackAndCloses() throws Exception {
        File dir = appPack("1", 3);
        StickerPackActivity activity = open(dir);
        confirmDelete(activity);
        assertFalse(dir.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deletesOfFilesAlreadyGoneSaySoAndStay() throws Exception {
        File dir = appPack("1", 3);
        StickerPackActivity activity = open(dir);
        // The file is removed behind the activity's back, so the preview's delete fails and a
        // toast reports it.
        new File(dir, "0.png").delete();
        preview(activity, 0, R.id.delete);
        assertEquals("Cannot delete the stickers", ShadowToast.getTextOfLatestToast());
        // Clearing the toast record lets the next assertion see only the toast from deleting the
        // pack.
        ShadowToast.reset();
        // With the folder already gone, deleting the pack fails too, shows the same toast and
        // leaves the activity open.
        FileUtils.deleteRecursively(dir);
        confirmDelete(activity);
        assertEquals("Cannot delete the stickers", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void previewShowsAndDeletesOneOfThreeStickers() throws Exception {
        File dir = appPack("1", 3);
        StickerPackActivity activity = open(dir);
        grid(activity).getChildAt(0).performClick();
        Device.settle();
        Dialog preview = fragment(activity, "sticker_preview").getDialog();
        Bitmap shown = ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.image)).getDrawable()).getBitmap();
        // The centre pixel of the shown bitmap is the colour appPack gave 0.png.
        assertEquals(Color.rgb(0, 0, 200), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        preview.findViewById(R.id.delete).performClick();
        Device.settle();
        assertFalse(new File(dir, "0.png").exists());
        // Only the other two PNGs remain, since appPack writes no other files.
        assertEquals(2, dir.list().length);
        assertEquals("Sticker deleted", ShadowToast.getTextOfLatestToast());
        assertEquals("2 stickers", activity.getSupportActionBar().getSubtitle());
        // The grid reloads to four items for two stickers, the same count as in the first test.
        assertEquals(4, grid(activity).getAdapter().getItemCount());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void previewDeletingTheLastStickerRemovesThePackAndCloses() throws Exception {
        File dir = appPack("1", 1);
        StickerPackActivity activity = open(dir);
        // Deleting the only sticker removes the folder and closes the screen, after the same toast
        // as a single delete.
        preview(activity, 0, R.id.delete);
        assertEquals("Sticker deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(dir.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void previewCopiesToAnotherPackOfTheSameKindOrANewOne() throws Exception {
        // Pack 3 holds only an animated GIF, a different kind from these still PNGs, so it is
        // missing from the target list checked below.
        Device.copyImage("anim.gif", appPack("3", 0));
        File other = appPack("2", 3);
        // A later modification time puts pack 2 ahead of pack 1 in the list, and the current pack
        // 1 is offered as a target too.
        other.setLastModified(System.currentTimeMillis() + 100_000);
        File dir = appPack("1", 3);
        StickerPackActivity activity = open(dir);
        preview(activity, 0, R.id.copy_to);
        RecyclerView packs = fragment(activity, "sticker_import_dialog").getDialog().findViewById(R.id.list);
        assertEquals(List.of("Sticker pack 2", "3 stickers", "Sticker pack 1", "3 stickers"), Device.texts(packs));
        // Tapping the first row copies the sticker into pack 2, taking it from three files to
        // four.
        packs.getChildAt(0).performClick();
        Device.settle();
        assertEquals(4, other.list().length);
        assertEquals("Sticker pack saved", ShadowToast.getTextOfLatestToast());

        // This round takes the new-pack button, which copies nothing and starts the editor with
        // the sticker's file URI in "add_uris".
        preview(activity, 0, R.id.copy_to);
        fragment(activity, "sticker_import_dialog").getDialog().findViewById(R.id.add_to_new_sticker_pack).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditStickerPackActivity.class.getName(), editor.getComponent().getClassName());
        List<Uri> uris = editor.getParcelableArrayListExtra("add_uris");
        // 0.png is still in pack 1 after the earlier copy, so its file URI is the one sent.
        assertEquals(List.of(Uri.fromFile(new File(dir, "0.png"))), uris);
    }

    @Test
    public void editAndTheAddTileOpenTheEditorAndTheGridReloadsOnReturn() throws Exception {
        File dir = appPack("1", 2);
        StickerPackActivity activity = open(dir);
        shadowOf(activity).clickMenuItem(R.id.edit);
        // The edit menu item starts the editor for a result, with the current folder as "folder".
        assertEquals(dir.getAbsolutePath(), shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("folder"));
        // Child 3 is the add tile that follows the three image cells.
        grid(activity).getChildAt(3).performClick();
        Intent add = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(EditStickerPackActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(dir.getAbsolutePath(), add.getStringExtra("folder"));
        // A file added while the editor is away must appear once the result arrives: RESULT_OK
        // triggers a reload that gives three stickers and four items.
        Device.image(dir, "new.png", Color.RED);
        shadowOf(activity).receiveResult(add, Activity.RESULT_OK, null);
        Device.settle();
        assertEquals("3 stickers", activity.getSupportActionBar().getSubtitle());
        assertEquals(4, grid(activity).getAdapter().getItemCount());
    }
}
