package com.ixdanix.spilsdk.ads.admob;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the ad AdMobManager has loaded, the interstitial or the rewarded video as the "adType"
 * extra says, then finishes. The ad reports its opening and closing to the manager's listener.
 */
public class AdMobAdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String adType = getIntent().getStringExtra("adType");
        AdMobManager manager = AdMobManager.getInstance();
        if ("interstitial".equals(adType) && manager.getInterstitialAd() != null && manager.getInterstitialAd().isLoaded()) {
            manager.getInterstitialAd().show();
        } else if ("rewardVideo".equals(adType) && manager.getRewardedVideoAd() != null && manager.getRewardedVideoAd().isLoaded()) {
            manager.getRewardedVideoAd().show();
        }
        finish();
    }
}
