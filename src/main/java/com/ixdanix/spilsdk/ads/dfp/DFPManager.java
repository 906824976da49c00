/*
 * Loads and shows DFP interstitial and rewarded video ads through one lazily created, process-wide
 * instance. A start method builds the ad object once, wires its listener to the SDK's ad callbacks
 * and AdEvents, stores the targeting and mediation settings, and posts a load to the main thread.
 * A request method turns the stored GDPR status into consent calls for each mediation network and
 * an npa targeting key, builds the request and loads it on the main thread. A show method launches
 * DFPAdActivity only when an ad is loaded. Start must run first, or request and show find a null
 * ad object and load or display nothing.
 */
package com.ixdanix.spilsdk.ads.dfp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.ads.mediation.inmobi.InMobiConsent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.ads.AdEvents;
import com.ixdanix.spilsdk.models.ads.dfp.DFPMediationNetworks;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.unity3d.ads.metadata.MetaData;
import com.vungle.mediation.VungleAdapter;
import com.vungle.mediation.VungleConsent;
import com.vungle.mediation.VungleExtrasBuilder;
import com.vungle.mediation.VungleInterstitialAdapter;
import com.vungle.warren.Vungle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DFPManager {

    /**
     * Volatile, so a thread that sees a non-null value also sees a fully built instance in the
     * double-checked getInstance.
     */
    private static volatile DFPManager mInstance;
    private static final Object lock = new Object();

    /**
     * Both ad objects are created only by the start methods and read on the main thread by posted
     * runnables and by this package's getters.
     */
    private PublisherInterstitialAd interstitialAd;
    private RewardedVideoAd rewardedVideoAd;

    /**
     * isVideoEnabled follows the last load outcome: true after onRewardedVideoAdLoaded, false
     * after a failed load or a show attempt with nothing loaded.
     */
    public boolean isInterstitialEnabled;
    public boolean isVideoEnabled;

    private String videoLocation;
    private String videoRewardType;
    private JSONObject videoReward;

    /**
     * Main-looper handler, used only for the delayed post in onRewarded, so that check runs on the
     * UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Both maps are the caller's maps, stored by reference on first start; each request adds or
     * replaces the npa key in them.
     */
    private Map<String, String> dfpInterstitialCustomTargeting;
    private Map<String, String> dfpRewardVideoCustomTargeting;
    private String rewardVideoUnitId;
    /**
     * Shared by both ad types: whichever start method first created its ad object last wrote this
     * value, and both request methods read it.
     */
    private DFPMediationNetworks dfpMediationNetworks;

    public static DFPManager getInstance() {

        // The unlocked check skips the lock once the instance exists; the second check inside the
        // lock stops two threads that both saw null from each creating one.
        if (mInstance == null) {
            synchronized (lock) {
                if (mInstance == null) {
                    mInstance = new DFPManager();
                }
            }
        }

        return mInstance;
    }

    public Map<String, String> getDFPInterstitialCustomTargeting() {
        return dfpInterstitialCustomTargeting;
    }

    /**
     * Package-private, so only classes in this package can reach the ad objects; returns null
     * until startDFPInterstitial has run.
     */
    PublisherInterstitialAd getInterstitialAd() {
        LoggingUtil.v("Called DFPManager.getInterstitialAd()");
        return interstitialAd;
    }

    RewardedVideoAd getRewardedVideoAd() {
        LoggingUtil.v("Called DFPManager.getRewardedVideoAd()");
        return rewardedVideoAd;
    }

    public String getVideoLocation() {
        return videoLocation;
    }

    public String getVideoRewardType() { return videoRewardType; }

    public JSONObject getVideoReward() { return videoReward; }

    public void requestDFPInterstitial(Context context){
        LoggingUtil.v("Called DFPManager.requestDFPInterstitial()");

        Bundle dfpBundle = new Bundle();
        final PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();

        // Consent is read from storage and pushed to every mediation network on each request, so a
        // status changed between loads applies to the next one.
        boolean isPersonalisedAdsAllowed = checkPersonalisedAdsPermission(context);
        configureMediationConsent(context, isPersonalisedAdsAllowed);

        // A null map from start is replaced here so the npa key can always be written.
        if(dfpInterstitialCustomTargeting==null){
            dfpInterstitialCustomTargeting = new HashMap<String, String>();
        }

        // Clears any npa value left by an earlier request before the current consent decides it.
        if (dfpInterstitialCustomTargeting.containsKey("npa")) {
            dfpInterstitialCustomTargeting.remove("npa");
        }

        // Example: gdprStatus 2 gives npa "0"; a missing status (-1) gives npa "1". With targeting
        // {genre: puzzle, npa: 1} and status 3, the bundle sent is {genre: puzzle, npa: 0}.
        if (isPersonalisedAdsAllowed){
            dfpInterstitialCustomTargeting.put("npa", "0");
        } else {
            dfpInterstitialCustomTargeting.put("npa", "1");
        }

        if (dfpInterstitialCustomTargeting != null){
            for (Map.Entry<String, String> entry : dfpInterstitialCustomTargeting.entrySet()) {
                dfpBundle.putString(entry.getKey(), entry.getValue());
            }
            // Every targeting entry, npa included, travels as AdMob network extras in a string
            // Bundle.
            builder.addNetworkExtras(new AdMobExtras(dfpBundle));
        }

        if (dfpMediationNetworks != null) {
            if (dfpMediationNetworks.vungle != null) {
                // Copies the placement id list into an array of the same size, e.g. [p1, p2]
                // becomes a two-element array for the Vungle extras.
                String[] placements =  new String[dfpMediationNetworks.vungle.placementIds.size()];
                for (int i = 0; i < dfpMediationNetworks.vungle.placementIds.size(); i++) {
                    placements[i] = dfpMediationNetworks.vungle.placementIds.get(i);
                }
                // An empty placement list adds no Vungle extras bundle at all.
                if (placements.length > 0) {
                    // Interstitial requests attach the extras to the Vungle interstitial adapter
                    // class; the reward video request uses VungleAdapter instead.
                    builder.addNetworkExtrasBundle(VungleInterstitialAdapter.class, new VungleExtrasBuilder(placements).build());
                }
            }
        }

        // The request is built on the calling thread and captured as final so the posted runnable
        // can load it.
        final PublisherAdRequest adRequest = builder.build();

        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                try {
                    // loadAd runs on the main thread; a null interstitialAd means start has not
                    // run, and the request is dropped.
                    if(interstitialAd != null) interstitialAd.loadAd(adRequest);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Same sequence as requestDFPInterstitial, but for the rewarded ad, whose unit id is passed on
     * every loadAd instead of being set on the ad object.
     */
    public void requestDFPRewardVideo(Context context){
        LoggingUtil.v("Called DFPManager.requestDFPRewardVideo(String adUnitId)");

        Bundle dfpBundle = new Bundle();
        final PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();

        boolean isPersonalisedAdsAllowed = checkPersonalisedAdsPermission(context);
        configureMediationConsent(context, isPersonalisedAdsAllowed);

        // As for interstitials, a null map is replaced so npa can be written.
        if(dfpRewardVideoCustomTargeting==null){
            dfpRewardVideoCustomTargeting = new HashMap<String, String>();
        }

        if (dfpRewardVideoCustomTargeting.containsKey("npa")) {
            dfpRewardVideoCustomTargeting.remove("npa");
        }

        if (dfpRewardVideoCustomTargeting.containsKey("npa")) {
            dfpRewardVideoCustomTargeting.remove("npa");
        }

        if (isPersonalisedAdsAllowed){
            dfpRewardVideoCustomTargeting.put("npa", "0");
        } else {
            dfpRewardVideoCustomTargeting.put("npa", "1");
        }

        // Example: status 2 and targeting {level: 5} send {level: 5, npa: 0} as AdMob extras.
        if (dfpRewardVideoCustomTargeting != null){
            for (Map.Entry<String, String> entry : dfpRewardVideoCustomTargeting.entrySet()) {
                dfpBundle.putString(entry.getKey(), entry.getValue());
            }
            builder.addNetworkExtras(new AdMobExtras(dfpBundle));
        }

        if (dfpMediationNetworks != null) {
            if (dfpMediationNetworks.vungle != null) {
                String[] placements =  new String[dfpMediationNetworks.vungle.placementIds.size()];
                for (int i = 0; i < dfpMediationNetworks.vungle.placementIds.size(); i++) {
                    placements[i] = dfpMediationNetworks.vungle.placementIds.get(i);
                }
                if (placements.length > 0) {
                    builder.addNetworkExtrasBundle(VungleAdapter.class, new VungleExtrasBuilder(placements).build());
                }
            }
        }

        final PublisherAdRequest adRequest = builder.build();

        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                try {
                    // The unit id stored by startDFPRewardVideo is supplied here; the outcome
                    // arrives in the listener as onRewardedVideoAdLoaded or
                    // onRewardedVideoAdFailedToLoad.
                    if(rewardedVideoAd != null) rewardedVideoAd.loadAd(rewardVideoUnitId, adRequest);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Only drops the static reference; the next getInstance builds a fresh instance with no ad
     * objects, so start must run again before any load or show.
     */
    public void resetDFPManager(){
        mInstance = null;
    }

    public void setVideoLocation(String videoLocation){
        this.videoLocation = videoLocation;
    }

    public void setVideoReward(JSONObject videoReward) { this.videoReward = videoReward; }

    public void setVideoRewardType(String videoRewardType) { this.videoRewardType = videoRewardType; }

    public void showDFPInterstitial(final Context context) {
        LoggingUtil.v("Called DFPManager.showDFPInterstitial(final Context context)");

        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Runs on the main thread because isLoaded and startActivity are called from the posted
        // runnable.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                try {
                    if(interstitialAd != null) {
                        // Starts a load when nothing is loaded, and then launches no activity.
                        if(!interstitialAd.isLoaded()) {
                            requestDFPInterstitial(context);
                            return;
                        }
                        LoggingUtil.d("Show DFP Interstitial");
                        // DFPAdActivity reads the adType extra to pick which ad to show;
                        // "interstitial" here, "rewardVideo" in showDFPRewardVideo.
                        Intent intent = new Intent(context, DFPAdActivity.class);
                        intent.putExtra("adType", "interstitial");
                        // NEW_TASK is required because the context may not be an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // AdStart is reported before the activity is launched, so callbacks see
                        // the start before any close or click.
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
     * Unlike showDFPInterstitial, a missing ad reports AdNotAvailable instead of requesting a new
     * load.
     */
    public void showDFPRewardVideo(final Context context) {
        LoggingUtil.v("Called DFPManager.showDFPRewardVideo(final Context context)");

        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                try {
                    if(rewardedVideoAd != null) {
                        // isVideoEnabled is cleared and AdNotAvailable reported, and nothing is
                        // launched.
                        if(!rewardedVideoAd.isLoaded()) {
                            LoggingUtil.d("No ad loaded. Stopping request.");
                            isVideoEnabled = false;
                            SpilSdk.getInstance(context).getAdCallbacks().AdNotAvailable("rewardVideo");
                            return;
                        }
                        LoggingUtil.d("Show DFP Reward Video");
                        Intent intent = new Intent(context, DFPAdActivity.class);
                        intent.putExtra("adType", "rewardVideo");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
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
     * Only the first call, while interstitialAd is null, creates the ad and stores unit id,
     * targeting and mediation networks; later calls keep those settings and only trigger a load
     * when none is loaded.
     */
    public void startDFPInterstitial(final Context context, String adUnitID, Map<String, String> customTargeting, DFPMediationNetworks dfpMediationNetworks) {
        LoggingUtil.v("Called DFPManager.startDFPInterstitial(final Context context, String adUnitId, Map<String, String> dfpInterstitialCustomTargeting, DFPMediationNetworks dfpMediationNetworks)");
        LoggingUtil.d("Start DFP Interstitial");

        try {
            if (interstitialAd == null) {
                interstitialAd = new PublisherInterstitialAd(context);

                // The interstitial unit id is fixed on the ad object here and is not passed again
                // by requestDFPInterstitial.
                interstitialAd.setAdUnitId(adUnitID);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        AdEvents.interstitialDidClose(context);
                        SpilSdk.getInstance(context).getAdCallbacks().AdFinished("DFP", "interstitial", "close");
                        // Each close immediately requests the next interstitial, so a later show
                        // usually finds one loaded.
                        requestDFPInterstitial(context);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A failed load reports AdNotAvailable and does not retry; the next load
                        // comes from a show or start call.
                        SpilSdk.getInstance(context).getAdCallbacks().AdNotAvailable("interstitial");
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdClicked() {
                        AdEvents.interstitialDidClick(context);
                    }
                });

                this.dfpInterstitialCustomTargeting = customTargeting;
                this.dfpMediationNetworks = dfpMediationNetworks;

            }

            // Posted to the main thread so isLoaded and the load run there, matching the other ad
            // calls.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {

                    try {

                        // Skips the request when an ad is already loaded, so repeated start calls
                        // do not replace a ready ad.
                        if (!interstitialAd.isLoaded()) {
                            requestDFPInterstitial(context);
                        }

                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lifecycle as startDFPInterstitial: setup happens once, while rewardedVideoAd is null,
     * and every call then loads only if nothing is loaded.
     */
    public void startDFPRewardVideo(final Context context, String adUnitID, Map<String, String> customTargeting, DFPMediationNetworks dfpMediationNetworks) {
        LoggingUtil.v("Called DFPManager.startDFPRewardVideo(final Context context, String adUnitId, Map<String, String> customTargeting)");
        LoggingUtil.d("Start DFP Reward Video");

        try {
            if (rewardedVideoAd == null) {
                // Obtains the rewarded video instance from MobileAds rather than constructing one.
                rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);

                rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                    @Override
                    public void onRewardedVideoAdLoaded() {
                        LoggingUtil.v("Called DFPManager.onRewardedVideoAdLoaded()");
                        LoggingUtil.d("Ad is available");
                        // Sets the flag before AdAvailable, so a callback that reads
                        // isVideoEnabled already sees true.
                        isVideoEnabled = true;
                        SpilSdk.getInstance(context).getAdCallbacks().AdAvailable("rewardVideo");
                    }

                    @Override
                    public void onRewardedVideoAdOpened() {
                    }

                    @Override
                    public void onRewardedVideoStarted() {
                    }

                    @Override
                    public void onRewardedVideoAdClosed() {

                        // videoReward is filled by onRewarded or setVideoReward; a null value at
                        // close is reported as dismiss, any other value as close.
                        if (videoReward == null) {
                            AdEvents.rewardVideoDidDismiss(context);
                            SpilSdk.getInstance(context).getAdCallbacks().AdFinished("DFP", "rewardVideo", "dismiss");
                        } else {
                            AdEvents.rewardVideoDidClose(context);
                            SpilSdk.getInstance(context).getAdCallbacks().AdFinished("DFP", "rewardVideo", "close");
                        }
                    }

                    @Override
                    public void onRewarded(RewardItem rewardItem) {

                        LoggingUtil.v("Called DFPManager.onRewarded(RewardItem rewardItem)");

                        // A new object replaces any earlier reward, so onRewardedVideoAdClosed
                        // sees this reward and reports close.
                        videoReward = new JSONObject();
                        try {
                            videoReward.put("currencyName", rewardItem.getType());
                            videoReward.put("currencyId", rewardItem.getType());
                            // The type fills both currencyName and currencyId, and the amount is
                            // stored as text, e.g. type coins and amount 10 give reward "10".
                            videoReward.put("reward", String.valueOf(rewardItem.getAmount()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Five seconds after the reward, on the main looper, the adapter class
                        // name is checked; if it equals the one class name compared below, an
                        // extra AdFinished close is reported.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run () {
                                if (rewardedVideoAd != null) {
                                    String mediationNetworkClassName = rewardedVideoAd.getMediationAdapterClassName();
                                    if (mediationNetworkClassName != null) {
                                        // Any other adapter, or a null class name, reports nothing
                                        // from this delayed check.
                                        if (mediationNetworkClassName.equals("com.google.ads.mediation.facebook.FacebookAdapter")) {
                                            SpilSdk.getInstance(context).getAdCallbacks().AdFinished("DFP", "rewardVideo", "close");
                                        }
                                    }
                                }
                            }
                        }, 5000);
                    }

                    @Override
                    public void onRewardedVideoCompleted() {
                        LoggingUtil.v("Called DFPManager.onRewardedVideoCompleted()");
                    }

                    @Override
                    public void onRewardedVideoAdLeftApplication() {
                    }

                    @Override
                    public void onRewardedVideoAdFailedToLoad(int errorCode) {
                        LoggingUtil.v("Called DFPManager.onRewardedVideoAdFailedToLoad(int i)");
                        LoggingUtil.d("No ad available: reward video. Error: " + errorCode);
                        isVideoEnabled = false;
                        SpilSdk.getInstance(context).getAdCallbacks().AdNotAvailable("rewardVideo");
                    }
                });

                this.dfpRewardVideoCustomTargeting = customTargeting;
                // The stored unit id is what requestDFPRewardVideo passes to loadAd on every later
                // request.
                this.rewardVideoUnitId = adUnitID;
                this.dfpMediationNetworks = dfpMediationNetworks;
            }

            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {

                    try {

                        if (!rewardedVideoAd.isLoaded()) {
                            requestDFPRewardVideo(context);
                        }

                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean checkPersonalisedAdsPermission(final Context context) {

        // A missing stored value defaults to -1, which is treated as no permission.
        int gdprStatus = SpilSdk.getInstance(context).getStorageUtil().getInt("gdprStatus", -1);

        // Only the stored values 2 and 3 allow personalised ads; every other value, including the
        // default, returns false.
        if ((gdprStatus == 2) || (gdprStatus == 3)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Pushes one consent flag to each mediation SDK in turn; each request method calls it before
     * building its request.
     */
    private void configureMediationConsent(final Context context, final boolean status) {

        // Configure Meta Data for Unity Mediation
        final MetaData gdprMetaData = new MetaData(context);
        // commit applies the consent value to the Unity Ads metadata.
        gdprMetaData.set("gdpr.consent", status);
        gdprMetaData.commit();

        String gdprValue = "0";
        // AdColony takes consent as a string, "1" when allowed and "0" otherwise, with GDPR marked
        // as required in both cases.
        if (status) gdprValue = "1";

        // Configure Adcolony GDPR
        AdColonyAppOptions appOptions = new AdColonyAppOptions()
                .setGDPRConsentString(gdprValue)
                .setGDPRRequired(true);
        AdColony.setAppOptions(appOptions);

        // Configure Vungle GDPR
        String publisherVungleVersion = "1.0.0";

        if (status) {
            // The consent message version passed alongside the status is the fixed string set just
            // above.
            VungleConsent.updateConsentStatus(Vungle.Consent.OPTED_IN, publisherVungleVersion);
        } else {
            VungleConsent.updateConsentStatus(Vungle.Consent.OPTED_OUT, publisherVungleVersion);
        }

        // Configure AppLovin GDPR
        AppLovinPrivacySettings.setHasUserConsent(status, context);

        // Configure InMobi GDPR
        JSONObject consentObject = new JSONObject();
        try {
            // InMobi receives the boolean consent flag plus gdpr "1"; a JSONException is printed
            // and the partly built object is still sent.
            consentObject.put("gdpr_consent_available", status);
            consentObject.put("gdpr", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        InMobiConsent.updateGDPRConsent(consentObject);

    }
}
