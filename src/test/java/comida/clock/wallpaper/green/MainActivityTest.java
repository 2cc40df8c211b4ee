/*
 * Drives MainActivity's buttons under Robolectric and checks the intent each one starts, including
 * the fallbacks when no activity can handle an intent and the toasts shown offline. Each test gets
 * a fresh home screen built from the manifest's launcher intent, and click returns the next
 * activity the button started, or null when it started none.
 */
package comida.clock.wallpaper.green;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;

import comida.clock.wallpaper.green.MitUtils.AdsGridServiceUtils.TrendingAppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    Application app;
    MainActivity home;

    @Before
    public void launch() {
        app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails if the manifest's launcher entry names any activity other than MainActivity.
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        home = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    private Intent click(int id) {
        home.findViewById(id).performClick();
        // Takes the oldest started intent not yet read, or null when the click started nothing.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void buttonsStartWhatTheyName() {
        assertEquals(SettingsActivity.class.getName(), click(R.id.layout_Settings).getComponent().getClassName());
        assertEquals(TrendingAppActivity.class.getName(), click(R.id.img_trendingApps).getComponent().getClassName());

        Intent share = click(R.id.img_ShareApp);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the real share intent, whose text must equal AppConfig.shareText.
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(AppConfig.shareText, sent.getStringExtra(Intent.EXTRA_TEXT));

        Intent preview = click(R.id.layout_SetWallpaper);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        // The preview must name MyWallpaperService as the wallpaper to show.
        ComponentName wallpaper = preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(MyWallpaperService.class.getName(), wallpaper.getClassName());
    }

    @Test
    public void setWallpaperFallsBackToTheChooser() {
        // With activity checks on, Robolectric throws ActivityNotFoundException for an intent that
        // no activity resolves, so the preview fails and MainActivity must start
        // SetWallpaperActivity instead.
        shadowOf(app).checkActivities(true);
        assertEquals(SetWallpaperActivity.class.getName(), click(R.id.layout_SetWallpaper).getComponent().getClassName());

        // No chooser either: a toast says so and the screen closes.
        SetWallpaperActivity fallback = Robolectric.buildActivity(SetWallpaperActivity.class).setup().get();
        assertEquals("No live wallpaper chooser on this device", ShadowToast.getTextOfLatestToast());
        assertTrue(fallback.isFinishing());

        // With checks off, every intent counts as started, so the chooser intent can be read back.
        shadowOf(app).checkActivities(false);
        fallback = Robolectric.buildActivity(SetWallpaperActivity.class).setup().get();
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(fallback).getNextStartedActivity().getAction());
    }

    @Test
    public void moreAppsAndRateOpenTheStoreOnline() {
        assertEquals(Uri.parse(AppConfig.developerStoreUrl), click(R.id.img_MoreApp).getData());
        // With checks off, the rate button's first choice is a market: URI.
        assertEquals("market", click(R.id.img_RateApp).getData().getScheme());

        // Without a store app the web page opens.
        shadowOf(app).checkActivities(true);
        Uri web = Uri.parse(AppConfig.playStoreUrl + app.getPackageName());
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only this browser entry resolves the web store URL, so the market URI fails and the rate
        // button must fall back to the web page.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        assertEquals(web, click(R.id.img_RateApp).getData());
    }

    @Test
    public void offlineMoreAppsAndRateOnlySayIt() {
        // With no active network, both buttons must show a toast and start nothing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(click(R.id.img_MoreApp));
        assertEquals("Check Your Connection", ShadowToast.getTextOfLatestToast());
        assertNull(click(R.id.img_RateApp));
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        // Being offline must not close the home screen.
        assertFalse(home.isFinishing());
    }
}
