package com.ixdanix.spilsdk.ads.dfp;

import android.app.Activity;
import android.os.Bundle;

import com.ixdanix.spilsdk.SpilSdk;

/**
 * Shows the ad DFPManager has loaded, the interstitial or the rewarded video as the "adType" extra
 * says, then finishes. The ad reports its opening and closing to the manager's listener; with no
 * such ad loaded, the activity reports the ad finished as "dismiss".
 */
public class DFPAdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String adType = getIntent().getStringExtra("adType");
        DFPManager manager = DFPManager.getInstance();
        // A missing ad, or one still loading, falls through to the dismiss report instead of
        // showing.
        if ("interstitial".equals(adType) && manager.getInterstitialAd() != null && manager.getInterstitialAd().isLoaded()) {
            manager.getInterstitialAd().show();
        } else if ("rewardVideo".equals(adType) && manager.getRewardedVideoAd() != null && manager.getRewardedVideoAd().isLoaded()) {
            manager.getRewardedVideoAd().show();
        } else {
            // An unknown or missing "adType" also ends up here, and is passed on as the type, even
            // when null.
            SpilSdk.getInstance(this).getAdCallbacks().AdFinished("DFP", adType, "dismiss");
        }
        // This runs on every path, right after show is called or the dismiss is reported.
        finish();
    }
}
