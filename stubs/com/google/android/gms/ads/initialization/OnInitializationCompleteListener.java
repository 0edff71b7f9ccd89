/*
 * Stand-in for the ad service's OnInitializationCompleteListener, not the real ad library.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
