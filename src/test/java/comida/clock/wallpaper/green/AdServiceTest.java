/*
 * Runs the home grid, the exit dialog and TrendingAppActivity under Robolectric against
 * AdServiceStandIn on port 8765. Each test waits for four apps, taps the second one, and checks
 * that the service counted a click for com.example.weather and that its store page opened. Counts
 * are read before acting and compared relative to that value, so counts left by earlier tests do
 * not matter.
 */
package comida.clock.wallpaper.green;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import comida.clock.wallpaper.green.MitUtils.AdsGridServiceUtils.TrendingAppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import adservice.AdServiceStandIn;

/** The home grid, the exit dialog and the trending screen against the ad-service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdServiceTest {

    static final String STORE = AppConfig.playStoreUrl + "com.example.weather";

    @Before
    public void startService() throws Exception {
        // Runs before each test, because every grid below waits for apps and the service must be
        // up before any activity is built.
        AdServiceStandIn.start(8765);
    }

    static int count(Map<String, Integer> counts, String packageName) {
        return counts.getOrDefault(packageName, 0);
    }

    /** Waits for the grid's apps, taps the second one and waits for the click to be counted. */
    static void tapWeather(GridView grid) throws InterruptedException {
        // Idle.until gives up after 200 rounds, about five seconds of sleeps, so a reply with
        // anything other than four apps fails here.
        Idle.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        assertEquals(View.VISIBLE, grid.getVisibility());
        int clicks = count(AdServiceStandIn.clickCounts, "com.example.weather");
        // Position 1 is the second app, which these tests take to be com.example.weather; the
        // count rises only after the asynchronous click post is answered.
        grid.performItemClick(null, 1, 1);
        Idle.until(() -> count(AdServiceStandIn.clickCounts, "com.example.weather") == clicks + 1);
    }

    @Test
    public void homeGridShowsTheAppsAndATapOpensTheStore() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapWeather(home.findViewById(R.id.ads_gridview));
        assertEquals(STORE, shadowOf(home).getNextStartedActivity().getDataString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_adstext).getVisibility());
    }

    @Test
    public void exitDialogShowsTheAppsAndSendsTheDownloadCountOnce() throws Exception {
        String self = BuildConfig.APPLICATION_ID;
        int downloads = count(AdServiceStandIn.downloadCounts, self);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        home.findViewById(R.id.img_Exit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        tapWeather(dialog.findViewById(R.id.ads_gridview));
        assertEquals(STORE, shadowOf(home).getNextStartedActivity().getDataString());
        // At this point the download count for this app's own id has risen by exactly one.
        assertEquals(downloads + 1, count(AdServiceStandIn.downloadCounts, self));
        dialog.findViewById(R.id.btn_no_backadsdialog).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.ads_gridview);
        Idle.until(() -> grid.getAdapter() != null);
        // Showing the dialog a second time, through back, sends no further download count.
        assertEquals(downloads + 1, count(AdServiceStandIn.downloadCounts, self));
        dialog.findViewById(R.id.btn_yes_backadsdialog).performClick();
        // Yes closes the home activity, while No only closed the dialog.
        assertTrue(home.isFinishing());
    }

    @Test
    public void trendingListsTheAppsAndATapOpensOne() throws Exception {
        TrendingAppActivity trending = Robolectric.buildActivity(TrendingAppActivity.class).setup().get();
        // TrendingAppActivity sets its grid as the content view, so the grid is the first child of
        // android.R.id.content.
        tapWeather((GridView) ((ViewGroup) trending.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals(STORE, shadowOf(trending).getNextStartedActivity().getDataString());
    }
}
