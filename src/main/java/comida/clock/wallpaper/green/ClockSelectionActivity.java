/*
 * Shows a full-screen grid of clock dial previews, saves the tapped index through
 * Preferences.setClock and moves on to SettingsActivity, closing this screen. The previews come
 * from the process-wide AppConfig.cachedPreviewBitmaps list when it has entries; otherwise
 * LoadBitmapsTask reads eight dials from WatchFaceBitmaps on a worker thread, stores them in that
 * cache and sets the adapter. The back button and back key show a loaded interstitial first and
 * navigate when it closes, or navigate at once when none is ready. A banner ad is requested only
 * when a connection is reported.
 */
package comida.clock.wallpaper.green;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import comida.clock.wallpaper.green.MitUtils.encryptedassets.WatchFaceBitmaps;
import comida.clock.wallpaper.green.util.Preferences;

import java.util.ArrayList;

public class ClockSelectionActivity extends Activity implements View.OnClickListener {

    GridView clockGrid;
    Button backButton;
    private Context context;
    private InterstitialAd interstitialAd;
    AdView adView;
    /**
     * screenHeight is read once in onCreate and later used by BitmapAdapter.getView to set each
     * cell's height.
     */
    int screenHeight, screenWidth;
    WatchFaceBitmaps bitmapLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.clockselectionactivity);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        context = this;

        // Looks up clockGrid, which the adapter code and setupGridClick below depend on, so it
        // must run first.
        initViews();


        // Created before the task starts, because LoadBitmapsTask reads it from its worker thread.
        bitmapLoader = new WatchFaceBitmaps(this);
        // load bitmaps
        if (AppConfig.cachedPreviewBitmaps.size() == 0) {
            // Until onPostExecute sets the adapter the grid is empty, so attaching the click
            // listener right after this is harmless.
            new LoadBitmapsTask().execute();
        } else {
            // Reopening the screen reuses the cached dials and shows no progress dialog.
            BitmapAdapter bitmapAdapter = new BitmapAdapter(getApplicationContext(), AppConfig.cachedPreviewBitmaps);
            clockGrid.setAdapter(bitmapAdapter);
        }

        setupGridClick();

        // Offline, no banner request is sent and adView keeps the visibility set in the layout.
        if (isNetworkAvailable()) {
            adView.setVisibility(View.VISIBLE);
            AdRequest request = new AdRequest.Builder().build();
            adView.loadAd(request);
        }


        // Always constructed so the back paths can call isLoaded unguarded; when
        // R.bool.isAdVisible is false nothing is loaded, so those paths go straight to settings.
        interstitialAd = new InterstitialAd(this);
        if (getResources().getBoolean(R.bool.isAdVisible)) {

            interstitialAd.setAdUnitId(getString(R.string.INTRESTITIAL_AD_PUB_ID));
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {

                    // Completes the move to settings that was postponed while the ad showed, then
                    // requests a new ad, because a shown interstitial cannot be shown again.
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
     * Runs once from onCreate and again after each ad closes, each time with a new AdRequest.
     */
    private void loadInterstitialAd() {
        // Load ads into Interstitial Ads
        interstitialAd.loadAd(new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build());
    }


    /**
     * Looks only at the active network and also treats a connection still being set up as
     * available.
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
        adView = (AdView) findViewById(R.id.adView);
        clockGrid = (GridView) findViewById(R.id.gvClock);
        backButton = (Button) findViewById(R.id.btnBack);
        // backButton is the only view registered with this activity's OnClickListener.
        backButton.setOnClickListener(this);
    }

    private void setupGridClick() {
        clockGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Preferences.setClock(context, position);
                // finish keeps this grid out of the back stack, so back from settings does not
                // return here.
                startActivity(new Intent(context, SettingsActivity.class));
                finish();

            }
        });
    }

    @Override
    public void onResume() {
        // Adds nothing beyond the base behaviour.
        super.onResume();
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnBack) {
            // With an ad ready, navigation is left to onAdClosed; otherwise it happens
            // immediately.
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
        // The base onBackPressed is not called; the screen closes only through one of the two
        // finish calls.
        if (interstitialAd.isLoaded()) {

            interstitialAd.show();
        } else {
            startActivity(new Intent(context, SettingsActivity.class));
            finish();
        }
    }

    /**
     * Inner class that reads screenHeight from the activity; getItem and getItemId return the
     * position, which is the dial index saved by setupGridClick.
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
            if (convertView == null) {

                // A new cell spans the column and is a quarter of the screen tall, e.g. 1920 px
                // gives 480 px, with 20 px padding on each side; no scale type is set, so
                // ImageView's default FIT_CENTER keeps the dial's aspect ratio.
                imageView = new ImageView(getApplicationContext());
                imageView.setLayoutParams(new GridView.LayoutParams(
                        GridView.LayoutParams.FILL_PARENT, screenHeight / 4));
                imageView.setPadding(20, 20, 20, 20);

            } else {
                imageView = (ImageView) convertView;
            }

            Bitmap bitmap = bitmaps.get(position);
            if (bitmap != null) {
                // Each bind makes a new quarter-size copy with filtering, e.g. a 1000x1000 dial
                // becomes 250x250; null entries set no image.
                Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 4, bitmap.getHeight() / 4, true);
                imageView.setImageBitmap(newBitmap);
            }
            return imageView;
        }
    }


    /**
     * Raw AsyncTask: onPreExecute shows a blocking dialog on the main thread, doInBackground reads
     * the dials, and onPostExecute shows them on the main thread.
     */
    private class LoadBitmapsTask extends AsyncTask {

        private ProgressDialog progressDialog;

        @Override
        protected Object doInBackground(Object[] params) {
            return loadBitmaps(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // The unchecked cast holds because loadBitmaps always returns an ArrayList.
            showBitmaps((ArrayList<Bitmap>) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ClockSelectionActivity.this);
            progressDialog.setMessage("Please wait a moment...");
            progressDialog.show();
            progressDialog.setCancelable(false);
            // Both flags stop the user from dismissing the dialog; only showBitmaps closes it.
            progressDialog.setCanceledOnTouchOutside(false);
        }

        protected ArrayList<Bitmap> loadBitmaps(Object... params) {
            ArrayList<Bitmap> loaded = new ArrayList<>();
            try {
                Bitmap dial;
                // Dial indices 0 to 7 are read in order. An exception at index k stops the loop
                // and leaves entries 0 to k-1, so fewer previews appear. A null dial is still
                // added and later skipped by getView.
                for (int i = 0; i < 8; i++) {
                    dial = bitmapLoader.getDial(i);
                    loaded.add(dial);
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
                if (AppConfig.cachedPreviewBitmaps.size() == 0) {
                    AppConfig.cachedPreviewBitmaps.addAll(bitmaps);
                }
                // Wraps the shared cache, so a task whose addAll was skipped still shows the first
                // loaded set.
                BitmapAdapter bitmapAdapter = new BitmapAdapter(getApplicationContext(), AppConfig.cachedPreviewBitmaps);
                clockGrid.setAdapter(bitmapAdapter);
            } else {
                Toast.makeText(ClockSelectionActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
            // Dismissed on both branches, so the dialog never outlives the load.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
}
