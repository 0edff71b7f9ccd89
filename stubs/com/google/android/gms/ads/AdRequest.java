/*
 * Stand-in for the ad service's AdRequest, not the real ad library: the request carries nothing
 * and no network is reached.
 */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
