/*
 * Starts the app as a launcher would, prints the visible home screen as an indented tree once the
 * ads grid has its adapter, then drives one live-wallpaper frame through WallpaperHost and prints
 * its drawing steps and the hands' angles. Nothing is asserted apart from Idle.until, so the test
 * fails only on a timeout or an exception.
 */
package comida.clock.wallpaper.green;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adservice.AdServiceStandIn;

/**
 * The app's start under Robolectric (README): the launcher activity that the manifest names, with
 * the ad-service stand-in running, then one frame of the live wallpaper.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AdServiceStandIn.start(8765);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The activity class comes from the launcher intent, so the run follows whichever activity
        // the manifest names.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
        GridView ads = home.findViewById(R.id.ads_gridview);
        // Waits until the ads reply has set an adapter, so that the printed grid lists the apps.
        Idle.until(() -> ads.getAdapter() != null);
        System.out.println("== Home screen (" + launcher.getName() + "), title: " + home.getTitle());
        print(home.getWindow().getDecorView(), "  ");

        WallpaperHost host = new WallpaperHost(1080, 1920);
        System.out.println("== Live wallpaper frame, 1080x1920, at " + new java.util.Date());
        WallpaperHost.FrameCanvas frame = host.drawFrame();
        for (String step : frame.steps) {
            System.out.println("  " + step);
        }
        System.out.println("  hands at (degrees from 12): " + java.util.Arrays.toString(frame.handAngles()));
    }

    private static void print(View view, String indent) {
        // An invisible or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view without a positive id prints with an empty name.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "text: " + ((TextView) view).getText());
        } else if (view instanceof ImageView && !id.isEmpty()) {
            System.out.println(indent + "image button: " + id);
        } else if (view instanceof GridView) {
            GridView grid = (GridView) view;
            System.out.println(indent + "grid " + id + ":");
            for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
                print(grid.getAdapter().getView(i, null, grid), indent + "  ");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
