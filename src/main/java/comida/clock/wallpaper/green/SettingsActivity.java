/*
 * Settings screen for the wallpaper. It shows the stored choices and writes each change straight
 * to Preferences, which the wallpaper engine rereads every frame, so edits apply without
 * restarting it. Background and clock style open their own selection screens and close this one,
 * while the size seek bar and the two toggles update in place. Leaving through the system back key
 * or the back button shows an interstitial ad if one is loaded, and closing that ad finishes the
 * activity; otherwise the activity finishes at once.
 */
package comida.clock.wallpaper.green;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import comida.clock.wallpaper.green.MitUtils.encryptedassets.WatchFaceBitmaps;
import comida.clock.wallpaper.green.util.CheckableRelativeLayout;
import comida.clock.wallpaper.green.util.Preferences;
import comida.clock.wallpaper.green.util.TypefaceLoader;

public class SettingsActivity extends Activity implements View.OnClickListener {

    ImageView backButton,backgroundImage,clockStyleImage,showSecondIcon,secondAnimationIcon;
    CheckableRelativeLayout clockStyleLayout,backgroundLayout,sizeLayout,showSecondLayout,secondAnimationLayout;
    AdView adView;
    SeekBar sizeSeekBar;
    private Context context;
    WatchFaceBitmaps bitmapLoader;
    private InterstitialAd interstitialAd;



    /**
     * Requests an interstitial; called at start and again after each close, so a later exit can
     * show one.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.settingsactivity);
        // bindViews reads both the loader and the context, so both must be set before it runs.
        bitmapLoader=new WatchFaceBitmaps(this);
        context=this;
        bindViews();

        // The banner is made visible and requested only when a network is connected or connecting.
        if(isNetworkAvailable()){
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        // Created even when ads are off, so the exit paths can call isLoaded() on it; with no load
        // requested it never reports loaded, and they just finish.
        interstitialAd = new InterstitialAd(this);
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            // Set the adUnitId (defined in values/strings.xml)
            interstitialAd.setAdUnitId(getString(R.string.INTRESTITIAL_AD_PUB_ID));

            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {}

                @Override
                public void onAdClosed() {
                    // Closing the ad completes the exit that showing it put off, then requests a
                    // fresh ad.
                    finish();
                    loadInterstitial();
                }
            });
            loadInterstitial();
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Null active network info means there is no network; a connection still being made counts
        // as available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }


    private void bindViews(){
        backButton=(ImageView)findViewById(R.id.btnBack);
        adView = (AdView)findViewById(R.id.adView);
        clockStyleLayout=(CheckableRelativeLayout)findViewById(R.id.layoutClockStyle);
        backgroundLayout=(CheckableRelativeLayout)findViewById(R.id.layoutBackground);
        sizeLayout=(CheckableRelativeLayout)findViewById(R.id.layoutSize);
        showSecondLayout=(CheckableRelativeLayout)findViewById(R.id.layoutShowSecond);
        secondAnimationLayout=(CheckableRelativeLayout)findViewById(R.id.layoutSecondAnimation);
        clockStyleImage=(ImageView)findViewById(R.id.imageClockStyle);
        backgroundImage=(ImageView)findViewById(R.id.imagebackground);

        backButton.setOnClickListener(this);
        clockStyleLayout.setOnClickListener(this);
        backgroundLayout.setOnClickListener(this);
        sizeLayout.setOnClickListener(this);
        showSecondLayout.setOnClickListener(this);
        secondAnimationLayout.setOnClickListener(this);

        Typeface tf = TypefaceLoader.loadTypeface(context);
        ((TextView)findViewById(R.id.txtActionBarTitle)).setTypeface(tf);
        ((TextView)findViewById(R.id.txtClockStyle)).setTypeface(tf);
        ((TextView)findViewById(R.id.txtClockStyle1)).setTypeface(tf);
        ((TextView)findViewById(R.id.txtBackground)).setTypeface(tf);
        ((TextView)findViewById(R.id.txtBackground1)).setTypeface(tf);
        ((TextView)findViewById(R.id.txtSize)).setTypeface(tf);
        ((TextView)findViewById(R.id.txtSize1)).setTypeface(tf);
        ((TextView)findViewById(R.id.txtSmall)).setTypeface(tf);
        ((TextView)findViewById(R.id.txtLarge)).setTypeface(tf);
        ((TextView)findViewById(R.id.txtShowSecond)).setTypeface(tf);
        ((TextView)findViewById(R.id.txtShowSecond1)).setTypeface(tf);
        ((TextView)findViewById(R.id.txtSecondAnimation)).setTypeface(tf);
        ((TextView)findViewById(R.id.txtSecondAnimation1)).setTypeface(tf);
        // Progress is restored before the max drops to 60, so a stored value above 60 is clamped.
        // The listener is attached afterwards, so restoring does not write back.
        sizeSeekBar=(SeekBar)findViewById(R.id.seekBar1);
        sizeSeekBar.setProgress(Preferences.getClockSize(context));
        sizeSeekBar.setMax(60);
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires on every change while dragging, so the wallpaper resizes on its next
                // frame; 0..60 maps to 160..340 dp there.
                Preferences.setClockSize(context,progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        showSecondIcon=(ImageView)findViewById(R.id.imgShowSecond);
        secondAnimationIcon=(ImageView)findViewById(R.id.imgSecondAnimation);
        // The icons mirror the stored flags, and onClick keeps them in step on each toggle.
        if(Preferences.getShowSecond(context)){
            showSecondIcon.setImageResource(R.drawable.check);
        } else {
            showSecondIcon.setImageResource(R.drawable.uncheck);
        }

        if(Preferences.getSecondAnimation(context)){
            secondAnimationIcon.setImageResource(R.drawable.check);
        } else {
            secondAnimationIcon.setImageResource(R.drawable.uncheck);
        }

        // Previews come from the same loader and stored indices that the wallpaper uses.
        backgroundImage.setImageBitmap(bitmapLoader.getBackground(Preferences.getBackground(context)));
        clockStyleImage.setImageBitmap(bitmapLoader.getDial(Preferences.getClock(context)));
    }

    @Override
    public void onBackPressed() {
        // Showing the ad puts off finish until onAdClosed.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The size row is registered as a click target but has no case here, so tapping it does
        // nothing.
        switch(v.getId()){
            case R.id.layoutBackground:
                Intent intent=new Intent(context,BackgroundSelectionActivity.class);
                startActivity(intent);
                // Finishing means the selection screen replaces this one rather than stacking on
                // top of it.
                finish();
                break;
            case R.id.layoutClockStyle:
                Intent intent2=new Intent(context,ClockSelectionActivity.class);
                startActivity(intent2);

                finish();
                break;
            case R.id.btnBack:
                // Same exit path as onBackPressed.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    finish();
                }
                break;
            case R.id.layoutShowSecond:
                // Reads the stored flag, writes its opposite, then swaps the icon to match.
                if(Preferences.getShowSecond(context)){
                    Preferences.setShowSecond(context,false);
                    showSecondIcon.setImageResource(R.drawable.uncheck);
                } else {
                    Preferences.setShowSecond(context,true);
                    showSecondIcon.setImageResource(R.drawable.check);
                }
                break;
            case R.id.layoutSecondAnimation:

                // Besides the drawing, this flag sets the engine's redraw delay: 1 ms when on, 200
                // ms when off.
                if(Preferences.getSecondAnimation(context)){
                    Preferences.setSecondAnimation(context,false);
                    secondAnimationIcon.setImageResource(R.drawable.uncheck);
                } else {
                    Preferences.setSecondAnimation(context,true);
                    secondAnimationIcon.setImageResource(R.drawable.check);
                }
                break;
        }
    }
}
