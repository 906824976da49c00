/*
 * Drives the extension's ffi functions the way ActionScript calls them, each through call with its
 * arguments, and reads back the status event each one answers with through event. Both helpers
 * come from AirBridgeTestBase, along with the status-event context, the activity and the test
 * server. Most tests make one or two calls and compare the answer's JSON text exactly, so key
 * order and escaping matter. A few stand in for the player by pressing dialog buttons, or by
 * building the activity that a started intent names.
 */
package com.ixdanix.extensions.sdk;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.ixdanix.spilsdk.ads.admob.AdMobAdActivity;
import com.ixdanix.spilsdk.utils.gcm.GCMListenerService;
import com.ixdanix.spilsdk.web.WebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Accounts, game states, dialogs, ads, bonus features, push, remote config, permissions, privacy
 * and images, called as ActionScript calls them; each answer comes back as its status event.
 */
@RunWith(RobolectricTestRunner.class)
public class SpilExtensionServicesTest extends AirBridgeTestBase {

    /**
     * Clicks a button, given as a DialogInterface constant, on the newest dialog; the cast needs
     * that dialog to be an AlertDialog, and with no dialog shown the lookup fails.
     */
    private void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    @Test
    public void loginAnswersWithTheAccount() throws Exception {
        call("ffiUserLogin", "fb-7", "facebook", "token-1", null);
        // The answer holds resetData and isGuest as false, next to the provider and id passed to
        // the login call.
        assertEquals("{\"resetData\":false,\"socialProvider\":\"facebook\",\"socialId\":\"fb-7\",\"isGuest\":false}", event("LOGIN_SUCCESSFUL"));
        // Boolean answers come back to ActionScript as text, here "true".
        assertEquals("true", call("ffiIsLoggedIn"));
    }

    @Test
    public void gameStatesAreKeptAndOtherUsersStatesArrive() throws Exception {
        call("ffiSetPublicGameState", "{\"level\":3}");
        // The update event names only the access level; the state itself is read back on the next
        // line.
        assertEquals("{\"access\":\"public\"}", event("GAME_STATE_UPDATED"));
        assertEquals("{\"level\":3}", call("ffiGetPublicGameState"));
        call("ffiGetOtherUsersGameState", "facebook", "[\"friend-1\"]");
        // This test never sets friend-1's state, so level 12 comes from the server's answer; data
        // maps each friend id to its state as text.
        assertEquals("{\"level\":12}", new JSONObject(event("OTHER_USERS_GAME_STATE_DATA_LOADED")).getJSONObject("data").getString("friend-1"));
    }

    @Test
    public void unauthorizedDialogAsksForLogin() throws Exception {
        call("ffiShowUnauthorizedDialog", "Session ended", "Log in again?", "Log in", "Play as guest");
        // The positive button is the "Log in" one passed above, and it asks the game to log in
        // with an empty-object payload.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("{}", event("REQUEST_LOGIN"));
    }

    @Test
    public void rewardVideoNamedByTheServerIsAvailable() throws Exception {
        call("ffiStartAdMob", "unit-video", "rewardVideo");
        call("ffiRequestRewardVideo", "shop", "coins");
        // The request alone yields AD_AVAILABLE, carrying the type given to ffiStartAdMob.
        assertEquals("{\"type\":\"rewardVideo\"}", event("AD_AVAILABLE"));
    }

    @Test
    public void videoWithNoAdLoadedIsNotShownAndItsScreenEndsTheAd() throws Exception {
        // This unit id gets no ad, as the AD_NOT_AVAILABLE that follows shows.
        call("ffiStartAdMob", "ca-app-pub-9/nofill-video", "rewardVideo");
        call("ffiRequestRewardVideo", "chest", "stars");
        // This is the request's own AD_NOT_AVAILABLE; its text is not checked.
        event("AD_NOT_AVAILABLE");
        call("ffiPlayVideo", "chest", "stars");
        // Runs the work posted to the main looper, so anything the play call queued has happened
        // before the events are counted.
        shadowOf(Looper.getMainLooper()).idle();
        String codes = "";
        for (String[] event : context.statusEvents) {
            codes += event[0] + " ";
        }
        // There are exactly two events, one from the request and one from the failed play, each
        // code followed by a space.
        assertEquals("AD_NOT_AVAILABLE AD_NOT_AVAILABLE ", codes);
        // With no ad loaded, play starts no ad screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The ad screen is built by hand with its adType extra, and setup takes it through create,
        // start and resume. It then reports AD_FINISHED with reason dismiss and the rewardType
        // stars given to the calls above.
        Intent screen = new Intent(activity, AdMobAdActivity.class).putExtra("adType", "rewardVideo");
        Robolectric.buildActivity(AdMobAdActivity.class, screen).setup();
        assertEquals("{\"network\":\"AdMob\",\"type\":\"rewardVideo\",\"reason\":\"dismiss\",\"rewardType\":\"stars\"}", event("AD_FINISHED"));
    }

    @Test
    public void dailyBonusRewardArrivesAsText() throws Exception {
        call("ffiRequestDailyBonus");
        assertEquals("{\"type\":\"html\"}", event("DAILY_BONUS_AVAILABLE"));
        call("ffiCollectDailyBonus");
        // data holds the rewards as a string of JSON, so getString reads the array unparsed: one
        // item 11.
        assertEquals("[{\"type\":\"ITEM\",\"id\":11,\"amount\":1}]", new JSONObject(event("DAILY_BONUS_REWARD")).getString("data"));
    }

    @Test
    public void splashScreenOpensItsPage() throws Exception {
        call("ffiRequestSplashScreen", "levelEnd");
        assertEquals("{\"type\":\"html\"}", event("SPLASH_SCREEN_AVAILABLE"));
        call("ffiShowSplashScreen");
        // The SDK started a page intent; building it into a WebViewActivity and running setup
        // fires SPLASH_SCREEN_OPEN.
        Intent page = shadowOf(activity).getNextStartedActivity();
        Robolectric.buildActivity(WebViewActivity.class, page).setup();
        assertEquals("{}", event("SPLASH_SCREEN_OPEN"));
    }

    @Test
    public void liveEventDatesComeBackAsText() throws Exception {
        call("ffiRequestLiveEvent");
        // Only the event's arrival matters here; its text is not checked.
        event("LIVE_EVENT_AVAILABLE");
        // A long date comes back as its decimal digits in text.
        assertEquals("1767225600000", call("ffiGetLiveEventStartDate"));
        assertEquals("{\"stages\":3,\"requiredItemId\":14}", call("ffiGetLiveEventConfig"));
    }

    @Test
    public void claimedTokenNamesItsRewards() throws Exception {
        call("ffiClaimToken", "gift-42", "deeplink");
        // The reward list is a JSON array inside the answer, next to the rewardType passed in.
        assertEquals("{\"reward\":[{\"type\":\"CURRENCY\",\"id\":2,\"amount\":3}],\"rewardType\":\"deeplink\"}", event("REWARD_TOKEN_CLAIMED"));
    }

    @Test
    public void pushedNotificationArrivesAsText() throws Exception {
        Bundle push = new Bundle();
        // The push's message key holds an SDK event as JSON text, with a name and data.
        push.putString("message", "{\"name\":\"notification\",\"data\":{\"title\":\"Hi\"}}");
        // The service is created through Robolectric and handed the push directly.
        Robolectric.buildService(GCMListenerService.class).create().get().onMessageReceived("sender", push);
        // notificationData is the data object turned into a string, so its quotes arrive escaped
        // inside the outer JSON.
        assertEquals("{\"notificationData\":\"{\\\"title\\\":\\\"Hi\\\"}\"}", event("NOTIFICATION_RECEIVED"));
    }

    @Test
    public void remoteConfigValuesComeBackAsText() throws Exception {
        call("ffiSetFirebaseRemoteConfigDefaults", "{\"b\":2.5}");
        // An empty fetch, so that the service (one for all tests) keeps no fetched values.
        server.answer("firebaseRemoteConfig", "{\"data\":{}}");
        call("ffiRequestFirebaseRemoteConfig", 60.0);
        assertEquals("{}", event("FIREBASE_REMOTE_CONFIG_UPDATED"));
        // With nothing fetched, the lookup falls back to the default set above, and the double
        // comes back as the text "2.5".
        assertEquals("2.5", call("ffiGetDoubleFirebaseRemoteConfig", "b", null));
    }

    @Test
    public void heldPermissionIsAnsweredAtOnce() throws Exception {
        // The permission is granted first, so the request is answered at once with granted true
        // and no dialog to press.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        call("ffiRequestDangerousPermission", Manifest.permission.CAMERA, "Camera", "For your picture.");
        assertEquals("{\"permission\":\"android.permission.CAMERA\",\"granted\":true,\"permanentlyDenied\":false}", event("PERMISSION_RESPONSE"));
    }

    @Test
    public void acceptedPrivacyPopupReportsItsStatus() throws Exception {
        call("ffiCheckPrivacyPolicy");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("{\"accepted\":true}", event("PRIVACY_POLICY_STATUS"));
        // After acceptance, the stored value reads "3" as text.
        assertEquals("3", call("ffiGetPrivValue"));
    }

    @Test
    public void initWithThePrivacyFlagShowsThePopup() throws Exception {
        // No dialog is up beforehand, so the one pressed next is shown by ffiInit when it is
        // passed true.
        assertNull(ShadowDialog.getLatestDialog());
        call("ffiInit", true);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("{\"accepted\":true}", event("PRIVACY_POLICY_STATUS"));
        assertEquals("3", call("ffiGetPrivValue"));
    }

    @Test
    public void requestedImageIsCachedAtItsPath() throws Exception {
        call("ffiRequestImage", "https://sdk.ixdanix.com/images/coins.png", 1, "currency");
        JSONObject loaded = new JSONObject(event("IMAGE_LOAD_SUCCESS"));
        // imageContext echoes the id 1 given with the request.
        assertEquals(1, loaded.getJSONObject("imageContext").getInt("id"));
        // The path in the success event is the one ffiGetImagePath returns for the same URL, and
        // it is a file: URI.
        assertEquals(loaded.getString("localPath"), call("ffiGetImagePath", "https://sdk.ixdanix.com/images/coins.png"));
        assertTrue(loaded.getString("localPath").startsWith("file:"));
    }
}
