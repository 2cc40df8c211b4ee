package comida.clock.wallpaper.green;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import comida.clock.wallpaper.green.MitUtils.encryptedassets.WatchFaceBitmaps;
import comida.clock.wallpaper.green.util.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    Context context = RuntimeEnvironment.getApplication();

    @Test
    public void drawsTheClockAtTheCurrentTimeAndStoredSize() {
        Preferences.setSecondAnimation(context, false);
        Preferences.setClockSize(context, 10);
        WallpaperHost host = new WallpaperHost(480, 800);
        Calendar now;
        WallpaperHost.FrameCanvas frame;
        do { // again if the minute turned meanwhile
            now = Calendar.getInstance();
            frame = host.drawFrame();
        } while (Calendar.getInstance().get(Calendar.SECOND) < now.get(Calendar.SECOND));

        assertEquals(Arrays.asList("background 480x800 at 0,0", "dial 190x190 at 145,305", "rotate " + frame.angles.get(0),
                "hour hand 190x190 at 145,305", "rotate " + frame.angles.get(1), "minute hand 190x190 at 145,305",
                "rotate " + frame.angles.get(2), "second hand 190x190 at 145,305"), frame.steps);
        // The frame was drawn within a second of now: at most one tick of the second hand later.
        float[] hands = frame.handAngles();
        int minute = now.get(Calendar.MINUTE), second = now.get(Calendar.SECOND);
        assertEquals(now.get(Calendar.HOUR) * 30 + minute / 2, hands[0], 0);
        assertEquals(minute * 6 + second / 10, hands[1], 1);
        assertEquals(second * 6 + 3, hands[2], 3);
    }

    @Test
    public void secondsTickOrSweepOrHide() {
        Preferences.setSecondAnimation(context, false);
        WallpaperHost host = new WallpaperHost(480, 800);
        host.drawFrame();
        WallpaperHost.FrameCanvas frame = host.drawFrame();
        assertEquals(200, frame.waited);
        assertEquals(0, frame.handAngles()[2] % 6, 0);

        Preferences.setSecondAnimation(context, true);
        host.drawFrame();
        assertEquals(1, host.drawFrame().waited);

        Preferences.setShowSecond(context, false);
        frame = host.drawFrame();
        assertEquals(2, frame.angles.size());
        assertEquals(4, frame.bitmaps.size());
    }

    @Test
    public void aChangedChoiceShowsOnTheNextFrame() {
        WallpaperHost host = new WallpaperHost(480, 800);
        host.drawFrame();
        Preferences.setClock(context, 3);
        Preferences.setBackground(context, 7);
        Preferences.setClockSize(context, 0);
        WallpaperHost.FrameCanvas frame = host.drawFrame();

        WatchFaceBitmaps assets = new WatchFaceBitmaps(context);
        // Robolectric's scaled bitmaps keep no pixels, only the bitmap they were scaled from.
        assertEquals(assets.getBackground(7).getPixel(0, 0), shadowOf(frame.bitmaps.get(0)).getCreatedFromBitmap().getPixel(0, 0));
        assertEquals(assets.getDial(3).getPixel(100, 100), shadowOf(frame.bitmaps.get(1)).getCreatedFromBitmap().getPixel(100, 100));
        assertEquals(160, frame.bitmaps.get(1).getWidth());
    }
}
