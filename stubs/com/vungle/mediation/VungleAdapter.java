// Stand-in for Vungle's Google Mobile Ads adapter of rewarded videos; only its class names extras.
package com.vungle.mediation;

public class VungleAdapter {
}
