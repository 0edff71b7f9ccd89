/*
 * Stand-in for the ad service's InterstitialAd, not the real ad library: loadAd makes it loaded at
 * once, with no network, and show logs that an ad was shown, which uses the loaded ad up.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private static final String TAG = "InterstitialAd";
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            Log.i(TAG, "interstitial shown");
        }
    }
}
