/*
 * Holds app-wide constants (store links, share text built on the application id, an ads switch)
 * and two static bitmap lists that anything in the process can reach.
 */
package comida.clock.wallpaper.green;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class AppConfig {

    public static final String applicationId= BuildConfig.APPLICATION_ID;
    /**
     * Ends in an open id= parameter, so the link is only complete once a package name is appended.
     */
    public static String playStoreUrl ="https://play.google.com/store/apps/details?id=";
    public static String developerStoreUrl ="https://play.google.com/store/apps/developer?id=ExampleStudio";
    public static String shareText ="Created via - https://play.google.com/store/apps/details?id="+ BuildConfig.APPLICATION_ID;
    public static final boolean adsEnabled =true;


    public static ArrayList<Bitmap> cachedBitmaps=new ArrayList<>();
    public static ArrayList<Bitmap> cachedPreviewBitmaps=new ArrayList<>();


}
