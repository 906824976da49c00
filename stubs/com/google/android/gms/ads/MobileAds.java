// Stand-in for Google Mobile Ads' entry point (old API). Its rewarded video, one per application,
// loads as AdRequest says and rewards 10 "coins". show() on a loaded video reports it opened and
// started, then rewarded and completed, then closed; a unit id containing "skipped" stands for a
// player who closes the video before its end: opened, started, closed.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MobileAds {
    private static Context application;
    private static RewardedVideoAd rewardedVideoAd;

    public static void initialize(Context context, String applicationId) {
    }

    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null || application != context.getApplicationContext()) {
            application = context.getApplicationContext();
            rewardedVideoAd = new Video();
        }
        return rewardedVideoAd;
    }

    private static class Video implements RewardedVideoAd {
        private RewardedVideoAdListener listener;
        private String adUnitId;
        private boolean loaded;

        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        public boolean isLoaded() {
            return loaded;
        }

        /** No mediation network serves the stand-in's videos. */
        public String getMediationAdapterClassName() {
            return null;
        }

        public void loadAd(final String adUnitId, AdRequest request) {
            // Needs a listener before loading here; the library loads without one.
            AdRequest.load(adUnitId, request, () -> {
                this.adUnitId = adUnitId;
                loaded = true;
                listener.onRewardedVideoAdLoaded();
            }, listener::onRewardedVideoAdFailedToLoad);
        }

        public void loadAd(String adUnitId, PublisherAdRequest request) {
            loadAd(adUnitId, (AdRequest) request);
        }

        public void show() {
            if (!loaded) {
                return;
            }
            loaded = false;
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
            if (!adUnitId.contains("skipped")) {
                listener.onRewarded(new RewardItem("coins", 10));
                listener.onRewardedVideoCompleted();
            }
            listener.onRewardedVideoAdClosed();
        }
    }
}
