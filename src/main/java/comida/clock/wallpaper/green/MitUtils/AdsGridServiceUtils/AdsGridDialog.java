/*
 * Shows a back-press dialog that asks whether to leave the activity and, when the network is up,
 * fills a grid with apps listed by a remote ad service. showAdsDialog builds the window and calls
 * loadAds, which posts a download count on the first run and then requests the ad list. The
 * response callback parses the JSON into adsItems, and only after that does showAdGrid reveal and
 * fill the grid. serverUrl is read once in the constructor and prefixes every endpoint. Tapping an
 * ad posts a click count and hands the package to AdsLauncher.
 */
package comida.clock.wallpaper.green.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import comida.clock.wallpaper.green.MitUtils.AdsLauncher;
import comida.clock.wallpaper.green.MitUtils.LoadMakSekure;
import comida.clock.wallpaper.green.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsGridDialog {
    private Activity activity;

    private ArrayList<AppAd> adsItems;
    private GridView adsGridView;
    private ListView adsListView;
    /**
     * Success flag from the last ad response; the data array is read, and the grid shown, only
     * when it equals 1.
     */
    private int responseSuccess = 0;

    private LoadMakSekure sekureLoader;

    /**
     * Raw body of the latest download or click count reply.
     */
    private String downloadCountResponse = "";
    private String clickedPackage = "";
    /**
     * Base address from LoadMakSekure; endpoint file names are appended with no separator, so the
     * value needs its own trailing slash.
     */
    private String serverUrl = "";

    /**
     * Key of the boolean in the preferences file named after the app package, which records that
     * the first-run count was already sent.
     */
    private static String installPrefKey = "install_pref";

    public AdsGridDialog(Activity activity) {
        this.activity = activity;

        sekureLoader = new LoadMakSekure(this.activity);
        serverUrl = sekureLoader.MitAdsService();
    }

    /**
     * Assigned in showAdsDialog; showAdGrid makes it visible together with the grid.
     */
    LinearLayout adsTextLayout;

    public void showAdsDialog() {
        // Kept final so the two button listeners can dismiss this same dialog.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View layout = inflater.inflate(R.layout.layout_onbackdialog, null);

        ImageView btnNo = layout.findViewById(R.id.btn_no_backadsdialog);
        ImageView btnYes = layout.findViewById(R.id.btn_yes_backadsdialog);

        adsTextLayout = layout.findViewById(R.id.layout_adstext);
        adsGridView = layout.findViewById(R.id.ads_gridview);

        dialog.setContentView(layout);
        // Back key and outside touches are ignored, so only the two buttons close the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window dialogWindow = dialog.getWindow();

        assert dialogWindow != null;
        // Copies the window's current attributes so that only width and height change; the window
        // then spans the screen width and its height follows the content.
        layoutParams.copyFrom(dialogWindow.getAttributes());

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(layoutParams);

        // A fresh list for each show, so ads from an earlier dialog are not repeated in the grid.
        adsItems = new ArrayList<AppAd>();

        // When offline no request is made and the grid is never filled; the dialog still works as
        // a plain exit prompt.
        if (ConnectivityReceiver.isConnected()) {
            loadAds();
        }

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing before finishing keeps the dialog window from staying attached to an
                // activity that is going away.
                dialog.dismiss();
                activity.finish();
            }
        });
    }

    private void loadAds() {
        // checkFirstRun returns false only on the very first call for this app's data, so the
        // download count is posted once and the ad list is fetched every time.
        if(!checkFirstRun()) {
            updateDownloadCount();
        }

        fetchAds();
    }

    /**
     * Returns the stored flag as read before writing it: false at first, after which true is
     * saved, so every later call returns true.
     */
    private boolean checkFirstRun() {
        SharedPreferences pref = activity.getSharedPreferences(activity.getPackageName(), Activity.MODE_PRIVATE);
        boolean isFirstRun = pref.getBoolean(installPrefKey, false);

        if(!isFirstRun) {
            pref.edit().putBoolean(installPrefKey, true).apply();
        }

        return isFirstRun;
    }

    private void fetchAds() {
        try {
            String url = serverUrl + "getad.php";

            StringRequest request = adsRequest(activity, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            parseAdsResponse(response);
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors are only logged; showAdGrid is not called, so the grid stays as the
                    // layout defines it.
                    Log.e("Error Grid Ads", "==>" + error.getMessage());
                }
            });

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The getad.php request, which AdsGridLoader sends too.
     */
    static StringRequest adsRequest(final Activity activity, String url, Response.Listener<String> listener,
                                    Response.ErrorListener errorListener) {
        // Package-visible and static so AdsGridLoader builds the same POST. The form carries this
        // app's package name and a fixed adtype of 3.
        return new StringRequest(Request.Method.POST, url, listener, errorListener) {

            /**
             * Form parameters sent with the request
             */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("packagename", activity.getPackageName());
                params.put("adtype", "3");

                return params;
            }

            @Override
            public String getBodyContentType() {
                // Tells the server to read the body as the URL-encoded form that getParams
                // produces.
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

        };
    }

    /**
     * Expects an object with an integer "success" and, when that is 1, a "data" array of objects
     * holding app_name, package_name and app_icon strings.
     */
    private void parseAdsResponse(String response) {
        try {
            JSONObject jObj = new JSONObject(response);
            responseSuccess = jObj.getInt("success");

            if(responseSuccess == 1) {
                JSONArray dataArray = jObj.getJSONArray("data");

                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject dataObj = dataArray.getJSONObject(i);
                    // A missing key throws JSONException, which ends the loop but keeps the items
                    // already added; if the third entry lacks app_icon, the first two are still
                    // shown.
                    String appName = dataObj.getString("app_name");
                    String appPackage = dataObj.getString("package_name");
                    String appIcon = dataObj.getString("app_icon");

                    AppAd app = new AppAd();
                    app.setAppName(appName);
                    app.setPackageName(appPackage);
                    app.setIconUrl(appIcon);

                    adsItems.add(app);
                    // Hands the same list to AppAd on every pass, so after the loop it holds all
                    // parsed ads.
                    AppAd.setAllAds(adsItems);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs even after a parse failure, and the checks in showAdGrid decide whether anything
        // appears.
        showAdGrid();
    }

    private void showAdGrid() {
        // An empty data array, or a success value other than 1, leaves the grid hidden.
        boolean hasAds = (responseSuccess == 1 && adsItems.size() > 0);

        if(hasAds && adsGridView != null) {
            adsGridView.setVisibility(View.VISIBLE);
            adsTextLayout.setVisibility(View.VISIBLE);

            AppGridAdapter gridAdapter = new AppGridAdapter(activity, R.layout.ads_griditem, adsItems);
            adsGridView.setAdapter(gridAdapter);

            adsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The position indexes adsItems directly because the adapter was built from
                    // that same list.
                    String packageName = adsItems.get(position).getPackageName();
                    updateClickCount(packageName);
                    AdsLauncher.openApp(activity, packageName);
                }
            });
        }
    }

    /**
     * Posts only this app's package name; the reply body is stored and errors are silently
     * ignored.
     */
    private void updateDownloadCount() {
        try {
            String url = serverUrl + "updatedownloadcount.php";

            StringRequest request = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            downloadCountResponse = response;
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {

                /**
                 * Form parameters sent with the request
                 */
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("packagename", activity.getPackageName());

                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }

            };

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts which app this one is and which advertised package was tapped; the reply is kept like
     * the download count, and failures are ignored.
     */
    public void updateClickCount(final String packageName) {
        // The queue builds the request body later, so it takes this call's package rather than the
        // field, which a quicker second click may already have changed.
        clickedPackage = packageName;

        try {
            String url = serverUrl + "updatecount.php";

            StringRequest request = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            downloadCountResponse = response;
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {

                /**
                 * Form parameters sent with the request
                 */
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("frompackagename", activity.getPackageName());
                    params.put("clickedpackagename", packageName);

                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }

            };

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
