/*
 * Holds one promoted app's name, package name and icon URL, filled by setters while AdsGridLoader
 * parses a reply, plus a static list that each successful parse replaces.
 */
package comida.clock.wallpaper.green.MitUtils.AdsGridServiceUtils;

import java.util.ArrayList;

/**
 * One app promoted by the ad service.
 */
public class AppAd {

    // The last list of ads received from the service.
    private static ArrayList<AppAd> allAds = new ArrayList<>();

    private String appName, packageName, iconUrl;

    public static void setAllAds(ArrayList<AppAd> ads) {
        // Keeps the reference it is given, so later changes to the passed list show here too.
        allAds = ads;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
