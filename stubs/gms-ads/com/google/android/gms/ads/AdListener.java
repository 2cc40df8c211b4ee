// Stand-in for Google Mobile Ads, which is not served here: it lets the app's code run and never fills an ad.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
