/*
 * Tests the core SDK against a stub game server and provides the await helper that the other test
 * classes import. setUp starts the server, points the SDK at it through a system property, resets
 * the singleton and builds it for a new activity. It then registers config and server-time
 * listeners that write their callback names into heard. The tests cover event sending and answer
 * routing, config storage and error reporting, environment-based request paths, and lifecycle
 * calls with rebinding of the context.
 */
package com.ixdanix.spilsdk;

import android.app.Activity;
import android.os.Looper;

import com.ixdanix.spilsdk.config.ConfigDataCallbacks;
import com.ixdanix.spilsdk.config.OnConfigDataListener;
import com.ixdanix.spilsdk.events.Event;
import com.ixdanix.spilsdk.events.response.ResponseEvent;
import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.spilsdk.utils.server.OnServerDataListener;
import com.ixdanix.spilsdk.utils.server.ServerDataCallbacks;
import com.ixdanix.stubs.GameServer;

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
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpilSdkTest {
    private GameServer server;
    private Activity activity;
    private SpilSdk sdk;
    /**
     * Entries are a callback name followed by a value or an error name, so tests match exact
     * strings.
     */
    private final List<String> heard = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        server = new GameServer("stubs/data/game-server.json");
        System.setProperty("spilsdk.server", server.getAddress());
        SpilSdk.resetContext();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = SpilSdk.getInstance(activity);
        sdk.setConfigDataCallbacks(new ConfigDataCallbacks(new OnConfigDataListener() {
            public void ConfigDataUpdated() { heard.add("ConfigDataUpdated"); }
            public void ConfigError(ErrorCodes error) { heard.add("ConfigError " + error.getName()); }
            public void FirebaseRemoteConfigUpdated() { }
        }));
        sdk.setServerDataCallbacks(new ServerDataCallbacks(new OnServerDataListener() {
            public void ServerTimeRequestSuccess(long serverTime) { heard.add("ServerTime " + serverTime); }
            public void ServerTimeRequestFailed(ErrorCodes error) { heard.add("ServerTimeFailed " + error.getName()); }
        }));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("spilsdk.server");
    }

    /** Lets the sender thread and the main looper run until the condition holds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Polls up to 1500 times with 10 ms sleeps, about 15 seconds in all, and idles the main
        // looper each round so that callbacks posted to the main thread get run. The condition is
        // tested before the first sleep, so one that already holds costs nothing.
        for (int i = 0; i < 1500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop, so a timeout fails with a message instead of returning
        // silently.
        assertTrue("condition not reached", condition.call());
    }

    @Test
    public void trackedEventReachesServerAndAnswerReachesListener() throws Exception {
        // Plugin information set before tracking must show up as pluginName in the sent event,
        // next to deviceId and uid.
        sdk.setPluginInformation("AIR", "1.0");
        sdk.trackSpecialEvent("levelStart", new JSONObject("{\"level\":3,\"score\":1.5,\"tag\":\"a\"}"));
        await(() -> server.getReceived().size() == 1);
        JSONObject sent = new JSONObject(server.getReceived().get(0)[1]);
        assertEquals("levelStart", sent.getString("name"));
        assertEquals(3, sent.getJSONObject("data").getInt("level"));
        assertEquals("a", sent.getJSONObject("data").getString("tag"));
        assertEquals(sdk.getDeviceId(), sent.getString("deviceId"));
        assertEquals(sdk.getSpilUID(), sent.getString("uid"));
        assertEquals("AIR", sent.getString("pluginName"));

        final List<ResponseEvent> answers = new ArrayList<ResponseEvent>();
        // The stub answers levelEnd with text that is not JSON. The bad event goes out first, and
        // the listener's only answer must be the levelStart ack, so the unreadable answer produces
        // no callback.
        server.answer("levelEnd", "not json");
        Event bad = new Event(activity);
        bad.setName("levelEnd");
        sdk.trackEvent(bad, answers::add);
        Event good = new Event(activity);
        good.setName("levelStart");
        sdk.trackEvent(good, answers::add);
        await(() -> answers.size() == 1);
        assertEquals("levelStart", answers.get(0).getName());
        assertEquals("ack", answers.get(0).getType());

        // With the server stopped the time request fails, and the failure must arrive as
        // ServerTimeRequestFailed with ServerTimeRequestError.
        server.stop();
        sdk.requestServerTime();
        await(() -> heard.contains("ServerTimeFailed ServerTimeRequestError"));
    }

    @Test
    public void configIsStoredAndReadAndErrorsAreReported() throws Exception {
        sdk.requestConfig();
        await(() -> heard.contains("ConfigDataUpdated"));
        // Values come back as strings: the number 5 as "5", a nested object as JSON text, and an
        // unknown key as null.
        assertEquals(5, new JSONObject(sdk.getConfigAll()).getInt("maxLives"));
        assertEquals("5", sdk.getConfigValue("maxLives"));
        assertEquals(true, new JSONObject(sdk.getConfigValue("shop")).getBoolean("enabled"));
        assertNull(sdk.getConfigValue("missing"));

        // An error-typed answer gives ConfigError ConfigServerError and leaves the stored config
        // unchanged, so maxLives still reads "5".
        server.answer("requestConfig", "{\"type\":\"error\"}");
        sdk.requestConfig();
        await(() -> heard.contains("ConfigError ConfigServerError"));
        assertEquals("5", sdk.getConfigValue("maxLives"));
    }

    @Test
    public void environmentChoosesWhereEventsGo() throws Exception {
        // Each request must use the environment in force when it was made, so the two arrive at
        // /staging/events and then /production/events.
        sdk.setEnvironment(SpilEnvironment.STAGING);
        sdk.requestConfig();
        sdk.setEnvironment(SpilEnvironment.PRODUCTION);
        sdk.requestConfig();
        await(() -> server.getReceived().size() == 2);
        assertEquals("/staging/events", server.getReceived().get(0)[0]);
        assertEquals("/production/events", server.getReceived().get(1)[0]);
    }

    @Test
    public void lifecycleRunsAndResetContextRebinds() throws Exception {
        // onCreate must send at least three requests, and the first three must come in this order.
        sdk.onCreate();
        await(() -> server.getReceived().size() >= 3);
        List<String> sent = new ArrayList<String>();
        for (String[] request : server.getReceived().subList(0, 3)) {
            sent.add(new JSONObject(request[1]).getString("name"));
        }
        assertEquals(Arrays.asList("requestGameData", "requestPlayerData", "requestGameVersion"), sent);
        // These calls are checked only for completing without an exception.
        sdk.onStart();
        sdk.onResume();
        sdk.onBackPressed();
        sdk.onPause();
        sdk.onDestroy();
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        // resetContext with an activity keeps the same singleton but rebinds it, so getInstance
        // with the old activity still returns it. resetContext with no argument drops the
        // singleton, so the next getInstance builds a new one.
        SpilSdk.resetContext(next);
        assertSame(sdk, SpilSdk.getInstance(activity));
        assertSame(next, sdk.context);
        SpilSdk.resetContext();
        assertNotSame(sdk, SpilSdk.getInstance(next));
    }
}
