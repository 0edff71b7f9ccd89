/*
 * Stand-in for the ad service's InitializationStatus, not the real ad library: it tells nothing.
 */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
