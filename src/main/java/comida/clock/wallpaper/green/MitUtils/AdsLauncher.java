/*
 * Starts ACTION_VIEW intents from the given activity, either for the developer's store page or for
 * one app's store page, or starts the app itself through its launch intent.
 */
package comida.clock.wallpaper.green.MitUtils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import comida.clock.wallpaper.green.AppConfig;

/**
 * Opens the developer's store page, an app's store page, or the app itself.
 */
public class AdsLauncher {

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.developerStoreUrl)));
    }

    public static void launch(Activity activity, String packageName) {
        // The package name is appended as it is to AppConfig.playStoreUrl, so that setting must
        // end just where a package name belongs.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.playStoreUrl + packageName)));
    }

    /**
     * Starts the app when it is installed, else opens its store page.
     */
    public static void openApp(Activity activity, String packageName) {
        // This is null when the package is not installed or has no launcher activity, and that
        // case falls back to the store page.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            activity.startActivity(intent);
        } else {
            launch(activity, packageName);
        }
    }
}
