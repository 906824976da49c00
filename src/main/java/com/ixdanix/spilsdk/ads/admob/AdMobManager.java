/*
 * Runs AdMob banner, interstitial and rewarded video ads through one process-wide singleton. The
 * start methods create each ad object and attach its listener. The request methods build an
 * AdRequest carrying a non-personalised-ads flag and mediation consent, both derived from the
 * stored GDPR status. The show methods either open AdMobAdActivity or toggle the banner's
 * visibility, while listener callbacks set the isBannerEnabled and isVideoEnabled flags and notify
 * the SDK's ad callbacks and AdEvents. A start method must run before requesting or showing that
 * ad type, because request and show do nothing while the ad object is null, and banners also need
 * initialise first. View and load work is posted to the main thread, so posted tasks read the ad
 * fields when they run, not when they were posted.
 */
package com.ixdanix.spilsdk.ads.admob;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adcolony.sdk.AdColonyAppOptions;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter;
import com.google.ads.mediation.inmobi.InMobiConsent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.ads.AdEvents;
import com.ixdanix.spilsdk.models.ads.admob.AdMobMediationNetworks;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.unity3d.ads.metadata.MetaData;
import com.vungle.mediation.VungleConsent;
import com.vungle.warren.Vungle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdMobManager {
    /**
     * Marked volatile so that the unlocked read in getInstance sees a fully constructed instance
     * published by another thread. resetAdMobManager sets it back to null, so the next getInstance
     * builds a fresh manager with no ad objects and initialised false.
     */
    private volatile static AdMobManager mInstance;

    /**
     * Monitor used only around the creation step in getInstance.
     */
    private final static Object lock = new Object();
    private RewardedVideoAd rewardedVideoAd;
    private InterstitialAd interstitialAd;
    private AdView bannerAd;
    private String rewardVideoUnitId;
    private String bannerAdUnitId;
    /**
     * A new id comes from View.generateViewId each time a banner AdView is built. hideAdMobBanner
     * and showAdMobBanner look the banner up in the activity by this id.
     */
    private int bannerAdViewId;

    private String rewardVideoRequestId;
    private String videoLocation;
    /**
     * Filled by onRewarded from the RewardItem, or with a fixed object for the AdColony adapter at
     * close. onRewardedVideoAdClosed treats null here as no reward earned. Within this class only
     * setVideoReward can set it back to null.
     */
    private JSONObject videoReward;
    private String videoRewardType;
    /**
     * Per-ad-type extras that are copied into an AdMobExtras bundle on each request. The map given
     * to a start method is stored by reference, so the request methods' npa writes land in that
     * same map.
     */
    private Map<String, String> adMobInterstitialCustomTargeting;
    private Map<String, String> adMobBannerCustomTargeting;
    private Map<String, String> adMobRewardVideoCustomTargeting;
    private AdMobMediationNetworks adMobMediationNetworks;

    /**
     * isBannerEnabled becomes true only when the banner listener reports onAdLoaded. While it is
     * true, requestAdMobBanner skips a new load; isVideoEnabled follows the rewarded load and show
     * outcomes.
     */
    public boolean isInterstitialEnabled;
    public boolean isVideoEnabled;
    public boolean isBannerEnabled;
    /**
     * Set once by initialise. Until then requestAdMobBanner only reports the banner as not
     * available.
     */
    public boolean initialised;
    /**
     * Main-looper handler used for the delayed Facebook-adapter finish in onRewarded; the other
     * methods post through new Handler instances.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Double-checked locking. The first check avoids locking once the instance exists, and the
     * second check inside the lock stops two threads that both saw null from building two
     * managers.
     */
    public static AdMobManager getInstance(){
        if (mInstance == null){
            synchronized (lock) {
                if(mInstance == null){
                    mInstance = new AdMobManager();
                }
            }
        }
        return mInstance;
    }

    /*
 * Check if the user has allowed Personalised Ads on GDPR enabled games
 */
    private boolean checkPersonalisedAdsPermission(Context context) {
        boolean personalisedAdsAllowed = true;
        // Reads the stored GDPR status, with -1 as the default when nothing is stored. Only 2 or 3
        // allow personalised ads; -1 or any other value returns false. For example, a stored 3
        // hits the second case and yields true.
        int gdprStatus = SpilSdk.getInstance(context).getStorageUtil().getInt("gdprStatus", -1);
        switch (gdprStatus) {
            case 2:
            case 3:
                personalisedAdsAllowed = true;
                break;
            default:
                personalisedAdsAllowed = false;
                break;
        }
        return personalisedAdsAllowed;
    }

    /*
     * Configure the consent for third party mediation sources
     */
    private void configureMediationConsent(Context context, boolean isConsentGranted) {
        // Every mediation network receives the same consent flag inside one try. If a network's
        // classes are absent at runtime, the NoClassDefFoundError skips the networks after it and
        // is logged instead of propagating.
        try {
            // Unity Ads
            MetaData gdprMetaData = new MetaData(context);
            // Unity Ads takes consent through a MetaData entry that is applied by commit.
            gdprMetaData.set("gdpr.consent", isConsentGranted);
            gdprMetaData.commit();
            // AdColony
            String gdprConsent = "0";
            // AdColony takes consent as a string, "1" when granted and "0" otherwise, and GDPR is
            // marked required in both cases.
            if(isConsentGranted){
                gdprConsent = "1";
            }
            AdColonyAppOptions appOptions = AdColonyMediationAdapter.getAppOptions();
            appOptions.setGDPRConsentString(gdprConsent);
            appOptions.setGDPRRequired(true);
            // Vungle
            if(isConsentGranted){
                VungleConsent.updateConsentStatus(Vungle.Consent.OPTED_IN, "1.0.0");
            }
            else{
                VungleConsent.updateConsentStatus(Vungle.Consent.OPTED_OUT, "1.0.0");
            }
            // AppLovin
            AppLovinPrivacySettings.setHasUserConsent(isConsentGranted, context);

            //InMobi
            JSONObject mInMobiConsentObject = new JSONObject();
            // A JSONException here is only printed, so InMobi still receives the object with
            // whatever keys were put before the failure.
            try {
                mInMobiConsentObject.put("gdpr_consent_available", isConsentGranted);
                mInMobiConsentObject.put("gdpr", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            InMobiConsent.updateGDPRConsent(mInMobiConsentObject);
        }
        catch (NoClassDefFoundError e){
            e.printStackTrace();
            LoggingUtil.e("Spil AdMob Module not included! If you want to use AdMob please include the spilsdk-admob dependency");
        }
    }

    public Map<String, String> getAdMobInterstitialCustomTargeting() {
        return adMobInterstitialCustomTargeting;
    }

    /**
     * Package-private, so only classes in this package can reach the interstitial object.
     */
    InterstitialAd getInterstitialAd() {
        LoggingUtil.v("Called AdMobManager.getInterstitialAd()");
        return interstitialAd;
    }

    /**
     * Initialises the Mobile Ads SDK at most once per manager instance. A null appId or context
     * also takes the else branch, logging the same "already initialised" message while leaving
     * initialised false.
     */
    public void initialise(Context context, String appId) {
        if(initialised == false && appId != null && context != null) {
            MobileAds.initialize(context, appId);
            initialised = true;
        } else {
            LoggingUtil.d("AdMob SDK already initialised! Skipping initialisation.");
        }
    }

    /**
     * Masks the screen-size bits of screenLayout and compares them with LARGE, so large and xlarge
     * screens count as tablets. For example, an xlarge layout has size value 4, which is at least
     * LARGE's 3; normal, at 2, is not.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public String getRewardVideoRequestId() {
        return rewardVideoRequestId;
    }

    RewardedVideoAd getRewardedVideoAd() {
        LoggingUtil.v("Called AdMobManager.getRewardedVideoAd()");
        return rewardedVideoAd;
    }

    public String getVideoLocation() {
        return videoLocation;
    }

    public JSONObject getVideoReward() {
        return videoReward;
    }

    public String getVideoRewardType() {
        return videoRewardType;
    }

    /**
     * Does nothing when no banner exists. The context must be an Activity; otherwise the
     * ClassCastException is printed and nothing is hidden.
     */
    public void hideAdMobBanner(final Context context) {
        if(bannerAd != null) {
            try {
                final Activity activity = (Activity) context;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Hides both the view found by id and the field. The lookup finds the
                        // banner only while it is attached to this activity's layout.
                        if (activity.findViewById(bannerAdViewId) != null){
                            activity.findViewById(bannerAdViewId).setVisibility(View.GONE);
                        }
                        // Checked again inside the runnable, because bannerAd can be replaced
                        // between posting and running.
                        if (bannerAd != null) {
                            bannerAd.setVisibility(View.GONE);
                        }
                    }
                });
            } catch (NullPointerException | ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the banner, first rebuilding or moving it when a size or position is given. Results
     * arrive through the banner's AdListener.
     */
    public void requestAdMobBanner(final Context context, String bannerPosition, final String bannerSize) {
        LoggingUtil.v("Called AdMobManager.requestAdMobBanner()");
        // Before initialise, the only effect is a not-available report: no view is touched and no
        // request is made.
        if(!initialised) {
            SpilSdk.getInstance(context).getAdCallbacks().AdNotAvailable("banner");
        }
        else {
            // With both size and position null, the existing banner is kept and only the load
            // decision below runs.
            if(bannerSize != null || bannerPosition != null) {
                // Cleared so that the check further down always issues a fresh load after the
                // layout changes.
                isBannerEnabled = false;
                final Activity activity = (Activity) context;
                // The banner goes into the first child of the activity's content view, which
                // receives FrameLayout layout params.
                final ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                // Default is bottom centre, kept when the position string matches neither case in
                // the switch below.
                FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                // The three runnables posted in this branch run in order on the UI thread. They
                // remove the current banner, build a new one when a size is given, and then attach
                // the banner hidden.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                    if(bannerAd != null) {
                    bannerAd.setVisibility(View.GONE);
                    viewGroup.removeView(bannerAd);
                }
                }
                });
                // Only a size rebuilds the AdView; a position alone re-adds the same AdView with
                // new params.
                if (bannerSize != null){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The old AdView is destroyed and replaced by a new one with a new
                                // view id, reusing the ad unit id stored by startAdMobBanner. Any
                                // exception here is reported as banner not available.
                                bannerAd.destroy();
                                bannerAd = new AdView(context);
                                bannerAdViewId = View.generateViewId();
                                bannerAd.setId(bannerAdViewId);
                                bannerAd.setAdUnitId(bannerAdUnitId);
                                // Mirrors the listener in startAdMobBanner. A failed load hides
                                // the banner with INVISIBLE and reports not available, while a
                                // successful load sets isBannerEnabled and reports available.
                                bannerAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(int errorCode) {
                                        isBannerEnabled = false;
                                        SpilSdk.getInstance(context).getAdCallbacks().AdNotAvailable("banner");
                                        if(bannerAd != null) {
                                            bannerAd.setVisibility(View.INVISIBLE);
                                        }
                                    }

                                    @Override
                                    public void onAdLeftApplication() {
                                        AdEvents.bannerDidClick(context);
                                    }

                                    @Override
                                    public void onAdLoaded() {
                                        isBannerEnabled = true;
                                        SpilSdk.getInstance(context).getAdCallbacks().AdAvailable("banner");
                                    }
                                });
                                // Unknown names fall back to SMART_BANNER. The switch is
                                // case-sensitive, so "LEADERBOARD" maps to AdSize.LEADERBOARD
                                // while "leaderboard" gets the default.
                                switch(bannerSize) {
                                    case "BANNER":
                                        bannerAd.setAdSize(AdSize.BANNER);
                                        break;
                                    case "LEADERBOARD":
                                        bannerAd.setAdSize(AdSize.LEADERBOARD);
                                        break;
                                    case "FULL_BANNER":
                                        bannerAd.setAdSize(AdSize.FULL_BANNER);
                                        break;
                                    case "LARGE_BANNER":
                                        bannerAd.setAdSize(AdSize.LARGE_BANNER);
                                        break;
                                    case "SMART_BANNER":
                                        bannerAd.setAdSize(AdSize.SMART_BANNER);
                                        break;
                                    case "MEDIUM_RECTANGLE":
                                        bannerAd.setAdSize(AdSize.MEDIUM_RECTANGLE);
                                        break;
                                    default:
                                        bannerAd.setAdSize(AdSize.SMART_BANNER);
                                        break;
                                }
                            } catch(Exception e) {
                                e.printStackTrace();
                                SpilSdk.getInstance(context).getAdCallbacks().AdNotAvailable("banner");
                            }
                        }
                    });
                }
                // A null position means bottom. For example, requestAdMobBanner(ctx, null,
                // "LEADERBOARD") rebuilds the banner at leaderboard size and attaches it at bottom
                // centre.
                if (bannerPosition == null){
                    bannerPosition = "BOTTOM";
                }
                switch(bannerPosition){
                    case "BOTTOM":
                        bannerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                    break;
                    case "TOP":
                        bannerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    break;
                }
                // Copied into a final local because bannerParams is reassigned above, and the
                // anonymous runnable can only capture effectively final variables.
                final FrameLayout.LayoutParams finalBannerParams = bannerParams;
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        bannerAd.setLayoutParams(finalBannerParams);
                        // Added with visibility GONE; it stays hidden until showAdMobBanner is
                        // called after a successful load.
                        viewGroup.addView(bannerAd, finalBannerParams);
                        if(bannerAd != null) {
                            bannerAd.setVisibility(View.GONE);
                        }
                    }
                });
            }
            // Read now, on the calling thread. After a size or position change it is false, so a
            // load is requested; with no change, an already loaded banner is simply reported
            // available again.
            if(isBannerEnabled) {
                SpilSdk.getInstance(context).getAdCallbacks().AdAvailable("banner");
            }
            else {
                Bundle bundle = new Bundle();
                AdRequest.Builder builder = new AdRequest.Builder();
                // GDPR Compliance
                boolean isPersonalisedAdsAllowed = checkPersonalisedAdsPermission(context);
                // Consent is pushed to the mediation networks before every request, so it follows
                // the current stored GDPR status.
                configureMediationConsent(context, isPersonalisedAdsAllowed);
                // Init npa custom targeting
                if(adMobBannerCustomTargeting == null) {
                    adMobBannerCustomTargeting = new HashMap<>();
                }
                // Any earlier npa value is replaced: "0" when personalised ads are allowed, "1"
                // when not. It is sent together with every other custom targeting pair in the
                // extras bundle.
                if (adMobBannerCustomTargeting.containsKey("npa")){
                    adMobBannerCustomTargeting.remove("npa");
                }
                if(isPersonalisedAdsAllowed) {
                    adMobBannerCustomTargeting.put("npa", "0");
                }
                else {
                    adMobBannerCustomTargeting.put("npa", "1");
                }
                if (adMobBannerCustomTargeting != null) {
                    for (Map.Entry<String, String> entry : adMobBannerCustomTargeting.entrySet()) {
                        bundle.putString(entry.getKey(), entry.getValue());
                    }
                    builder.addNetworkExtras(new AdMobExtras(bundle));
                }
                final AdRequest adRequest = builder.build();
                // The load runs on the main thread. If no banner exists it is skipped silently,
                // and no callback fires.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if(bannerAd != null) {
                                bannerAd.loadAd(adRequest);
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    public void requestAdMobInterstitial(final Context context) {
        LoggingUtil.v("Called AdMobManager.requestAdMobInterstitial()");
        try {
            // A loaded interstitial is kept for the next show, and no new request is made. Nothing
            // is reported to the callbacks in this case.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
            LoggingUtil.d("AdMob Interstitial aleardy loaded. Skipping new request. Will play cached interstitial.");
            return;
        }
            Bundle bundle = new Bundle();
        AdRequest.Builder builder = new AdRequest.Builder();
        // GDPR Compliance
        boolean isPersonalisedAdsAllowed = checkPersonalisedAdsPermission(context);
        configureMediationConsent(context, isPersonalisedAdsAllowed);
        // Init npa custom targeting
        if(adMobInterstitialCustomTargeting == null) {
            adMobInterstitialCustomTargeting = new HashMap<>();
        }
        // Same npa handling as the banner: the key is replaced on each request according to the
        // current GDPR status.
        if (adMobInterstitialCustomTargeting.containsKey("npa")){
            adMobInterstitialCustomTargeting.remove("npa");
        }
        if(isPersonalisedAdsAllowed) {
            adMobInterstitialCustomTargeting.put("npa", "0");
        }
        else {
            adMobInterstitialCustomTargeting.put("npa", "1");
        }
        if (adMobInterstitialCustomTargeting != null) {
            for (Map.Entry<String, String> entry : adMobInterstitialCustomTargeting.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            builder.addNetworkExtras(new AdMobExtras(bundle));
        }
        final AdRequest adRequest = builder.build();
        // If startAdMobInterstitial has not created the ad, this posted task loads nothing. Load
        // results arrive through the listener set in startAdMobInterstitial.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if(interstitialAd != null) {
                        interstitialAd.loadAd(adRequest);
                    }
                } catch (NoClassDefFoundError | NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
        }
        catch (NoClassDefFoundError | Exception e){
        // Because Exception is caught as well, any failure in this method, not only a missing
        // class, logs the missing-module message.
        e.printStackTrace();
        LoggingUtil.e("Spil AdMob Module not included! If you want to use AdMob please include the spilsdk-admob dependency");
    }
    }

    public void requestAdMobRewardVideo(final Context context) {
        LoggingUtil.v("Called AdMobManager.requestAdMobRewardVideo(String adUnitId)");
        try{
            // An already loaded video is reported available at once, sets isVideoEnabled and fires
            // the availability event, then returns without a new request.
            if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
                LoggingUtil.d("Ad is available");
                isVideoEnabled = true;
                SpilSdk.getInstance(context).getAdCallbacks().AdAvailable("rewardVideo");
                AdEvents.rewardVideoAvailable(context);
                return;
            }
            Bundle bundle = new Bundle();
            AdRequest.Builder builder = new AdRequest.Builder();
            // GDPR Compliance
            boolean isPersonalisedAdsAllowed = checkPersonalisedAdsPermission(context);
            configureMediationConsent(context, isPersonalisedAdsAllowed);
            // Init npa custom targeting
            if(adMobRewardVideoCustomTargeting == null) {
                adMobRewardVideoCustomTargeting = new HashMap<>();
            }
            // The npa key is cleared and then set from the current GDPR status, "0" allowing
            // personalised ads and "1" not.
            if (adMobRewardVideoCustomTargeting.containsKey("npa")){
                adMobRewardVideoCustomTargeting.remove("npa");
            }
            if (adMobRewardVideoCustomTargeting.containsKey("npa")){
                adMobRewardVideoCustomTargeting.remove("npa");
            }
            if(isPersonalisedAdsAllowed) {
                adMobRewardVideoCustomTargeting.put("npa", "0");
            }
            else {
                adMobRewardVideoCustomTargeting.put("npa", "1");
            }
            if (adMobRewardVideoCustomTargeting != null) {
                for (Map.Entry<String, String> entry : adMobRewardVideoCustomTargeting.entrySet()) {
                    bundle.putString(entry.getKey(), entry.getValue());
                }
                builder.addNetworkExtras(new AdMobExtras(bundle));
            }
            final AdRequest adRequest = builder.build();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(rewardedVideoAd != null) {
                            // Each load uses the ad unit id stored by startAdMobRewardVideo.
                            rewardedVideoAd.loadAd(rewardVideoUnitId, adRequest);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            });

        }
        catch (NoClassDefFoundError | Exception e){
            e.printStackTrace();
            LoggingUtil.e("Spil AdMob Module not included! If you want to use AdMob please include the spilsdk-admob dependency");
        }
    }

    /**
     * Hides the banner and drops the singleton, so the next getInstance builds a new manager that
     * needs initialise and the start methods again. Any caller still holding the old instance can
     * keep using it.
     */
    public void resetAdMobManager(Context context) {
        hideAdMobBanner(context);
        mInstance = null;
    }

    public void setRewardVideoRequestId(String rewardVideoRequestId) {
        this.rewardVideoRequestId = rewardVideoRequestId;
    }

    public void setVideoLocation(String videoLocation) {
        this.videoLocation = videoLocation;
    }

    /**
     * Setting null makes the next rewarded close report "dismiss", unless the AdColony adapter
     * served the ad.
     */
    public void setVideoReward(JSONObject videoReward) {
        this.videoReward = videoReward;
    }

    public void setVideoRewardType(String videoRewardType) {
        this.videoRewardType = videoRewardType;
    }

    /**
     * Shows the banner only after a successful load has set isBannerEnabled; otherwise it reports
     * not available. A non-Activity context is caught as a ClassCastException, and nothing is
     * shown.
     */
    public void showAdMobBanner(final Context context) {
        if (isBannerEnabled && bannerAd != null){
            try{
                final Activity activity = (Activity) context;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (activity.findViewById(bannerAdViewId) != null){
                            activity.findViewById(bannerAdViewId).setVisibility(View.VISIBLE);
                        }
                        if (bannerAd != null) {
                            bannerAd.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } catch (ClassCastException e){
                e.printStackTrace();
            }
        }
        else {
            SpilSdk.getInstance(context).getAdCallbacks().AdNotAvailable("banner");
        }
    }

    /**
     * If the interstitial is not loaded, a load is requested and the ad activity is not started;
     * the load reports the interstitial available or not. A null interstitial does nothing and
     * sends no callback.
     */
    public void showAdMobInterstitial(final Context context) {
        LoggingUtil.v("Called AdMobManager.showAdMobInterstitial(final Context context)");
        // The loaded check runs inside the posted task, so isLoaded is read on the main thread at
        // run time.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
        @Override
        public void run() {
        try {
            if(interstitialAd != null) {
                if (!interstitialAd.isLoaded()) {
                    requestAdMobInterstitial(context);
                    return;
                }
                LoggingUtil.d("Show AdMob Interstitial");
                // The adType extra tells AdMobAdActivity which ad to show. FLAG_ACTIVITY_NEW_TASK
                // is what Android requires when a non-Activity context starts an activity.
                Intent intent = new Intent(context, AdMobAdActivity.class);
                intent.putExtra("adType", "interstitial");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // AdStart is sent to the callbacks before the activity is launched.
                SpilSdk.getInstance(context).getAdCallbacks().AdStart();
                context.startActivity(intent);
            }
        } catch (NullPointerException e) {
           e.printStackTrace();
       }
    }
    });
    }

    /**
     * Opens the ad activity for the rewarded video. When no ad is loaded, "not available" is
     * reported and the activity is not started.
     */
    public void showAdMobRewardVideo(final Context context) {
        LoggingUtil.v("Called AdMobManager.showAdMobRewardVideo(final Context context)");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
        @Override
        public void run() {
            try{
            // A null rewarded ad does nothing and reports nothing. An existing but unloaded ad
            // clears isVideoEnabled and reports not available.
            if (rewardedVideoAd != null) {
                if (!rewardedVideoAd.isLoaded()) {
                    LoggingUtil.d("No ad loaded. Stopping request.");
                    isVideoEnabled = false;
                    SpilSdk.getInstance(context).getAdCallbacks().AdNotAvailable("rewardVideo");
                    AdEvents.rewardVideoNotAvailable(context);
                    return;
                }
                LoggingUtil.d("Show AdMob Reward Video");
                Intent intent = new Intent(context, AdMobAdActivity.class);
                intent.putExtra("adType", "rewardVideo");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                SpilSdk.getInstance(context).getAdCallbacks().AdStart();
                context.startActivity(intent);
            }
            }
            catch (NullPointerException e){
                // A NullPointerException while launching is reported as the video not displaying.
                e.printStackTrace();
                AdEvents.rewardVideoDidNotDisplay(context);
            }
        }
    });
    }

    /**
     * Builds the banner and attaches it to the layout, but does not load it; requestAdMobBanner
     * issues the load.
     */
    public void startAdMobBanner(final Context context, String adUnitId) {
        LoggingUtil.v("Called AdMobManager.startAdMobBanner(final Context context, String adUnitId");
        LoggingUtil.d("Start AdMob Banner");
        // Each call replaces the banner field and its view id; the banner before is taken out of
        // the layout and destroyed.
        final AdView oldBannerAd = bannerAd;
        bannerAd = new AdView(context);
        bannerAdViewId = View.generateViewId();
        bannerAd.setId(bannerAdViewId);
        // Always starts at bottom centre with SMART_BANNER; requestAdMobBanner can later change
        // the size and position.
        final FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        bannerAd.setLayoutParams(bannerParams);
        bannerAd.setAdSize(AdSize.SMART_BANNER);
        // Stored so that requestAdMobBanner can reuse the unit id when it rebuilds the AdView for
        // a new size.
        bannerAdUnitId = adUnitId;
        bannerAd.setAdUnitId(bannerAdUnitId);
        // The callbacks read bannerAd when they fire, so a failure can hide a newer AdView than
        // the one that failed.
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                isBannerEnabled = false;
                SpilSdk.getInstance(context).getAdCallbacks().AdNotAvailable("banner");
                if(bannerAd != null) {
                    bannerAd.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAdLeftApplication() {
                AdEvents.bannerDidClick(context);
            }

            @Override
            public void onAdLoaded() {
                isBannerEnabled = true;
                SpilSdk.getInstance(context).getAdCallbacks().AdAvailable("banner");
            }
        });
        // The context must be an Activity. A cast failure here throws to the caller after the
        // fields have already been replaced.
        final Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Removing and destroying the old banner and attaching the new one happen in a
                // single UI-thread task.
                ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                if (oldBannerAd != null) {
                    viewGroup.removeView(oldBannerAd);
                    oldBannerAd.destroy();
                }
                viewGroup.addView(bannerAd, bannerParams);
                if(bannerAd != null) {
                    // Attached with GONE, so it takes no space in the layout until showAdMobBanner
                    // reveals it.
                    bannerAd.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Creates the interstitial only on the first call. Later calls ignore the new unit id,
     * targeting and networks, and only request a load when none is loaded.
     */
    public void startAdMobInterstitial(final Context context, String adUnitId, Map<String, String> customTargeting, AdMobMediationNetworks mediationNetworks) {
        LoggingUtil.v("Called AdMobManager.startAdMobInterstitial(final Context context, String adUnitId, Map<String, String> adMobInterstitialCustomTargeting)");
        LoggingUtil.d("Start AdMob Interstitial");
        try {
            if(interstitialAd == null) {
                interstitialAd = new InterstitialAd(context);
                interstitialAd.setAdUnitId(adUnitId);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        AdEvents.interstitialDidClick(context);
                    }

                    @Override
                    public void onAdClosed() {
                        // After a close, the callbacks get AdFinished with "close", and the next
                        // interstitial starts loading at once for the next show.
                        AdEvents.interstitialDidClose(context);
                        SpilSdk.getInstance(context).getAdCallbacks().AdFinished("AdMob", "interstitial", "close");
                        requestAdMobInterstitial(context);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A failed load only reports not available; no retry is scheduled here.
                        SpilSdk.getInstance(context).getAdCallbacks().AdNotAvailable("interstitial");
                    }

                    @Override
                    public void onAdOpened() {

                    }
                });
                // Targeting and networks are stored only when the interstitial is first created.
                adMobInterstitialCustomTargeting = customTargeting;
                adMobMediationNetworks = mediationNetworks;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs on the main thread. If creation failed and the interstitial is
                        // still null, the NullPointerException is caught and printed.
                        if (!interstitialAd.isLoaded()) {
                            requestAdMobInterstitial(context);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            });
        }catch (NoClassDefFoundError| Exception e){
            e.printStackTrace();
            LoggingUtil.e("Spil AdMob Module not included! If you want to use AdMob please include the spilsdk-admob dependency");

        }
    }

    /**
     * Gets the shared rewarded instance and sets its listener only once. Later calls keep the
     * first unit id and targeting, and only request a load when none is loaded.
     */
    public void startAdMobRewardVideo(final Context context, String adUnitId, Map<String, String> customTargeting, AdMobMediationNetworks mediationNetworks) {
        LoggingUtil.v("Called AdMobManager.startAdMobRewardVideo(final Context context, String adUnitId, Map<String, String> customTargeting)");
        LoggingUtil.d("Start AdMob Reward Video");
        try {
            if (rewardedVideoAd == null) {
                rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
                rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewarded(RewardItem rewardItem) {
                LoggingUtil.v("Called AdMobManager.onRewarded(RewardItem rewardItem)");
                // Each reward replaces videoReward, using the reward type for both name and id and
                // the amount as a string. For example, 10 of type "coins" becomes
                // {"currencyName":"coins","currencyId":"coins","reward":"10"}.
                videoReward = new JSONObject();
                try {
                    videoReward.put("currencyName", rewardItem.getType());
                    videoReward.put("currencyId", rewardItem.getType());
                    videoReward.put("reward", String.valueOf(rewardItem.getAmount()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Five seconds after a reward, if the Facebook mediation adapter served the ad,
                // AdFinished with "close" is also sent from here.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(rewardedVideoAd != null && rewardedVideoAd.getMediationAdapterClassName() != null && rewardedVideoAd.getMediationAdapterClassName().equals("com.google.ads.mediation.facebook.FacebookAdapter")) {
                            SpilSdk.getInstance(context).getAdCallbacks().AdFinished("AdMob", "rewardVideo", "close");
                        }
                    }
                }, 5000);
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                // A null reward at close counts as none granted and is reported as "dismiss". The
                // AdColony adapter is the exception: it gets a fixed reward object and a "close"
                // report. A set reward is always reported as "close".
                if(videoReward == null) {
                    if (rewardedVideoAd.getMediationAdapterClassName() != null && rewardedVideoAd.getMediationAdapterClassName().equals("com.jirbo.adcolony.AdColonyAdapter")){
                        videoReward = new JSONObject();
                        try {
                            videoReward.put("currencyName", "coins");
                            videoReward.put("currencyId", "1");
                            videoReward.put("reward", "100");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AdEvents.rewardVideoDidClose(context);
                        SpilSdk.getInstance(context).getAdCallbacks().AdFinished("AdMob", "rewardVideo", "close");
                    }
                    else{
                        AdEvents.rewardVideoDidDismiss(context);
                        SpilSdk.getInstance(context).getAdCallbacks().AdFinished("AdMob", "rewardVideo", "dismiss");
                    }
                }
                else {
                    AdEvents.rewardVideoDidClose(context);
                    SpilSdk.getInstance(context).getAdCallbacks().AdFinished("AdMob", "rewardVideo", "close");
                }
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                LoggingUtil.v("Called AdMobManager.onRewardedVideoAdFailedToLoad(int i)");
                LoggingUtil.d("No ad available: reward video. Error: " + errorCode);
                // A failed load clears isVideoEnabled, so availability is reported false until a
                // later load succeeds.
                isVideoEnabled = false;
                SpilSdk.getInstance(context).getAdCallbacks().AdNotAvailable("rewardVideo");
                AdEvents.rewardVideoNotAvailable(context);
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                LoggingUtil.v("Called AdMobManager.onRewardedVideoAdLoaded()");
                LoggingUtil.d("Ad is available");
                isVideoEnabled = true;
                SpilSdk.getInstance(context).getAdCallbacks().AdAvailable("rewardVideo");
                AdEvents.rewardVideoAvailable(context);
            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoCompleted() {
                LoggingUtil.v("Called AdMobManager.onRewardedVideoCompleted()");
            }
        });
        // Stored only when the instance is first created; every later request uses this
        // rewardVideoUnitId.
        adMobRewardVideoCustomTargeting = customTargeting;
        rewardVideoUnitId = adUnitId;
        adMobMediationNetworks = mediationNetworks;
    }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Requests a load only when nothing is loaded. A loaded video therefore
                        // gets no fresh availability report from this path.
                        if (!rewardedVideoAd.isLoaded()) {
                            requestAdMobRewardVideo(context);
                        }
                    } catch (NoClassDefFoundError | NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        catch (NoClassDefFoundError | Exception e){
            e.printStackTrace();
            LoggingUtil.e("Spil AdMob Module not included! If you want to use AdMob please include the spilsdk-admob dependency");
        }
    }
}
