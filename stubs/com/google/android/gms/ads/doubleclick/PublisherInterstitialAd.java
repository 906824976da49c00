// Stand-in for the Google Mobile Ads interstitial of Ad Manager (DFP) (old API): it behaves as the
// stand-in InterstitialAd.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;

/**
 * Subclass only here; the library's classes are unrelated.
 */
public class PublisherInterstitialAd extends InterstitialAd {
    public PublisherInterstitialAd(Context context) {
        super(context);
    }
}
