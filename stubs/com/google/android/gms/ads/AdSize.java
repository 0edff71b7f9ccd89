/*
 * Stand-in for the ad service's AdSize, not the real ad library: the banner it sizes takes no room,
 * so it holds nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private AdSize() {
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
