/*
 * Builds a three-column GridView in code as the whole content, starts an AdsGridLoader, and, when
 * the apps arrive, installs an AppGridAdapter and a click handler. Each tap sends the click count
 * and then opens that app's store page.
 */
package comida.clock.wallpaper.green.MitUtils.AdsGridServiceUtils;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import comida.clock.wallpaper.green.MitUtils.AdsLauncher;
import comida.clock.wallpaper.green.R;

import java.util.ArrayList;

/**
 * The apps that the ad service promotes, in a grid; a tap counts the click and opens the app's
 * store page.
 */
public class TrendingAppActivity extends AppCompatActivity implements AdsGridLoader.OnAdsLoadedListener {

    GridView adsGrid;
    AdsGridLoader adsFetcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adsGrid = new GridView(this);
        adsGrid.setNumColumns(3);
        setContentView(adsGrid);
        // The grid is already set as content before loading starts, so onAdsLoaded always has a
        // view to fill.
        adsFetcher = new AdsGridLoader(this);
    }

    @Override
    public void onAdsLoaded(final ArrayList<AppAd> ads) {
        // A null list, from an unsuccessful reply, leaves the grid empty and without a click
        // handler.
        if (ads != null) {
            adsGrid.setAdapter(new AppGridAdapter(this, R.layout.ads_griditem, ads));
            adsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the same list the adapter holds, so it names the app
                    // that was tapped.
                    String packageName = ads.get(position).getPackageName();
                    adsFetcher.updateClickCount(packageName);
                    AdsLauncher.launch(TrendingAppActivity.this, packageName);
                }
            });
        }
    }
}
