/*
 * Tests tiered events and missions against a stub game server. setUp resets the SDK for a new
 * activity and registers listeners for tiered events and user data that write their callback names
 * into heard. The tiered-event listener also keeps the last progress, and the user-data listener
 * keeps the last updated user data, so tests can inspect both. setUp then runs onCreate and waits
 * for the server's mission data, so every test begins with player and mission data already loaded.
 * The helpers read wallet balances and pick sent events out of the server's log, and
 * loadTieredEvents fetches tiered events before the tests that need them.
 */
package com.ixdanix.spilsdk;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.ixdanix.spilsdk.models.tier.TieredEventProgress;
import com.ixdanix.spilsdk.models.userdata.UpdatedUserData;
import com.ixdanix.spilsdk.models.userdata.inventory.UniquePlayerItem;
import com.ixdanix.spilsdk.models.userdata.mission.ContainerProgress;
import com.ixdanix.spilsdk.models.userdata.mission.MissionProgress;
import com.ixdanix.spilsdk.models.userdata.mission.UpdatedMissionData;
import com.ixdanix.spilsdk.tier.OnTieredEventListener;
import com.ixdanix.spilsdk.tier.TieredEventsCallbacks;
import com.ixdanix.spilsdk.tier.TieredEventsManager;
import com.ixdanix.spilsdk.userdata.OnUserDataListener;
import com.ixdanix.spilsdk.userdata.UserDataCallbacks;
import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.spilsdk.web.WebViewActivity;
import com.ixdanix.stubs.GameServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static com.ixdanix.spilsdk.SpilSdkTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TieredEventsAndMissionsTest {
    private GameServer server;
    private Activity activity;
    private SpilSdk sdk;
    private final List<String> heard = new ArrayList<String>();
    /**
     * Overwritten on each TieredEventUpdated.
     */
    private TieredEventProgress progress;
    /**
     * Overwritten on each PlayerDataUpdated.
     */
    private UpdatedUserData updated;

    @Before
    public void setUp() throws Exception {
        server = new GameServer("stubs/data/game-server.json");
        System.setProperty("spilsdk.server", server.getAddress());
        SpilSdk.resetContext();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = SpilSdk.getInstance(activity);
        sdk.setTieredEventCallbacks(new TieredEventsCallbacks(new OnTieredEventListener() {
            public void TieredEventUpdated(TieredEventProgress p) { heard.add("TieredEventUpdated"); progress = p; }
            public void TieredEventError(ErrorCodes error) { heard.add("TieredEventError " + error.getName()); }
            public void TieredEventsAvailable() { heard.add("TieredEventsAvailable"); }
            public void TieredEventsNotAvailable() { heard.add("TieredEventsNotAvailable"); }
            public void TieredEventProgressOpen() { heard.add("TieredEventProgressOpen"); }
            public void TieredEventProgressClosed() { heard.add("TieredEventProgressClosed"); }
        }));
        sdk.setUserDataCallbacks(new UserDataCallbacks(new OnUserDataListener() {
            public void UserDataAvailable() { }
            public void PlayerDataUpdated(String reason, UpdatedUserData data) { heard.add("PlayerDataUpdated " + reason); updated = data; }
            public void UserDataError(ErrorCodes error) { heard.add("UserDataError " + error.getName()); }
            public void GameStateUpdated(String access) { }
            public void PlayerDataEmptyGacha() { }
            public void OtherUsersGameStateLoaded(String provider, JSONObject data) { }
            public void UserDataMergeConflict(JSONObject localData, JSONObject remoteData) { }
            public void UserDataMergeSuccessful() { }
            public void UserDataMergeFailed(JSONObject mergeData, String mergeType) { }
            public void UserDataLockError() { }
            public void UserDataSyncError() { }
            public void UserDataHandleMerge(String mergeType) { }
            public void PlayerDataNewUniqueItem(UniquePlayerItem item) { }
            public void MissionDataUpdated(String reason, UpdatedMissionData data) { heard.add("MissionDataUpdated " + reason); }
        }));
        sdk.onCreate();
        // Without this wait a test could read mission progress or the wallet before the server's
        // data had been applied.
        await(() -> heard.contains("MissionDataUpdated Server Update"));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("spilsdk.server");
    }

    /**
     * Finds the currency with the given id in the wallet JSON and returns its balance, or -1 when
     * it is absent. No asserted balance is -1, so a missing currency fails the comparison, and
     * await(balance(2) == 7) simply keeps polling.
     */
    private int balance(int currencyId) throws Exception {
        JSONArray currencies = new JSONObject(sdk.getWallet()).getJSONArray("currencies");
        for (int i = 0; i < currencies.length(); i++) {
            if (currencies.getJSONObject(i).getInt("id") == currencyId) {
                return currencies.getJSONObject(i).getInt("currentBalance");
            }
        }
        return -1;
    }

    /**
     * Returns the data object of every received request with this name, in arrival order, or an
     * empty list when there are none.
     */
    private List<JSONObject> sent(String name) throws Exception {
        List<JSONObject> events = new ArrayList<JSONObject>();
        for (String[] received : server.getReceived()) {
            JSONObject event = new JSONObject(received[1]);
            if (name.equals(event.getString("name"))) {
                events.add(event.getJSONObject("data"));
            }
        }
        return events;
    }

    /**
     * heard is never cleared, so a second call in the same test would return at once, matching the
     * first TieredEventsAvailable.
     */
    private void loadTieredEvents() throws Exception {
        sdk.requestTieredEvents();
        await(() -> heard.contains("TieredEventsAvailable"));
    }

    @Test
    public void tieredEventsComeFromTheServer() throws Exception {
        loadTieredEvents();
        assertEquals("Big spender", new JSONArray(sdk.getAllTieredEvents()).getJSONObject(0).getString("name"));
        // The progress JSON for event 1 must report tier 1 as the current tier.
        assertEquals(1, new JSONObject(sdk.getTieredEventProgress(1)).getInt("currentTierId"));

        // An error answer to the request must end in TieredEventsNotAvailable.
        server.answer("requestTieredEvent", "{\"type\":\"error\"}");
        sdk.requestTieredEvents();
        await(() -> heard.contains("TieredEventsNotAvailable"));
    }

    @Test
    public void spendingWhatATierCountsUpdatesItsProgress() throws Exception {
        // Before tiered events are loaded, an update must fail at once:
        // TieredEventUpdateProgressError is the latest callback.
        TieredEventsManager.getInstance(activity).updateTierProgress(1, 1, 1, "CURRENCY", 10);
        assertEquals("TieredEventError TieredEventUpdateProgressError", heard.get(heard.size() - 1));
        loadTieredEvents();
        // The event counts spent coins: a gain leaves it alone.
        sdk.addCurrencyToWallet(1, 20, "Level Complete", null, null, null);
        // After a gain of 20 and a spend of 50, exactly one updateTierProgress is sent, for 50 in
        // tier Bronze. The progress reaches 50 with tier 1 claimable, both in the callback and in
        // getTieredEventProgress.
        sdk.subtractCurrencyFromWallet(1, 50, "Shop", null, null, null);
        await(() -> heard.contains("TieredEventUpdated"));
        List<JSONObject> updates = sent("updateTierProgress");
        assertEquals(1, updates.size());
        assertEquals(50, updates.get(0).getInt("entityAmount"));
        assertEquals("Bronze", updates.get(0).getString("tierName"));
        assertEquals(50, progress.getCurrentAmount());
        // The claimable tier ids print as a list of just the id 1.
        assertEquals("[1]", progress.getClaimableTiers().toString());
        assertEquals(50, new JSONObject(sdk.getTieredEventProgress(1)).getInt("currentAmount"));
    }

    @Test
    public void progressPageOpensAndItsClaimGivesTheRewards() throws Exception {
        loadTieredEvents();
        // An unknown event id must fail at once with TieredEventShowProgressError instead of
        // opening a page.
        sdk.showTierProgress(99);
        assertEquals("TieredEventError TieredEventShowProgressError", heard.get(heard.size() - 1));

        sdk.showTierProgress(1);
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda hand back the intent it finds; peek leaves the
        // intent in the queue.
        await(() -> (started[0] = shadowOf(activity.getApplication()).peekNextStartedActivity()) != null);
        assertEquals("tierProgress", started[0].getStringExtra("type"));
        // Building the WebViewActivity from that intent is what must fire TieredEventProgressOpen.
        ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class, started[0]).setup();
        assertTrue(heard.contains("TieredEventProgressOpen"));

        // The claim goes through the page's JavaScript bridge as JSON text; the test waits for
        // currency 2 to reach 7 and checks that the claim named tier Bronze.
        page.get().javascriptBridge.claimTierReward("{\"tieredEventId\":1,\"tierId\":1}");
        await(() -> balance(2) == 7);
        assertEquals("Bronze", sent("claimTierReward").get(0).getString("tierName"));
        // An unknown event id must be rejected right away with TieredEventClaimTierError, with no
        // wait needed.
        page.get().javascriptBridge.claimTierReward("{\"tieredEventId\":99,\"tierId\":1}");
        assertEquals("TieredEventError TieredEventClaimTierError", heard.get(heard.size() - 1));

        // Taking the page down must fire TieredEventProgressClosed.
        page.pause().stop().destroy();
        assertTrue(heard.contains("TieredEventProgressClosed"));
    }

    @Test
    public void missionProgressIsUpdatedClaimedAndReset() throws Exception {
        // The loaded progress starts IN_PROGRESS, the first configured mission is win3 and the
        // first container is daily.
        assertEquals("IN_PROGRESS", sdk.getUserAllMissionProgress().get(0).getStatus());
        String config = sdk.getGson().toJson(sdk.getMissionsConfiguration(null));
        assertEquals("win3", new JSONArray(config).getJSONObject(0).getString("missionId"));
        assertEquals("daily", new JSONArray(sdk.getGson().toJson(sdk.getContainersConfiguration())).getJSONObject(0).getString("containerId"));

        // The anonymous TypeToken subclasses give Gson the full generic list type; with a raw
        // ArrayList it would build maps instead of progress objects.
        ArrayList<ContainerProgress> containers = sdk.getGson().fromJson("[{\"containerId\":\"daily\",\"status\":\"COMPLETED\"}]",
                new TypeToken<ArrayList<ContainerProgress>>() { }.getType());
        ArrayList<MissionProgress> missions = sdk.getGson().fromJson("[{\"missionId\":\"win3\",\"status\":\"PENDING_COLLECTION\",\"progress\":{\"wins\":3}}]",
                new TypeToken<ArrayList<MissionProgress>>() { }.getType());
        // The local update is immediate: the callback is already the latest entry, the mission
        // reads PENDING_COLLECTION and the container has a lastCompleted time. Only the request to
        // the server needs the await.
        sdk.updateContainerAndMissionProgress(containers, missions, "Level Won", null, null, null);
        assertEquals("MissionDataUpdated Level Won", heard.get(heard.size() - 1));
        assertEquals("PENDING_COLLECTION", sdk.getUserAllMissionProgress().get(0).getStatus());
        assertTrue(sdk.getUserAllContainerProgress().get(0).getLastCompleted() > 0);
        await(() -> !sent("updateUserMissionData").isEmpty());
        // The status sent to the server is spelled with a space, while the stored status uses an
        // underscore.
        assertEquals("PENDING COLLECTION", sent("updateUserMissionData").get(0).getJSONArray("missionProgress").getJSONObject(0).getString("status"));

        // The claim is applied at once: currency 1 is 150 straight after the call, and the user
        // data update lists win3 as claimed.
        sdk.claimMissionsReward(missions, "Mission", null, null, null);
        assertEquals(150, balance(1));
        assertEquals("[win3]", updated.claimedMissions.toString());
        // A claim with one entry not waiting for collection grants nothing.
        missions.add(sdk.getGson().fromJson("{\"missionId\":\"drink2\",\"status\":\"IN_PROGRESS\"}", MissionProgress.class));
        sdk.claimMissionsReward(missions, "Mission", null, null, null);
        assertEquals(150, balance(1));

        // Only a container waiting for collection can be claimed.
        containers.add(0, sdk.getGson().fromJson("{\"containerId\":\"daily\",\"status\":\"PENDING_COLLECTION\"}", ContainerProgress.class));
        // The second entry is the earlier COMPLETED one, so the call fails with ContainerOperation
        // as the latest callback, and currency 2 stays at 5.
        sdk.claimContainersReward(containers, "Mission", null, null, null);
        assertEquals("UserDataError ContainerOperation", heard.get(heard.size() - 1));
        assertEquals(5, balance(2));

        // A reset empties both mission progress and container progress.
        sdk.resetMissionData();
        assertTrue(sdk.getUserAllMissionProgress().isEmpty());
        assertTrue(sdk.getUserAllContainerProgress().isEmpty());
    }
}
