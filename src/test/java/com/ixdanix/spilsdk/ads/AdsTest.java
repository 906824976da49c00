/*
 * Drives SpilSdk's ad flows in a Robolectric activity against a GameServer whose address goes in
 * the spilsdk.server system property. Every OnAdsListener callback is appended as a short string
 * to heard, so each test asserts the whole order of callbacks as one list. After a play, open
 * takes the activity the SDK asked Android to start, checks its class and adType extra, and
 * creates it. Network traffic is checked through the events the server received. The AdMob and DFP
 * managers are reset before each test because they are reached through getInstance, and the
 * property is cleared afterward.
 */
package com.ixdanix.spilsdk.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adcolony.sdk.AdColony;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.ads.mediation.inmobi.InMobiConsent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.ads.admob.AdMobAdActivity;
import com.ixdanix.spilsdk.ads.admob.AdMobManager;
import com.ixdanix.spilsdk.ads.dfp.DFPAdActivity;
import com.ixdanix.spilsdk.ads.dfp.DFPManager;
import com.ixdanix.stubs.GameServer;
import com.unity3d.ads.metadata.MetaData;
import com.vungle.mediation.VungleConsent;
import com.vungle.warren.Vungle;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.ixdanix.spilsdk.SpilSdkTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Expected text of an AdFinished callback with close as the reason; the three %s are the
     * network, the ad type and a tail such as REWARD, or an empty tail when there is no reward.
     */
    private static final String CLOSED = "finished {\"network\":\"%s\",\"type\":\"%s\",\"reason\":\"close\"%s}";
    /**
     * Tail for a finished reward video: the reward of 10 coins and its rewardType.
     */
    private static final String REWARD = ",\"reward\":{\"currencyName\":\"coins\",\"currencyId\":\"coins\",\"reward\":\"10\"},\"rewardType\":\"coins\"";

    private GameServer server;
    private Activity activity;
    private SpilSdk sdk;
    /**
     * Callback log in arrival order, polled by await while the SDK works.
     */
    private final List<String> heard = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        server = new GameServer("stubs/data/game-server.json");
        System.setProperty("spilsdk.server", server.getAddress());
        SpilSdk.resetContext();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A FrameLayout is set as content so a banner has a view group to go into;
        // bannerLoadsShowsAndHides reads the banner back as that layout's first child.
        activity.setContentView(new FrameLayout(activity));
        AdMobManager.getInstance().resetAdMobManager(activity);
        DFPManager.getInstance().resetDFPManager();
        sdk = SpilSdk.getInstance(activity);
        sdk.setAdCallbacks(new AdCallbacks(new OnAdsListener() {
            public void AdAvailable(String type) { heard.add("available " + type); }
            public void AdNotAvailable(String type) { heard.add("notAvailable " + type); }
            public void AdStart() { heard.add("start"); }
            public void AdFinished(String response) { heard.add("finished " + response); }
        }));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("spilsdk.server");
    }

    /** Android opens the ad activity the SDK started. */
    private void open(Class<? extends Activity> adActivity, String adType) {
        // Runs posted main-thread work so the SDK's activity start has happened before the intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(adActivity.getName(), intent.getComponent().getClassName());
        assertEquals(adType, intent.getStringExtra("adType"));
        // Only onCreate of the ad activity is run; the callers assert the callbacks right after
        // this.
        Robolectric.buildActivity(adActivity, intent).create();
    }

    /**
     * True if any received event's body holds the name as a JSON field, for example
     * "name":"interstitialDidClose".
     */
    private boolean sent(String eventName) {
        for (String[] event : server.getReceived()) {
            if (event[1].contains("\"name\":\"" + eventName + "\"")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts AdMob for reward video with the given unit id, requests one at location shop for
     * coins, then waits for the first callback.
     */
    private void requestVideo(String adUnitId) throws Exception {
        sdk.startAdMob(null, adUnitId, "rewardVideo", null, null);
        sdk.requestRewardVideo("shop", "coins");
        await(() -> !heard.isEmpty());
    }

    @Test
    public void interstitialPlaysAndReloadsOnClose() throws Exception {
        sdk.startAdMob(null, "unit-interstitial", "interstitial", null, null);
        shadowOf(Looper.getMainLooper()).idle();
        // Keeps the request loaded at start so that a new one can be told apart after the close.
        AdRequest first = AdRequest.lastLoaded;
        sdk.playInterstitialDirect("levelEnd");
        open(AdMobAdActivity.class, "interstitial");
        assertEquals(Arrays.asList("start", String.format(CLOSED, "AdMob", "interstitial", "")), heard);
        shadowOf(Looper.getMainLooper()).idle();
        // After the close a new AdRequest has been loaded, seen as a different lastLoaded object.
        assertNotSame(first, AdRequest.lastLoaded);
        // The close also reaches the server, but later, hence the wait.
        await(() -> sent("interstitialDidClose"));
    }

    @Test
    public void rewardVideoNamedByTheServerEndsWithTheReward() throws Exception {
        requestVideo("unit-video");
        // The first event the server received must be the reward video request, carrying the
        // location passed in.
        JSONObject request = new JSONObject(server.getReceived().get(0)[1]);
        assertEquals("requestRewardVideo", request.getString("name"));
        assertEquals("shop", request.getJSONObject("data").getString("location"));
        sdk.playVideo("shop", "coins");
        open(AdMobAdActivity.class, "rewardVideo");
        assertEquals(Arrays.asList("available rewardVideo", "start", String.format(CLOSED, "AdMob", "rewardVideo", REWARD)), heard);
    }

    @Test
    public void rewardVideoClosedBeforeItsEndIsDismissed() throws Exception {
        requestVideo("unit-video-skipped");
        sdk.playVideo("shop", "coins");
        open(AdMobAdActivity.class, "rewardVideo");
        // The third callback is a finish with reason dismiss, which has the rewardType but no
        // reward object.
        assertEquals("finished {\"network\":\"AdMob\",\"type\":\"rewardVideo\",\"reason\":\"dismiss\",\"rewardType\":\"coins\"}", heard.get(2));
        await(() -> sent("rewardVideoDidDismiss"));
    }

    @Test
    public void adsWithoutFillAreNotAvailableAndNotShown() throws Exception {
        requestVideo("unit-video-nofill");
        assertEquals(Arrays.asList("notAvailable rewardVideo"), heard);
        sdk.playVideo("shop", "coins");
        sdk.startAdMob(null, "unit-interstitial-nofill", "interstitial", null, null);
        sdk.playInterstitialDirect("levelEnd");
        // The server is told to name DFP as the network for the next reward video request.
        server.answer("requestRewardVideo", "{\"data\":{\"network\":\"DFP\",\"rewardType\":\"coins\"}}");
        sdk.requestRewardVideo("shop", "coins");
        // Five callbacks are awaited before the last play, whose notAvailable makes the sixth.
        await(() -> heard.size() == 5);
        sdk.playVideo("shop", "coins");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("notAvailable rewardVideo", "notAvailable rewardVideo", "notAvailable interstitial",
                "notAvailable interstitial", "notAvailable rewardVideo", "notAvailable rewardVideo"), heard);
        // None of the failed plays started an ad activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void dfpServesWhenNamed() throws Exception {
        server.answer("requestRewardVideo", "{\"data\":{\"network\":\"DFP\",\"rewardType\":\"coins\"}}");
        sdk.startAdMob(null, "unit-interstitial", "interstitial", null, null);
        // The interstitial is requested from DFP by name, so the play below opens DFP's ad
        // activity although AdMob was started for interstitials.
        sdk.requestAd("DFP", "interstitial");
        requestVideo("unit-video");
        sdk.playInterstitialDirect("menu");
        open(DFPAdActivity.class, "interstitial");
        sdk.playVideo("shop", "coins");
        open(DFPAdActivity.class, "rewardVideo");
        // The video request gives available before any play; each show then gives start and a
        // close, the video's with the reward tail.
        assertEquals(Arrays.asList("available rewardVideo", "start", String.format(CLOSED, "DFP", "interstitial", ""),
                "start", String.format(CLOSED, "DFP", "rewardVideo", REWARD)), heard);
    }

    @Test
    public void bannerLoadsShowsAndHides() {
        Bundle metaData = new Bundle();
        metaData.putString("com.google.android.gms.ads.APPLICATION_ID", "app-1");
        // The AdMob application id is put into the app's manifest meta-data through the package
        // manager shadow before AdMob starts.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = metaData;
        sdk.startAdMob(null, "unit-banner", "banner", null, null);
        sdk.showBannerAd();
        sdk.requestBannerAd("TOP", "BANNER");
        shadowOf(Looper.getMainLooper()).idle();
        // showBannerAd before a banner has loaded gives notAvailable banner; the request then
        // gives available.
        assertEquals(Arrays.asList("notAvailable banner", "available banner"), heard);
        View banner = ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        sdk.showBannerAd();
        assertEquals(View.VISIBLE, banner.getVisibility());
        sdk.hideBannerAd();
        // Hiding sets GONE, not INVISIBLE.
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void consentFollowsTheStoredGdprStatus() throws Exception {
        sdk.startAdMob(null, "unit-interstitial", "interstitial", null, null);
        shadowOf(Looper.getMainLooper()).idle();
        // With no gdprStatus stored, the AdMob request carries npa 1 and AppLovin has no consent.
        assertEquals("1", ((AdMobExtras) AdRequest.lastLoaded.networkExtras.get(0)).getExtras().getString("npa"));
        assertFalse(AppLovinPrivacySettings.hasUserConsent);
        // Once gdprStatus is stored as 2, the next request changes every network's consent: npa 0,
        // Unity Ads consent true, AdColony string 1, Vungle opted in, AppLovin consent, and InMobi
        // consent available.
        sdk.getStorageUtil().putInt("gdprStatus", 2);
        sdk.requestAd("DFP", "interstitial");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", ((AdMobExtras) AdRequest.lastLoaded.networkExtras.get(0)).getExtras().getString("npa"));
        assertEquals(true, MetaData.committed.get("gdpr.consent"));
        assertEquals("1", AdColony.appOptions.gdprConsentString);
        assertEquals(Vungle.Consent.OPTED_IN, VungleConsent.consentStatus);
        assertTrue(AppLovinPrivacySettings.hasUserConsent);
        assertTrue(InMobiConsent.gdprConsent.getBoolean("gdpr_consent_available"));
    }

    @Test
    public void moreAppsComeFromChartboost() {
        sdk.setupChartBoost("app-1", "signature");
        sdk.requestMoreApps();
        // Idling lets the more-apps availability arrive before the play, which then gives start
        // and a close with Chartboost as the network.
        shadowOf(Looper.getMainLooper()).idle();
        sdk.playMoreApps();
        assertEquals(Arrays.asList("available moreApps", "start", String.format(CLOSED, "Chartboost", "moreApps", "")), heard);
    }
}
