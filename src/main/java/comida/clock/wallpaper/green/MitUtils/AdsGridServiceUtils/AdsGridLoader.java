/*
 * Requests the ad service's app list once, at construction and only while a network is up, parses
 * the JSON reply into AppAd objects and hands them, or null, to the creating activity through
 * OnAdsLoadedListener. The reply handler casts the activity to that interface, so the activity
 * must implement it. A successful parse also stores the list with AppAd.setAllAds, and click
 * counts go through AdsGridDialog.
 */
package comida.clock.wallpaper.green.MitUtils.AdsGridServiceUtils;

import android.app.Activity;

import com.android.volley.Response;

import comida.clock.wallpaper.green.MitUtils.LoadMakSekure;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the ad service for the promoted apps, when connected, and hands them to the activity that
 * created it, which implements OnAdsLoadedListener.
 */
public class AdsGridLoader {

    public interface OnAdsLoadedListener {
        void onAdsLoaded(ArrayList<AppAd> ads);
    }

    private Activity activity;

    public AdsGridLoader(Activity activity) {
        this.activity = activity;

        // Offline, no request is queued and onAdsLoaded is never called, so the caller's grid
        // stays empty.
        if (ConnectivityReceiver.isConnected()) {
            fetchAds(new LoadMakSekure(activity).MitAdsService() + "getad.php");
        }
    }

    private void fetchAds(String url) {
        // The reply comes back later through AppController's shared Volley queue; the cast throws
        // ClassCastException if the activity does not implement OnAdsLoadedListener.
        AppController.getInstance().addToRequestQueue(AdsGridDialog.adsRequest(activity, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ((OnAdsLoadedListener) activity).onAdsLoaded(parseAds(response));
                    }
                }, null));
    }

    /**
     * The apps of a successful reply, as far as they parse; null when the reply is not a success.
     */
    private ArrayList<AppAd> parseAds(String response) {
        ArrayList<AppAd> ads = null;
        try {
            JSONObject reply = new JSONObject(response);
            // Any success value other than 1 leaves ads null, so the listener gets null rather
            // than an empty list.
            if (reply.getInt("success") == 1) {
                ads = new ArrayList<AppAd>();
                JSONArray data = reply.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.getJSONObject(i);
                    AppAd app = new AppAd();
                    app.setAppName(item.getString("app_name"));
                    app.setPackageName(item.getString("package_name"));
                    app.setIconUrl(item.getString("app_icon"));
                    ads.add(app);
                }
                // Reached only when every item parsed; a JSONException partway through returns the
                // items read so far without storing them.
                AppAd.setAllAds(ads);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ads;
    }

    /**
     * Posts the click to the service's updatecount.php, as the exit dialog does.
     */
    public void updateClickCount(String packageName) {
        new AdsGridDialog(activity).updateClickCount(packageName);
    }
}
