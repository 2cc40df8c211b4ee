/*
 * Supplies the key for the encrypted assets and reads the ad service's base URL from string
 * resources through the given Context.
 */
package comida.clock.wallpaper.green.MitUtils;

import android.content.Context;

import comida.clock.wallpaper.green.R;

/**
 * Gives the key of the encrypted assets and the ad service's base URL.
 */
public class LoadMakSekure {

    // The AES key (16 bytes) that the assets in src/main/assets are encrypted with.
    private static final String assetsKey = "GreenClockAssets";

    private Context context;

    public LoadMakSekure(Context context) {
        this.context = context;
    }

    public String getAssetsKey() {
        // Every instance returns the same value, because the key is a static constant.
        return assetsKey;
    }

    /**
     * The ad service's base URL, ending in "/", from the ads_service_url setting.
     */
    public String MitAdsService() {
        // AdsGridLoader appends file names such as getad.php directly to this value.
        return context.getString(R.string.ads_service_url);
    }
}
