/*
 * Tests push handling and remote config against a stub game server, whose address reaches the SDK
 * through the spilsdk.server system property. setUp resets the SDK singleton and builds it for a
 * fresh activity. It then installs a reward listener and a config listener, and both append to the
 * shared heard list, so each test asserts which callbacks fired and in what order. The push tests
 * drive GCMListenerService directly with hand-built Bundles, while the registration test runs the
 * intent service that the SDK itself queued. tearDown stops the server and clears the property so
 * no later test points at a stopped server.
 */
package com.ixdanix.spilsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixdanix.spilsdk.config.ConfigDataCallbacks;
import com.ixdanix.spilsdk.config.OnConfigDataListener;
import com.ixdanix.spilsdk.reward.OnRewardListener;
import com.ixdanix.spilsdk.reward.RewardCallbacks;
import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.spilsdk.utils.gcm.GCMListenerService;
import com.ixdanix.spilsdk.utils.gcm.GCMRegistrationIntentService;
import com.ixdanix.stubs.GameServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.ixdanix.spilsdk.SpilSdkTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushAndRemoteConfigTest {
    /**
     * Only the notification and remote config callbacks record here; the other listener methods
     * stay empty, so their calls never show up in assertions.
     */
    private final List<String> heard = new ArrayList<String>();
    private GameServer server;
    private SpilSdk sdk;

    @Before
    public void setUp() throws Exception {
        // Resetting first makes getInstance build an instance bound to this test's activity rather
        // than return one left over from an earlier test.
        SpilSdk.resetContext();
        sdk = SpilSdk.getInstance(Robolectric.buildActivity(Activity.class).setup().get());
        server = new GameServer("stubs/data/game-server.json");
        System.setProperty("spilsdk.server", server.getAddress());
        sdk.setRewardCallbacks(new RewardCallbacks(new OnRewardListener() {
            public void onRewardTokenReceived(String token, JSONArray rewards, String rewardType) { }
            public void onRewardTokenClaimed(JSONArray reward, String rewardType) { }
            public void onRewardTokenClaimFailed(String rewardType, ErrorCodes error) { }
            public void onNotificationReceived(String notificationData) { heard.add("notification " + notificationData); }
        }));
        sdk.setConfigDataCallbacks(new ConfigDataCallbacks(new OnConfigDataListener() {
            public void ConfigDataUpdated() { }
            public void ConfigError(ErrorCodes error) { }
            public void FirebaseRemoteConfigUpdated() { heard.add("FirebaseRemoteConfigUpdated"); }
        }));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("spilsdk.server");
    }

    @Test
    public void registeredDeviceTokenIsStoredAndSentToTheServer() throws Exception {
        sdk.registerDevice("1234567890", "android");
        // Robolectric records started services without running them, so the test takes the queued
        // intent, checks that it carries the project id and then runs the service itself.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("1234567890", start.getStringExtra("projectID"));
        // create followed by startCommand runs the registration as the system would; the await
        // then expects exactly one request at the stub server.
        Robolectric.buildService(GCMRegistrationIntentService.class, start).create().startCommand(0, 1);
        await(() -> server.getReceived().size() == 1);
        // Each received entry holds the request body as JSON text at index 1; index 0 is the path,
        // as environmentChoosesWhereEventsGo shows.
        JSONObject sent = new JSONObject(server.getReceived().get(0)[1]);
        String token = sdk.getStorageUtil().getString("gcm_id", null);
        // The stored token must begin with the project id and a colon, and that same token must be
        // the pushKey that was sent.
        assertTrue(token.startsWith("1234567890:"));
        assertEquals("registerDevice", sent.getString("name"));
        assertEquals(token, sent.getJSONObject("data").getString("pushKey"));
        assertEquals(sdk.getDeviceId(), sent.getString("deviceId"));
    }

    @Test
    public void pushedNotificationReachesTheGameOnlyWhileEnabledAndPushedResponsesAreHandled() {
        GCMListenerService service = Robolectric.buildService(GCMListenerService.class).create().get();
        Bundle push = new Bundle();
        push.putString("message", "{\"name\":\"notification\",\"type\":\"notification\",\"data\":{\"title\":\"Hi\"}}");
        // The first push arrives while notifications are disabled, so only the second one, after
        // enableNotifications, may reach onNotificationReceived; the assertion expects exactly one
        // entry.
        sdk.disableNotifications();
        service.onMessageReceived("sender", push);
        sdk.enableNotifications();
        service.onMessageReceived("sender", push);
        // The bundle is reused with a requestConfig message, which must be handled as pushed
        // config instead of a notification: its data becomes readable through getConfigValue, and
        // the number 5 comes back as the string "5".
        push.putString("message", "{\"name\":\"requestConfig\",\"data\":{\"lives\":5}}");
        service.onMessageReceived("sender", push);
        assertEquals(Arrays.asList("notification {\"title\":\"Hi\"}"), heard);
        assertEquals("5", sdk.getConfigValue("lives"));
    }

    @Test
    public void pushWithoutReadableMessageIsDropped() {
        GCMListenerService service = Robolectric.buildService(GCMListenerService.class).create().get();
        Bundle push = new Bundle();
        // The first push carries its payload under "data" instead of "message", and the second
        // carries a message that is not JSON; neither may reach the listener.
        push.putString("data", "{\"name\":\"notification\",\"data\":{}}");
        service.onMessageReceived("sender", push);
        push.putString("message", "not json");
        service.onMessageReceived("sender", push);
        assertTrue(heard.isEmpty());
    }

    @Test
    public void remoteConfigGivesDefaultsThenFetchedValues() throws Exception {
        // The service is one for all tests: an empty fetch drops what an earlier test fetched.
        server.answer("firebaseRemoteConfig", "{\"data\":{}}");
        sdk.requestFirebaseRemoteConfig(3600);
        await(() -> heard.contains("FirebaseRemoteConfigUpdated"));
        // Cleared so that the later await waits for the second fetch's callback instead of
        // matching this first one.
        heard.clear();
        // One default per typed getter: boolean, double, long and string.
        sdk.setFirebaseRemoteConfigDefaults("{\"a\":true,\"b\":2.5,\"c\":7,\"d\":\"x\"}");
        assertTrue(sdk.getBooleanFirebaseRemoteConfig("a", null));
        assertEquals(2.5, sdk.getDoubleFirebaseRemoteConfig("b", null), 0);
        assertEquals(7, sdk.getLongFirebaseRemoteConfig("c", null));
        assertEquals("x", sdk.getStringFirebaseRemoteConfig("d", null));
        // With a null second argument, an unknown key reads as false from the boolean getter and
        // as an empty string from the string getter.
        assertFalse(sdk.getBooleanFirebaseRemoteConfig("unknown", null));
        assertEquals("", sdk.getStringFirebaseRemoteConfig("unknown", null));

        // The second fetch sets only b and d, so c keeps its default of 7; fetched values replace
        // defaults key by key.
        server.answer("firebaseRemoteConfig", "{\"data\":{\"b\":3.5,\"d\":\"fetched\"}}");
        sdk.requestFirebaseRemoteConfig(3600);
        await(() -> heard.contains("FirebaseRemoteConfigUpdated"));
        assertEquals(3.5, sdk.getDoubleFirebaseRemoteConfig("b", null), 0);
        assertEquals("fetched", sdk.getStringFirebaseRemoteConfig("d", null));
        assertEquals(7, sdk.getLongFirebaseRemoteConfig("c", null));
    }
}
