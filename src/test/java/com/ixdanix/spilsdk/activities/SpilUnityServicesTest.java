/*
 * Each test calls one of the activity's Unity-facing methods, then reads the SDK's reply with
 * message, which waits until UnityPlayer has recorded a message to that method name and returns
 * the first one found, or reads a getter's string directly. Before every test the base class
 * starts the activity against a GameServer and clears the recorded messages, so each lookup sees
 * only replies from the current test. Dialogs, started activities and services are driven through
 * Robolectric shadows. The main looper is idled after such steps so that work posted to it runs
 * before the assertion.
 */
package com.ixdanix.spilsdk.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.ixdanix.spilsdk.ads.admob.AdMobManager;
import com.ixdanix.spilsdk.utils.gcm.GCMListenerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static com.ixdanix.spilsdk.SpilSdkTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Unity's calls for accounts, game states, dialogs, ads, bonuses and the device's services reach
 * the SDK, and the answers come back as Unity messages.
 */
@RunWith(RobolectricTestRunner.class)
public class SpilUnityServicesTest extends UnityBridgeTestBase {

    /**
     * Clicks a button of the most recently shown dialog, chosen by a DialogInterface button
     * constant, then runs the main looper so the click's handlers finish before the caller
     * asserts.
     */
    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Gives the next activity the application was asked to start, or null; the looper is idled
     * first so queued main-thread work has run before the started activities are read.
     */
    private Intent startedActivity() {
        ShadowLooper.idleMainLooper();
        return shadowOf(unity.getApplication()).getNextStartedActivity();
    }

    @Test
    public void loginAndUserData() throws Exception {
        unity.userLogin("player-7", "facebook", "fb-token", "sig");
        // The login reply echoes the id and provider passed in, with isGuest false; the JSON is
        // compared as exact text, so the field order matters.
        assertEquals("{\"resetData\":false,\"socialProvider\":\"facebook\",\"socialId\":\"player-7\",\"isGuest\":false}", message("OnLoginSuccessful"));
        assertEquals("true", unity.isLoggedIn());
        assertEquals("player-7", unity.getUserId_2());
        unity.requestUserData();
        assertEquals("", message("UserDataAvailable"));
    }

    @Test
    public void gameStates() throws Exception {
        unity.setPublicGameState("{\"score\":120}");
        assertEquals("{\"access\":\"public\"}", message("GameStateUpdated"));
        // The getter gives back exactly the JSON text that was set, after the update was answered
        // with its access level.
        assertEquals("{\"score\":120}", unity.getPublicGameState());
        unity.getOtherUsersGameState("facebook", "[\"friend-1\"]");
        // Only the start of the reply is checked: the provider, and a data object whose first key
        // is the requested friend's id.
        assertTrue(message("OtherUsersGameStateLoaded").startsWith("{\"provider\":\"facebook\",\"data\":{\"friend-1\""));
    }

    @Test
    public void unauthorizedDialogPlaysAsGuest() throws Exception {
        unity.showUnauthorizedDialog("Signed out", "Log in again?", "Log in", "Play as guest");
        // Pressing the negative button ends in a guest login: the reply has isGuest true and
        // carries no social provider or id.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("{\"resetData\":false,\"isGuest\":true}", message("OnLoginSuccessful"));
    }

    @Test
    public void rewardVideoAndUnservedAdType() throws Exception {
        // AdMobManager is reached through getInstance, so its state is reset against this test's
        // activity before ads are started.
        AdMobManager.getInstance().resetAdMobManager(unity);
        unity.startAdMob("unit-video", "rewardVideo");
        unity.requestRewardVideo("shop", "coins");
        assertEquals("{\"type\":\"rewardVideo\"}", message("AdAvailable"));
        // A popup asked of AdMob is answered with AdNotAvailable for that type, even though the
        // reward video was available.
        unity.requestAd("AdMob", "popup", false);
        assertEquals("{\"type\":\"popup\"}", message("AdNotAvailable"));
    }

    @Test
    public void dailyBonusIsCollected() throws Exception {
        unity.requestDailyBonus();
        assertEquals("{\"type\":\"html\"}", message("DailyBonusAvailable"));
        unity.collectDailyBonus();
        // The reward list arrives as a JSON string inside data, so its quotes are escaped twice in
        // this literal: once inside the outer JSON and once for Java.
        assertEquals("{\"data\":\"[{\\\"type\\\":\\\"ITEM\\\",\\\"id\\\":11,\\\"amount\\\":1}]\"}", message("DailyBonusReward"));
    }

    @Test
    public void splashScreenOpensItsPage() throws Exception {
        unity.requestSplashScreen("gameStart");
        assertEquals("{\"type\":\"html\"}", message("SplashScreenAvailable"));
        unity.showSplashScreen();
        // Showing the splash screen starts an activity whose type extra is splashScreen.
        assertEquals("splashScreen", startedActivity().getStringExtra("type"));
    }

    @Test
    public void liveEventDates() throws Exception {
        unity.requestLiveEvent();
        // The availability message is only awaited, so the getters below read what was loaded by
        // the time it arrived.
        message("LiveEventAvailable");
        assertEquals("1767225600000", unity.getLiveEventStartDate());
        assertEquals("{\"stages\":3,\"requiredItemId\":14}", unity.getLiveEventConfig());
    }

    @Test
    public void deepLinkWithTokenAndClaim() throws Exception {
        unity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("spilgame://reward?token=gift-42")));
        // The reply splits the URI: the query parameter becomes the payload object and the rest
        // becomes url, with its slashes written as \/ in the JSON text.
        assertEquals("{\"url\":\"spilgame:\\/\\/reward\",\"payload\":{\"token\":\"gift-42\"}}", message("onDeepLinkReceived"));
        // The token message is awaited before the claim so that the claim follows its receipt.
        message("onRewardTokenReceived");
        unity.claimToken("gift-42", "deeplink");
        // The claimed reward is returned together with the rewardType passed to claimToken.
        assertEquals("{\"reward\":[{\"type\":\"CURRENCY\",\"id\":2,\"amount\":3}],\"rewardType\":\"deeplink\"}", message("onRewardTokenClaimed"));
    }

    @Test
    public void registrationAndNotification() throws Exception {
        unity.registerDevice("1234567890", "android");
        // Registering starts a service whose projectID extra carries the id passed in.
        assertEquals("1234567890", shadowOf(unity.getApplication()).getNextStartedService().getStringExtra("projectID"));
        unity.enableNotifications();
        Bundle push = new Bundle();
        push.putString("message", "{\"name\":\"notification\",\"data\":{\"title\":\"Gift\"}}");
        // A push is delivered by building the listener service directly and calling
        // onMessageReceived with a bundle whose message field holds the JSON.
        Robolectric.buildService(GCMListenerService.class).create().get().onMessageReceived("push", push);
        // The push's data object comes back as an escaped JSON string in notificationData.
        assertEquals("{\"notificationData\":\"{\\\"title\\\":\\\"Gift\\\"}\"}", message("onNotificationReceived"));
    }

    @Test
    public void remoteConfigValuesAsText() {
        // Keys the server stand-in's fetch does not give, as its values outlive a test.
        unity.setFirebaseRemoteConfigDefaults("{\"a\": \"plain\", \"c\": 7, \"g\": 1.5, \"h\": true}");
        // Each typed getter returns the default as text: the number 7 as "7", 1.5 as "1.5" and the
        // boolean as "true".
        assertEquals("plain", unity.getStringFirebaseRemoteConfig("a", ""));
        assertEquals("7", unity.getLongFirebaseRemoteConfig("c", ""));
        assertEquals("1.5", unity.getDoubleFirebaseRemoteConfig("g", ""));
        assertEquals("true", unity.getBooleanFirebaseRemoteConfig("h", ""));
    }

    @Test
    public void permissionAnswerComesThroughTheActivity() throws Exception {
        String storage = "android.permission.WRITE_EXTERNAL_STORAGE";
        unity.requestDangerousPermission(storage, null, null);
        // The request code is read from the shadow activity and fed back, so the result is matched
        // to the request that asked for it.
        int requestCode = shadowOf(unity).getLastRequestedPermission().requestCode;
        unity.onRequestPermissionsResult(requestCode, new String[]{storage}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("{\"permission\":\"" + storage + "\",\"granted\":true,\"permanentlyDenied\":false}", message("PermissionResponse"));
    }

    @Test
    public void privacyPopupAccepted() throws Exception {
        unity.checkPrivacyPolicy();
        // Accepting the privacy dialog sends accepted true, and getPrivValue then returns "3".
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("{\"accepted\":true}", message("PrivacyPolicyStatus"));
        assertEquals("3", unity.getPrivValue());
    }

    @Test
    public void imageIsLoadedAndCached() throws Exception {
        String url = "https://sdk.ixdanix.com/images/coins.png";
        unity.requestImage(url, 1, "currency");
        // Only the imageType named in the request is checked in the success reply; a non-null path
        // shows the image was stored.
        assertTrue(message("ImageLoadSuccess").contains("\"imageType\":\"currency\""));
        assertNotNull(unity.getImagePath(url));
    }

    @Test
    public void assetBundlesAreKept() throws Exception {
        unity.requestAssetBundles();
        // The test polls the getter, not a message, until the bundles are stored.
        await(() -> unity.getAssetBundles() != null);
        assertTrue(unity.getAssetBundles().contains("\"name\":\"level1\""));
    }
}
