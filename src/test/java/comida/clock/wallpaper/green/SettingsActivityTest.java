/*
 * Checks SettingsActivity and its two pickers against the stored Preferences: what each screen
 * shows when it opens, what each control stores, where each row, back key and back button lead,
 * and that the adView banner shows only when online. Images are identified by one pixel at (60,
 * 60) compared with the same pixel of the WatchFaceBitmaps asset, and icons by the drawable
 * resource they were created from.
 */
package comida.clock.wallpaper.green;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import comida.clock.wallpaper.green.MitUtils.encryptedassets.WatchFaceBitmaps;
import comida.clock.wallpaper.green.util.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    Context context = RuntimeEnvironment.getApplication();

    static int pixel(Activity activity, int imageId) {
        // Throws ClassCastException unless the ImageView holds a BitmapDrawable, and needs a
        // bitmap at least 61 pixels in each direction.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(imageId)).getDrawable()).getBitmap().getPixel(60, 60);
    }

    static int icon(Activity activity, int imageId) {
        // Gives the resource id the drawable was created from, such as R.drawable.check.
        return shadowOf(((ImageView) activity.findViewById(imageId)).getDrawable()).getCreatedFromResId();
    }

    static String next(Activity activity) {
        // Throws NullPointerException when the activity started nothing.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsTheStoredChoicesAndStoresChanges() {
        Preferences.setBackground(context, 4);
        Preferences.setClock(context, 2);
        Preferences.setShowSecond(context, false);
        // Preferences are written before the activity is built, so onCreate must read them.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        WatchFaceBitmaps assets = new WatchFaceBitmaps(context);
        assertEquals(assets.getBackground(4).getPixel(60, 60), pixel(settings, R.id.imagebackground));
        assertEquals(assets.getDial(2).getPixel(60, 60), pixel(settings, R.id.imageClockStyle));
        assertEquals(R.drawable.uncheck, icon(settings, R.id.imgShowSecond));
        // Second animation is not set in this test yet shows as checked, so its stored default is
        // on.
        assertEquals(R.drawable.check, icon(settings, R.id.imgSecondAnimation));

        ((SeekBar) settings.findViewById(R.id.seekBar1)).setProgress(12);
        // Moving the bar stores the progress value unchanged, so 12 gives a clock size of 12.
        assertEquals(12, Preferences.getClockSize(context));

        settings.findViewById(R.id.layoutShowSecond).performClick();
        // Each row tap flips the stored flag and swaps the icon: show-second goes from off to on,
        // and second-animation goes from on to off.
        assertTrue(Preferences.getShowSecond(context));
        assertEquals(R.drawable.check, icon(settings, R.id.imgShowSecond));
        settings.findViewById(R.id.layoutSecondAnimation).performClick();
        assertFalse(Preferences.getSecondAnimation(context));
        assertEquals(R.drawable.uncheck, icon(settings, R.id.imgSecondAnimation));
    }

    @Test
    public void rowsOpenThePickersAndBackLeaves() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.layoutClockStyle).performClick();
        assertEquals(ClockSelectionActivity.class.getName(), next(settings));
        // Opening the clock picker also closes Settings; whether the background row closes
        // Settings is not checked.
        assertTrue(settings.isFinishing());

        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.layoutBackground).performClick();
        assertEquals(BackgroundSelectionActivity.class.getName(), next(settings));

        // The ads stand-in never loads an interstitial, so back leaves at once.
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.btnBack).performClick();
        assertTrue(settings.isFinishing());
        // A new activity is built for each check because the previous one is already finishing.
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void theBannerShowsOnlyOnline() {
        assertEquals(View.VISIBLE, Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.adView).getVisibility());
        // From here to the end of this test the shadow reports no network, so every activity built
        // afterwards sees itself as offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(View.GONE, Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, Robolectric.buildActivity(ClockSelectionActivity.class).setup().get().findViewById(R.id.adView).getVisibility());
    }

    /** Waits for the picker's grid, taps one and checks that Settings opens; back opens it too. */
    static <T extends Activity> int pick(Class<T> pickerClass, int gridId, int count, int position) throws InterruptedException {
        T picker = Robolectric.buildActivity(pickerClass).setup().get();
        GridView grid = picker.findViewById(gridId);
        // The picker's grid adapter is set asynchronously, so the test waits for it instead of
        // reading it at once.
        Idle.until(() -> grid.getAdapter() != null);
        assertEquals(count, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.adView).getVisibility());
        // A tap must store the choice, open Settings and close the picker.
        grid.performItemClick(null, position, position);
        assertEquals(SettingsActivity.class.getName(), next(picker));
        assertTrue(picker.isFinishing());

        picker = Robolectric.buildActivity(pickerClass).setup().get();
        picker.onBackPressed();
        assertEquals(SettingsActivity.class.getName(), next(picker));
        picker = Robolectric.buildActivity(pickerClass).setup().get();
        picker.findViewById(R.id.btnBack).performClick();
        assertEquals(SettingsActivity.class.getName(), next(picker));
        // Returned so the caller can compare the tapped position with the index stored in
        // Preferences.
        return position;
    }

    @Test
    public void clockPickerStoresTheTappedDial() throws Exception {
        // Eight dials; tapping position 5 must store clock 5, so the grid position and the stored
        // index are the same.
        assertEquals(pick(ClockSelectionActivity.class, R.id.gvClock, 8, 5), Preferences.getClock(context));
    }

    @Test
    public void backgroundPickerStoresTheTappedBackground() throws Exception {
        // Twenty backgrounds; tapping position 13 must store background 13.
        assertEquals(pick(BackgroundSelectionActivity.class, R.id.gvBackground, 20, 13), Preferences.getBackground(context));
    }
}
