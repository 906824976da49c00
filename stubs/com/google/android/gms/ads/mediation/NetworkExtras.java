// Stand-in for the Google Mobile Ads network extras type (old API): what a request carries for one
// ad network.
package com.google.android.gms.ads.mediation;

public interface NetworkExtras {
}
