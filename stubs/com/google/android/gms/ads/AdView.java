// Stand-in for the Google Mobile Ads banner view (old API): a plain view that loads as AdRequest
// says and draws nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        // Needs a listener here; the library loads without one.
        AdRequest.load(adUnitId, request, adListener::onAdLoaded, adListener::onAdFailedToLoad);
    }

    public void destroy() {
    }
}
