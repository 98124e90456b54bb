package com.briralor.walocalstoragestickers;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickerPacksActivityTest {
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
        pack(new File(Environment.getExternalStorageDirectory(), "Pictures/Cats"), 5, 3_000_000L);

        StickerPacksActivity activity = Robolectric.buildActivity(StickerPacksActivity.class).setup().get();
        Device.settle();

        RecyclerView list = activity.findViewById(android.R.id.list);
        assertEquals(4, list.getAdapter().getItemCount());
        List<String> texts = Device.texts(list);
        assertEquals(List.of("Sticker pack 2", "4 stickers", "Add", "Sticker pack 1", "3 stickers", "Add",
                "Cats", "5 stickers", "Add", "Search for clipart"), texts);
    }
}
