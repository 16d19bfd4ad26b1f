// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt).
package com.google.android.gms.ads;

/**
 * Carries no dimensions; the SDK's BANNER is 320 by 50 dp.
 */
public class AdSize {
    /** The banner size that the screens pass. */
    public static final AdSize BANNER = new AdSize();
}
