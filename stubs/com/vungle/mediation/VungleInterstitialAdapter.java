// Stand-in for Vungle's Google Mobile Ads adapter of interstitials; only its class names extras.
package com.vungle.mediation;

public class VungleInterstitialAdapter {
}
