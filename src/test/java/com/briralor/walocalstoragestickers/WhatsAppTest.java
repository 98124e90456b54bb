/*
 * Uses WhatsAppStandIn to set which WhatsApp apps are installed and to answer the enable-pack
 * request, then checks how the list and detail screens react. Covered are the added mark, the
 * refusal of small packs, the banner text, sharing the pack archive and the tell-a-friend sheet.
 * Device.setUp(false) starts with WhatsApp reported as not installed, as the banner test shows.
 */
package com.briralor.walocalstoragestickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import standin.WhatsAppStandIn;

@RunWith(RobolectricTestRunner.class)
public class WhatsAppTest {
    /**
     * Writes count PNGs into Stickers/1, with red set to 50 times the index.
     */
    private static File pack(Application app, int count) throws Exception {
        File dir = new File(app.getFilesDir(), "Stickers/1");
        for (int i = 0; i < count; i++) {
            Device.image(dir, i + ".png", Color.rgb(50 * i, 0, 200));
        }
        return dir;
    }

    private static View firstRow(Activity activity) {
        RecyclerView list = activity.findViewById(android.R.id.list);
        return list.getChildAt(0);
    }

    /**
     * Builds a pack with the given number of stickers, taps the first row's add button and checks
     * the chooser's wrapped intent before WhatsAppStandIn answers.
     */
    private static StickerPacksActivity addFromList(int stickers) throws Exception {
        pack(Device.setUp(true), stickers);
        StickerPacksActivity activity = Robolectric.buildActivity(StickerPacksActivity.class).setup().get();
        Device.settle();
        firstRow(activity).findViewById(R.id.add).performClick();
        // peek reads the started intent without removing it from the queue.
        Intent chooser = shadowOf(activity).peekNextStartedActivityForResult().intent;
        Intent enable = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(WhatsAppStandIn.ENABLE_STICKER_PACK, enable.getAction());
        // The authority matches the provider's content URIs used in StickerProviderTest.
        assertEquals("com.briralor.walocalstoragestickers.provider", enable.getStringExtra("sticker_pack_authority"));
        assertEquals("Sticker pack 1", enable.getStringExtra("sticker_pack_name"));
        WhatsAppStandIn.answer(activity);
        Device.settle();
        return activity;
    }

    @Test
    public void addedFromTheListShowsTheAddedMark() throws Exception {
        View row = firstRow(addFromList(3));
        // After a successful add, the add button becomes INVISIBLE, keeping its space, and the
        // added mark shows.
        assertEquals(View.VISIBLE, row.findViewById(R.id.added).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.add).getVisibility());
    }

    @Test
    public void packWithTooFewStickersIsRefusedAndNotMarked() throws Exception {
        View row = firstRow(addFromList(1));
        // A one-sticker pack is refused, so the row keeps its add button and the mark stays GONE.
        assertEquals(View.GONE, row.findViewById(R.id.added).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.add).getVisibility());
    }

    @Test
    public void addedFromTheDetailScreenClosesIt() throws Exception {
        File dir = pack(Device.setUp(true), 3);
        Intent intent = new Intent().putExtra("folder", dir.getAbsolutePath());
        StickerPackActivity activity = Robolectric.buildActivity(StickerPackActivity.class, intent).setup().get();
        Device.settle();
        activity.findViewById(R.id.add).performClick();
        // answer returns the result code it delivered, and RESULT_OK finishes the detail screen.
        assertEquals(Activity.RESULT_OK, WhatsAppStandIn.answer(activity));
        assertTrue(activity.isFinishing());
        activity = Robolectric.buildActivity(StickerPackActivity.class, intent).setup().get();
        Device.settle();
        // A fresh detail screen for the same folder hides the add button as GONE, unlike the
        // INVISIBLE button in the list.
        assertEquals(View.GONE, activity.findViewById(R.id.add).getVisibility());
    }

    @Test
    public void bannerFollowsWhatsAppState() throws Exception {
        Application app = Device.setUp(false);
        pack(app, 3);
        ActivityController<StickerPacksActivity> controller = Robolectric.buildActivity(StickerPacksActivity.class).setup();
        Device.settle();
        TextView banner = controller.get().findViewById(R.id.version_info);
        // With nothing installed, the banner says so and each row's add button is INVISIBLE.
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getText().toString().startsWith("WhatsApp is not installed"));
        assertEquals(View.INVISIBLE, firstRow(controller.get()).findViewById(R.id.add).getVisibility());

        // The consumer app installed with the last flag false gives the unsupported-version text;
        // each change is picked up by cycling the lifecycle, without recreating the activity.
        WhatsAppStandIn.setInstalled(app, WhatsAppStandIn.CONSUMER, true, false);
        controller.pause().stop().restart().start().resume();
        Device.settle();
        assertTrue(banner.getText().toString().startsWith("This WhatsApp version does not support"));

        WhatsAppStandIn.setInstalled(app, WhatsAppStandIn.CONSUMER, true, true);
        controller.pause().stop().restart().start().resume();
        Device.settle();
        // With both flags true, the banner goes away and the add buttons show.
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.VISIBLE, firstRow(controller.get()).findViewById(R.id.add).getVisibility());
    }

    @Test
    public void sharingSendsTheArchiveThenOffersTellAFriend() throws Exception {
        File dir = pack(Device.setUp(true), 3);
        // The metadata names the pack Cats and leaves the second value empty.
        StickerPack.writeMetadata(dir, "Cats", "");
        Intent intent = new Intent().putExtra("folder", dir.getAbsolutePath());
        StickerPackActivity activity = Robolectric.buildActivity(StickerPackActivity.class, intent).setup().get();
        Device.settle();
        shadowOf(activity).clickMenuItem(R.id.share);
        Device.settle();

        Intent share = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The share goes straight to the WhatsApp package, with the archive URI as the stream and
        // the provider's MIME type for it.
        assertEquals("com.whatsapp", share.getPackage());
        Uri archive = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(activity.getContentResolver().getType(archive), share.getType());
        List<String> entries = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(activity.getContentResolver().openInputStream(archive))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                entries.add(entry.getName());
            }
        }
        // Sorting makes the comparison independent of entry order; the archive holds the three
        // images and stickers.info.
        java.util.Collections.sort(entries);
        assertEquals(List.of("0.png", "1.png", "2.png", "stickers.info"), entries);

        // A RESULT_OK from the share opens the tell_friend sheet.
        shadowOf(activity).receiveResult(share, Activity.RESULT_OK, null);
        Device.settle();
        TellFriendSheet sheet = (TellFriendSheet) activity.getSupportFragmentManager().findFragmentByTag("tell_friend");
        sheet.getDialog().findViewById(R.id.tell_friend).performClick();
        Intent tell = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", tell.getPackage());
        // The message ends with a store link for this app's package.
        assertTrue(tell.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.briralor.walocalstoragestickers"));
    }

    /**
     * Shows the sheet on any FragmentActivity, taps its button and returns the next started
     * intent, or null when nothing was started.
     */
    private static Intent tellFriend(FragmentActivity activity) {
        TellFriendSheet.newInstance().show(activity.getSupportFragmentManager(), "tell_friend");
        Device.settle();
        ((TellFriendSheet) activity.getSupportFragmentManager().findFragmentByTag("tell_friend"))
                .getDialog().findViewById(R.id.tell_friend).performClick();
        Device.settle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tellAFriendUsesBusinessOrSaysWhatsAppIsNeeded() throws Exception {
        Application app = Device.setUp(false);
        WhatsAppStandIn.setInstalled(app, WhatsAppStandIn.BUSINESS, true, true);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        // With only WhatsApp Business installed, the message goes to its package.
        assertEquals("com.whatsapp.w4b", tellFriend(activity).getPackage());

        WhatsAppStandIn.setInstalled(app, WhatsAppStandIn.BUSINESS, false, false);
        // With neither app installed, nothing starts and a toast says WhatsApp is needed.
        assertEquals(null, tellFriend(activity));
        assertEquals("WhatsApp needs to be installed", ShadowToast.getTextOfLatestToast());
    }
}
