/*
 * Starts the system live-wallpaper chooser, shows a toast if no activity can handle it, and
 * finishes in either case, so this screen never stays open.
 */
package comida.clock.wallpaper.green;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Opened when nothing handles the live-wallpaper preview: it opens the system's live-wallpaper
 * chooser, where the user picks this wallpaper, and closes.
 */
public class SetWallpaperActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No live wallpaper chooser on this device", Toast.LENGTH_LONG).show();
        }
        // Runs after both branches; the chooser, once started, is a separate activity and stays
        // open after this one closes.
        finish();
    }
}
