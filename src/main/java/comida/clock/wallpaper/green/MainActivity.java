/*
 * Home screen that sends taps to the live wallpaper picker, settings, a more-apps launcher, the
 * store rating page, a share chooser, a trending apps screen or an exit dialog. onCreate wires
 * every view to this activity's single onClick switch and then builds an AdsGridLoader and an
 * AdsGridDialog around this activity. onAdsLoaded, the AdsGridLoader.OnAdsLoadedListener callback,
 * shows a grid of promoted apps and records a click for each tapped entry before launching it.
 * Both the exit button and the back key open the exit dialog instead of closing the screen.
 */
package comida.clock.wallpaper.green;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import comida.clock.wallpaper.green.MitUtils.AdsLauncher;
import comida.clock.wallpaper.green.MitUtils.AdsGridServiceUtils.AdsGridDialog;
import comida.clock.wallpaper.green.MitUtils.AdsGridServiceUtils.AdsGridLoader;
import comida.clock.wallpaper.green.MitUtils.AdsGridServiceUtils.AppAd;
import comida.clock.wallpaper.green.MitUtils.AdsGridServiceUtils.AppGridAdapter;
import comida.clock.wallpaper.green.MitUtils.AdsGridServiceUtils.ConnectivityReceiver;
import comida.clock.wallpaper.green.MitUtils.AdsGridServiceUtils.TrendingAppActivity;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, AdsGridLoader.OnAdsLoadedListener {

    /**
     * adsTextLayout and adsGrid become visible only once onAdsLoaded receives a non-null list.
     */
    LinearLayout setWallpaperLayout, adsTextLayout;
    LinearLayout settingsLayout;

    ImageView exitButton, moreAppsButton, rateAppButton, shareAppButton, trendingAppsButton;

    AdsGridLoader adsFetcher;

    GridView adsGrid;

    Activity activity;

    AdsGridDialog exitHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainactivity);

        initViews();
        // Assigned after initViews, which is still early enough because clicks cannot be delivered
        // until onCreate has returned.
        activity = this;
        adsFetcher = new AdsGridLoader(activity);
        exitHandler = new AdsGridDialog(activity);

        adsFetcher = new AdsGridLoader(activity);

    }



    private void initViews() {


        adsTextLayout = (LinearLayout) findViewById(R.id.layout_adstext);
        adsGrid = (GridView) findViewById(R.id.ads_gridview);
        setWallpaperLayout = (LinearLayout) findViewById(R.id.layout_SetWallpaper);

        trendingAppsButton = (ImageView) findViewById(R.id.img_trendingApps);
        settingsLayout = (LinearLayout) findViewById(R.id.layout_Settings);

        moreAppsButton = (ImageView) findViewById(R.id.img_MoreApp);
        rateAppButton = (ImageView) findViewById(R.id.img_RateApp);
        exitButton = (ImageView) findViewById(R.id.img_Exit);
        shareAppButton = (ImageView) findViewById(R.id.img_ShareApp);

        setWallpaperLayout.setOnClickListener(this);
        trendingAppsButton.setOnClickListener(this);
        settingsLayout.setOnClickListener(this);
        moreAppsButton.setOnClickListener(this);
        rateAppButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        shareAppButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {



            case R.id.layout_SetWallpaper:
                try {
                    // Asks the system to preview MyWallpaperService directly; if no activity
                    // handles this action, ActivityNotFoundException sends the user to
                    // SetWallpaperActivity instead.
                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(this, MyWallpaperService.class));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(this, SetWallpaperActivity.class));
                }
                break;

            case R.id.layout_Settings:
                startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                break;

            case R.id.img_MoreApp:
                // Uses ConnectivityReceiver's static isConnected check; offline, only a toast is
                // shown.
                if (ConnectivityReceiver.isConnected()) {
                    AdsLauncher.launch(this);
                } else {
                    Toast.makeText(this, "Check Your Connection", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.img_RateApp:
                if (ConnectivityReceiver.isConnected()) {
                    try {
                        // The market scheme opens the store app; if no app can handle it, the same
                        // page is opened as a web URL.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=comida.clock.wallpaper.green")));
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=comida.clock.wallpaper.green")));
                    }
                } else {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.img_Exit:
                // The exit button does not finish the activity itself; it defers entirely to the
                // dialog.
                if (exitHandler != null) {
                    exitHandler.showAdsDialog();
                }
                break;

            case R.id.img_ShareApp:
                try {
                    // Shares AppConfig.shareText as plain text through a chooser; any failure is
                    // only printed.
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, AppConfig.shareText);
                    startActivity(Intent.createChooser(sharingIntent, "Share"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.img_trendingApps:
                startActivity(new Intent(getApplicationContext(), TrendingAppActivity.class));
                break;

            default:
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the back key never closes this screen on its
        // own, and does nothing if exitHandler is null.
        if (exitHandler != null) {
            exitHandler.showAdsDialog();
        }
    }

    @Override
    public void onAdsLoaded(final ArrayList<AppAd> ads) {
        // A null list leaves the grid and its label with their layout visibility.
        if (ads != null) {
            adsGrid.setVisibility(View.VISIBLE);
            adsTextLayout.setVisibility(View.VISIBLE);
            final AppGridAdapter adapter = new AppGridAdapter(activity, R.layout.ads_griditem, ads);
            adsGrid.setAdapter(adapter);
            adsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // The captured ads list is the same one the adapter displays, so the position
                    // maps to the tapped entry; the click is recorded before the app is launched.
                    final String packageName = ads.get(position).getPackageName();
                    adsFetcher.updateClickCount(packageName);
                    AdsLauncher.launch(activity, packageName);
                }
            });
        }


    }

}
