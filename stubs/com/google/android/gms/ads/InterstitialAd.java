// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): nothing ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    /** Whether an ad has loaded. */
    public boolean isLoaded() {
        // Fixed at false; the SDK returns true once an ad has loaded.
        return false;
    }

    /** Shows the loaded ad; there is none. */
    public void show() {
    }
}
