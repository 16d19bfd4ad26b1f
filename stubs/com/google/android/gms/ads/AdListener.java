// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): the screens override both
// callbacks, so they do nothing here.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    /** The ad has loaded. */
    public void onAdLoaded() {
    }
}
