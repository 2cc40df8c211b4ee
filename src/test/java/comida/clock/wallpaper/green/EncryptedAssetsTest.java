/*
 * Checks that the encrypted image assets decrypt with the key from LoadMakSekure: all 20
 * backgrounds and 8 dial sets through WatchFaceBitmaps, and a batch through
 * EncryptedBitmapLoader.loadBitmaps that ends at the first file it cannot load.
 */
package comida.clock.wallpaper.green;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.Bitmap;

import comida.clock.wallpaper.green.MitUtils.LoadMakSekure;
import comida.clock.wallpaper.green.MitUtils.encryptedassets.EncryptedBitmapLoader;
import comida.clock.wallpaper.green.MitUtils.encryptedassets.WatchFaceBitmaps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;

@RunWith(RobolectricTestRunner.class)
public class EncryptedAssetsTest {

    Context context = RuntimeEnvironment.getApplication();

    @Test
    public void watchFaceBitmapsDecryptEveryAsset() {
        WatchFaceBitmaps assets = new WatchFaceBitmaps(context);
        for (int i = 0; i < 20; i++) {
            assertNotNull(assets.getBackground(i));
        }
        for (int i = 0; i < 8; i++) {
            Bitmap dial = assets.getDial(i);
            // Each hand bitmap must be exactly as wide as the dial with the same index.
            assertEquals(dial.getWidth(), assets.getHourHand(i).getWidth());
            assertEquals(dial.getWidth(), assets.getMinuteHand(i).getWidth());
            assertEquals(dial.getWidth(), assets.getSecondHand(i).getWidth());
        }
        // Each background is its own colour.
        assertFalse(assets.getBackground(0).getPixel(0, 0) == assets.getBackground(1).getPixel(0, 0));
    }

    @Test
    public void loadBitmapsCachesABatchAndStopsAtAMissingFile() {
        // The same key that every LoadMakSekure returns, since the key is a static constant.
        String key = new LoadMakSekure(context).getAssetsKey();
        LinkedHashMap<String, Bitmap> cache = EncryptedBitmapLoader.loadBitmaps(context,
                new String[] {"dial_1.png", "dial_9.png", "dial_2.png"}, "dial", key);
        assertNotNull(cache.get("dial_1.png"));
        // dial_9.png is the missing file, and dial_2.png, which comes after it in the array, is
        // not loaded either, so one missing file ends the batch instead of being skipped.
        assertFalse(cache.containsKey("dial_9.png"));
        assertFalse(cache.containsKey("dial_2.png"));
    }
}
