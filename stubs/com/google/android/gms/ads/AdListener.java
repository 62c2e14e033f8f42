// Stand-in for the ad service's listener (the ad SDK is not rebuilt here).
package com.google.android.gms.ads;

public abstract class AdListener {
    /**
     * Called once an ad has loaded; the stand-in AdView has no ads, so it never calls it.
     */
    public void onAdLoaded() {
    }
}
