/*
 * Shows a full-screen grid of background images, saves the tapped index through Preferences and
 * moves on to SettingsActivity, closing this screen. The images come from the process-wide
 * AppConfig.cachedBitmaps list when it already has entries. Otherwise LoadBitmapsTask reads twenty
 * backgrounds from WatchFaceBitmaps on a worker thread, fills that cache on the main thread and
 * installs the grid adapter. Leaving through the back button or the back key shows an interstitial
 * ad first when one has loaded, and the ad's close callback then performs the same move to
 * settings. The banner ad is requested only when a network connection is reported.
 */
package comida.clock.wallpaper.green;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import comida.clock.wallpaper.green.MitUtils.encryptedassets.WatchFaceBitmaps;
import comida.clock.wallpaper.green.util.Preferences;
import comida.clock.wallpaper.green.util.TypefaceLoader;

import java.util.ArrayList;

public class BackgroundSelectionActivity extends Activity implements View.OnClickListener {

    GridView backgroundGrid;
    Button backButton;
    private Context context;
    private InterstitialAd interstitialAd;
    AdView adView;
    /**
     * screenHeight is read once in onCreate and later used by BitmapAdapter.getView to size every
     * grid cell.
     */
    int screenHeight, screenWidth;
    /**
     * Created in onCreate before any LoadBitmapsTask starts, because the task reads it from its
     * worker thread.
     */
    WatchFaceBitmaps bitmapLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView; Android throws if a window feature
        // is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.backgroundselectionactivity);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        context = this;
        bitmapLoader = new WatchFaceBitmaps(this);

        // Must run before the adapter is set or setupGridClick is called, because both use
        // backgroundGrid, which is only looked up here.
        initViews();

        // load bitmaps
        if (AppConfig.cachedBitmaps.size() == 0) {
            // The grid stays empty until the task's onPostExecute sets the adapter, so
            // setupGridClick can attach its listener before there are any items.
            new LoadBitmapsTask().execute();
        } else {
            // A reopened screen reuses the shared cache directly and skips the progress dialog and
            // the reload.
            BitmapAdapter bitmapAdapter = new BitmapAdapter(getApplicationContext(), AppConfig.cachedBitmaps);
            backgroundGrid.setAdapter(bitmapAdapter);
        }

        setupGridClick();

        // With no connection no banner request is made, and adView keeps whatever visibility the
        // layout gives it.
        if (isNetworkAvailable()) {
            adView.setVisibility(View.VISIBLE);
            AdRequest request = new AdRequest.Builder().build();
            adView.loadAd(request);
        }
        // Created even when R.bool.isAdVisible is false, so onClick and onBackPressed can call
        // isLoaded without a null check; with ads off no ad is ever loaded and those paths go
        // straight to settings.
        interstitialAd = new InterstitialAd(this);
        if (getResources().getBoolean(R.bool.isAdVisible)) {

            interstitialAd.setAdUnitId(getString(R.string.INTRESTITIAL_AD_PUB_ID));
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {

                    // The move to settings that a back press postponed while the ad was on screen
                    // happens here, and a new ad is requested because a shown interstitial cannot
                    // be shown again.
                    startActivity(new Intent(context, SettingsActivity.class));
                    finish();
                    loadInterstitialAd();

                }

                @Override
                public void onAdLoaded() {


                }
            });

            loadInterstitialAd();
        }


    }


    /**
     * Called once from onCreate and again after each ad is closed, each time with a fresh
     * AdRequest.
     */
    private void loadInterstitialAd() {
// Load ads into Interstitial Ads
        interstitialAd.loadAd(new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build());
    }


    /**
     * Checks only the active network, and also reports true while it is still connecting, so the
     * banner request may start before the link is usable.
     */
    public boolean isNetworkAvailable() {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();


        // if no network is available networkInfo will be null, otherwise check
        // if we are connected
        if (networkInfo != null && networkInfo.isConnectedOrConnecting())
            return true;

        else
            return false;
    }

    private void initViews() {
        backButton = (Button) findViewById(R.id.btnBack);

        backButton.setOnClickListener(this);

        adView = (AdView) findViewById(R.id.adView);
        backgroundGrid = (GridView) findViewById(R.id.gvBackground);
        // The custom typeface is applied only to the action bar title.
        Typeface typeface = TypefaceLoader.loadTypeface(context);
        TextView txtActionBarTitle = (TextView) findViewById(R.id.txtActionBarTitle);
        txtActionBarTitle.setTypeface(typeface);
    }

    private void setupGridClick() {
        backgroundGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The grid position matches the index passed to getBackground(), because the
                // cache is filled in loop order.
                Preferences.setBackground(context, position);
                // finish removes this screen from the back stack, so pressing back in settings
                // does not return to the grid.
                startActivity(new Intent(context, SettingsActivity.class));
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only btnBack is registered with this listener; clicks from any other view are ignored.
        if (view.getId() == R.id.btnBack) {

            // When an ad is ready, navigation waits for onAdClosed; otherwise it happens at once.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                startActivity(new Intent(context, SettingsActivity.class));
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the back key closes this screen only by way of
        // the finish calls on either branch.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            startActivity(new Intent(context, SettingsActivity.class));
            finish();

        }
    }


    /**
     * Inner class, so it reads screenHeight from the enclosing activity; getItem and getItemId
     * both return the position, which setupGridClick stores as the chosen background.
     */
    public class BitmapAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;
        Context context;
        ArrayList<Bitmap> bitmaps;

        public BitmapAdapter(Context context,
                             ArrayList<Bitmap> bitmaps) {
            this.bitmaps = bitmaps;
            this.context = context;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            return this.bitmaps.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ImageView imageView;
            // A new cell spans the grid column and is half the screen tall, e.g. 1920 px gives 960
            // px; FIT_XY stretches the image to fill it without keeping its aspect ratio. Recycled
            // cells keep these settings.
            if (convertView == null) {
                imageView = new ImageView(getApplicationContext());
                imageView.setLayoutParams(new GridView.LayoutParams(
                        GridView.LayoutParams.FILL_PARENT, screenHeight / 2));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setPadding(2, 2, 2, 2);

            } else {
                imageView = (ImageView) convertView;
            }

            Bitmap bitmap = bitmaps.get(position);
            if (bitmap != null) {
                // A new half-size copy is made on every bind, e.g. 1080x1920 becomes 540x960 with
                // filtering; a null entry sets no image on the cell.
                Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
                imageView.setImageBitmap(newBitmap);
            }
            return imageView;
        }
    }


    /**
     * Raw AsyncTask, so results travel as Object: onPreExecute shows the dialog on the main
     * thread, doInBackground loads, and onPostExecute casts the list back and shows it on the main
     * thread.
     */
    private class LoadBitmapsTask extends AsyncTask {

        private ProgressDialog progressDialog;

        @Override
        protected Object doInBackground(Object[] params) {
            return loadBitmaps(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showBitmaps((ArrayList<Bitmap>) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(BackgroundSelectionActivity.this);
            progressDialog.setMessage("Please wait a moment...");
            progressDialog.show();
            // Not cancellable, so the user cannot dismiss the dialog before the grid is filled;
            // showBitmaps dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        protected ArrayList<Bitmap> loadBitmaps(Object... params) {
            ArrayList<Bitmap> loaded = new ArrayList<>();
            try {
                Bitmap bitmap;
                // Indices 0 to 19 are read in order; if getBackground throws at index k the loop
                // stops, the list keeps entries 0 to k-1, and the grid shows only those. Null
                // results are added as they are and are skipped by getView.
                for (int i = 0; i < 20; i++) {
                    bitmap = bitmapLoader.getBackground(i);
                    loaded.add(bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            return loaded;
        }


        protected void showBitmaps(ArrayList<Bitmap> bitmaps) {
            if (bitmaps != null) {
                // Only this, on the main thread, fills the shared cache, and only once, though a
                // screen recreated during the load runs a second task.
                if (AppConfig.cachedBitmaps.size() == 0) {
                    AppConfig.cachedBitmaps.addAll(bitmaps);
                }
                // The adapter wraps the shared cache rather than the task's own list, so a second
                // task that skipped the addAll still shows the first set.
                BitmapAdapter bitmapAdapter = new BitmapAdapter(getApplicationContext(), AppConfig.cachedBitmaps);
                backgroundGrid.setAdapter(bitmapAdapter);
            } else {
                Toast.makeText(BackgroundSelectionActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
            // Runs on both branches, so the dialog is closed whether or not bitmaps arrived.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
}
