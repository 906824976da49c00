/*
 * Exercises the SDK's game data, wallet, inventory, limits and resets against a local GameServer
 * loaded from stubs/data/game-server.json, whose address is handed over through the spilsdk.server
 * system property. Listeners registered by listenTo turn each callback into a string in heard, and
 * PlayerDataUpdated also keeps its data in updated, so tests check both the order of events and
 * the values reported. start runs onCreate, waits for the server's first player data and clears
 * heard, so indexes used afterwards count only the test's own events. Balances and amounts are
 * read back from the JSON of getWallet and getInventory, and lastSent parses the newest request
 * the server received.
 */
package com.ixdanix.spilsdk;

import android.app.Activity;

import com.ixdanix.spilsdk.gamedata.OnGameDataListener;
import com.ixdanix.spilsdk.gamedata.SpilGameDataCallbacks;
import com.ixdanix.spilsdk.models.userdata.UpdatedUserData;
import com.ixdanix.spilsdk.models.userdata.inventory.UniquePlayerItem;
import com.ixdanix.spilsdk.models.userdata.mission.UpdatedMissionData;
import com.ixdanix.spilsdk.userdata.OnUserDataListener;
import com.ixdanix.spilsdk.userdata.UserDataCallbacks;
import com.ixdanix.spilsdk.userdata.UserDataManager;
import com.ixdanix.spilsdk.userdata.playerdata.PlayerDataManager;
import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.stubs.GameServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static com.ixdanix.spilsdk.SpilSdkTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlayerDataTest {
    private GameServer server;
    private Activity activity;
    private SpilSdk sdk;
    private final List<String> heard = new ArrayList<String>();
    private UpdatedUserData updated;

    @Before
    public void setUp() throws Exception {
        server = new GameServer("stubs/data/game-server.json");
        // Set before the SDK instance is obtained below, and cleared in tearDown so it does not
        // carry over into other test classes.
        System.setProperty("spilsdk.server", server.getAddress());
        SpilSdk.resetContext();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = listenTo(SpilSdk.getInstance(activity));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("spilsdk.server");
    }

    /**
     * Returns its argument so it can wrap getInstance, letting a test that re-creates the instance
     * after resetContext register the same listeners again.
     */
    private SpilSdk listenTo(SpilSdk spilSdk) {
        spilSdk.setGameDataCallbacks(new SpilGameDataCallbacks(new OnGameDataListener() {
            public void GameDataAvailable() { heard.add("GameDataAvailable"); }
            public void GameDataError(ErrorCodes error) { heard.add("GameDataError " + error.getName()); }
        }));
        spilSdk.setUserDataCallbacks(new UserDataCallbacks(new OnUserDataListener() {
            public void UserDataAvailable() { heard.add("UserDataAvailable"); }
            // Only the reason goes into heard; the data of the latest update is kept in updated
            // for tests that check reported values.
            public void PlayerDataUpdated(String reason, UpdatedUserData data) { heard.add("PlayerDataUpdated " + reason); updated = data; }
            public void UserDataError(ErrorCodes error) { heard.add("UserDataError " + error.getName()); }
            // The remaining callbacks are not used by these tests and record nothing.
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
            public void MissionDataUpdated(String reason, UpdatedMissionData data) { }
        }));
        return spilSdk;
    }

    /** Starts the SDK as the bridges do; the server's answer for a new player sets the initial values. */
    private void start() throws Exception {
        sdk.onCreate();
        // onCreate works in the background, so this waits until the server's player data has been
        // reported before any value is read.
        await(() -> heard.contains("PlayerDataUpdated Server Update"));
        heard.clear();
    }

    /**
     * Scans the named array for the entry with this id and returns its int field, or -1 when no
     * entry has the id; getInt throws if the entry lacks the key.
     */
    public static int value(String json, String list, int id, String key) throws Exception {
        JSONArray entries = new JSONObject(json).getJSONArray(list);
        for (int i = 0; i < entries.length(); i++) {
            if (entries.getJSONObject(i).getInt("id") == id) {
                return entries.getJSONObject(i).getInt(key);
            }
        }
        return -1;
    }

    private int balance(int currencyId) throws Exception {
        return value(sdk.getWallet(), "currencies", currencyId, "currentBalance");
    }

    private int amount(int itemId) throws Exception {
        return value(sdk.getInventory(), "items", itemId, "amount");
    }

    private JSONObject lastSent() throws Exception {
        List<String[]> received = server.getReceived();
        // Element 1 of each recorded request is a JSON body with name and data; sending runs apart
        // from the SDK call, so callers await the expected reason before reading it.
        return new JSONObject(received.get(received.size() - 1)[1]);
    }

    @Test
    public void serverGameDataReplacesTheDefault() throws Exception {
        // Before onCreate the SDK already offers game data with 4 items; the server's answer has
        // 5, the fifth named Shield.
        assertEquals(4, new JSONObject(sdk.getSpilGameData()).getJSONArray("items").length());
        sdk.onCreate();
        await(() -> heard.contains("GameDataAvailable"));
        JSONArray items = new JSONObject(sdk.getSpilGameData()).getJSONArray("items");
        assertEquals(5, items.length());
        assertEquals("Shield", items.getJSONObject(4).getString("name"));
    }

    @Test
    public void walletChangesAreReportedAndSent() throws Exception {
        start();
        // Starting values 100 and 5 come from the server's answer for a new player.
        assertEquals(100, balance(1));
        assertEquals(5, balance(2));

        // Balance and callback change before the call returns, 100 + 20 = 120, while the send to
        // the server has to be awaited.
        sdk.addCurrencyToWallet(1, 20, "Level Complete", "level 3", "map", "t1");
        assertEquals(120, balance(1));
        assertEquals("PlayerDataUpdated Level Complete", heard.get(0));
        assertEquals(120, updated.currencies.get(0).getCurrentBalance());
        await(() -> "Level Complete".equals(lastSent().getJSONObject("data").optString("reason")));
        JSONObject sent = lastSent().getJSONObject("data");
        assertEquals("updatePlayerData", lastSent().getString("name"));
        assertEquals("map", sent.getString("location"));
        assertEquals(120, value(sent.getJSONObject("wallet").toString(), "currencies", 1, "currentBalance"));

        sdk.subtractCurrencyFromWallet(1, 30, "Item Bought", null, null, null);
        assertEquals(90, balance(1));
        // Taking 500 from 90 gives NotEnoughCurrency and unknown currency 99 gives
        // CurrencyNotFound, neither touching the balance; they sit at heard 2 and 3 after the two
        // successful updates at 0 and 1.
        sdk.subtractCurrencyFromWallet(1, 500, "Item Bought", null, null, null);
        sdk.addCurrencyToWallet(99, 1, "Gift", null, null, null);
        assertEquals(90, balance(1));
        assertEquals("UserDataError NotEnoughCurrency", heard.get(2));
        assertEquals("UserDataError CurrencyNotFound", heard.get(3));
    }

    @Test
    public void inventoryChangesAndBadInput() throws Exception {
        start();
        assertEquals(1, amount(10));
        assertEquals(3, amount(11));

        // Item 11 goes 3 + 2 = 5 and item 10 goes 1 - 1 = 0; the delta stored for item 11 also
        // reads 5 here.
        sdk.addItemToInventory(11, 2, "Item Picked Up", null, null, null);
        sdk.subtractItemFromInventory(10, 1, "Item Sold", null, null, null);
        assertEquals(5, amount(11));
        assertEquals(5, value(sdk.getInventory(), "items", 11, "delta"));
        assertEquals(0, amount(10));
        assertEquals("PlayerDataUpdated Item Sold", heard.get(1));

        // Removing 9 of 5 and removing item 12 both give ItemAmountToLow, while adding unknown
        // item 99 gives ItemOperation; amounts stay unchanged.
        sdk.subtractItemFromInventory(11, 9, "Item Sold", null, null, null);
        sdk.subtractItemFromInventory(12, 1, "Item Sold", null, null, null);
        sdk.addItemToInventory(99, 1, "Gift", null, null, null);
        assertEquals(5, amount(11));
        assertEquals("[UserDataError ItemAmountToLow, UserDataError ItemAmountToLow, UserDataError ItemOperation]",
                heard.subList(2, 5).toString());
    }

    @Test
    public void limitsCapLaterAdditions() throws Exception {
        start();
        // With limit 150, 100 + 80 = 180 is capped at 150 and the 30 above the limit is kept as
        // overflow.
        sdk.setCurrencyLimit(1, 150);
        sdk.addCurrencyToWallet(1, 80, "Gift", null, null, null);
        assertEquals(150, balance(1));
        assertEquals(30, value(sdk.getWallet(), "currencies", 1, "overflow"));

        // Item 11 holds 3 with limit 4, so adding 2 ends at 4 with overflow 1, which the callback
        // data reports too.
        sdk.setItemLimit(11, 4);
        sdk.addItemToInventory(11, 2, "Gift", null, null, null);
        assertEquals(4, amount(11));
        assertEquals(1, updated.items.get(0).getOverflow());

        // Limits on unknown id 99 are refused with errors at heard 2 and 3, after the two updates
        // at 0 and 1.
        sdk.setCurrencyLimit(99, 10);
        sdk.setItemLimit(99, 10);
        assertEquals("UserDataError CurrencyNotFound", heard.get(2));
        assertEquals("UserDataError ItemNotFound", heard.get(3));
    }

    @Test
    public void resetsBringBackTheInitialValues() throws Exception {
        start();
        sdk.addCurrencyToWallet(1, 20, "Gift", null, null, null);
        sdk.addItemToInventory(11, 2, "Gift", null, null, null);
        // resetWallet brings currency 1 back to 100 but leaves item 11 at 5; resetInventory then
        // brings it back to 3.
        sdk.resetWallet();
        assertEquals(100, balance(1));
        assertEquals(5, amount(11));
        sdk.resetInventory();
        assertEquals(3, amount(11));

        sdk.addCurrencyToWallet(2, 1, "Gift", null, null, null);
        sdk.addItemToInventory(10, 1, "Gift", null, null, null);
        // resetPlayerData restores both wallet and inventory, and resetData restores the wallet as
        // well; with the two single resets that makes four Reset updates, and the last send
        // carries reason Reset.
        sdk.resetPlayerData();
        assertEquals(5, balance(2));
        assertEquals(1, amount(10));
        sdk.addCurrencyToWallet(2, 1, "Gift", null, null, null);
        sdk.resetData();
        assertEquals(5, balance(2));
        assertEquals(4, heard.stream().filter("PlayerDataUpdated Reset"::equals).count());
        await(() -> "Reset".equals(lastSent().getJSONObject("data").optString("reason")));
    }

    @Test
    public void playerDataSurvivesANewInstance() throws Exception {
        start();
        sdk.addCurrencyToWallet(1, 20, "Gift", null, null, null);
        sdk.addItemToInventory(11, 2, "Gift", null, null, null);
        // Values are read from a new instance after resetContext, so wallet and inventory resets
        // outlast the instance; the second new instance gets no listeners as only values are read
        // from it.
        sdk.resetWallet();
        SpilSdk.resetContext();
        sdk = listenTo(SpilSdk.getInstance(activity));
        assertEquals(100, balance(1));
        assertEquals(5, amount(11));

        sdk.resetInventory();
        SpilSdk.resetContext();
        sdk = SpilSdk.getInstance(activity);
        assertEquals(3, amount(11));
    }

    @Test
    public void serverChangesComeInThroughUpdatePlayerData() throws Exception {
        start();
        // The next updatePlayerData answer gives currency 1 a delta of 30; the balance ends at 100
        // + 30 = 130, not at the answer's currentBalance of 0.
        server.answer("updatePlayerData", "{\"type\":\"playerData\",\"data\":{\"wallet\":"
                + "{\"currencies\":[{\"id\":1,\"currentBalance\":0,\"delta\":30}],\"offset\":2,\"logic\":\"CLIENT\"}}}");
        sdk.updatePlayerData();
        await(() -> heard.contains("PlayerDataUpdated Server Update"));
        assertEquals(130, balance(1));
        assertTrue(heard.contains("UserDataAvailable"));
    }

    @Test
    public void aServerInventoryChangeIsTakenOnceWithoutAWallet() throws Exception {
        // The first player data carries only an empty inventory and no wallet, and start still
        // sees a Server Update.
        server.answer("requestPlayerData", "{\"type\":\"playerData\",\"data\":{\"inventory\":{\"items\":[],\"offset\":1,\"logic\":\"CLIENT\"}}}");
        start();
        server.answer("updatePlayerData", "{\"type\":\"playerData\",\"data\":{\"inventory\":"
                + "{\"items\":[{\"id\":11,\"amount\":0,\"delta\":2}],\"offset\":2,\"logic\":\"CLIENT\"}}}");
        sdk.updatePlayerData();
        await(() -> heard.contains("PlayerDataUpdated Server Update"));
        heard.clear();
        // The second update only reports UserDataAvailable, and item 11 stays at 3 + 2 = 5, so the
        // delta is not added twice.
        sdk.updatePlayerData();
        await(() -> heard.contains("UserDataAvailable"));
        assertEquals(5, amount(11));
    }

    @Test
    public void aCurrencyNewInTheServerGameDataGetsItsInitialValue() throws Exception {
        // Copies the server's own requestGameData answer and adds currency 4 with initialValue 7,
        // which the wallet holds after start.
        JSONObject answer = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/game-server.json")), "UTF-8"))
                .getJSONObject("requestGameData");
        answer.getJSONObject("data").getJSONArray("currencies").put(new JSONObject("{\"id\":4,\"name\":\"Stars\",\"initialValue\":7}"));
        server.answer("requestGameData", answer.toString());
        start();
        assertEquals(7, balance(4));
    }

    @Test
    public void initialValuesStillPendingAreSentAfterAnOnlineCheck() throws Exception {
        // Without onCreate, the manager is driven step by step: wallet initial values set, player
        // data set up as if offline, then processPlayerDataInit with true, after which a send with
        // reason Initial Value must follow.
        PlayerDataManager manager = UserDataManager.getInstance(activity).getPlayerDataManager();
        manager.setWalletInitialValues(UserDataManager.getInstance(activity).getUserData());
        manager.initialisePlayerDataIfNoInternet(UserDataManager.getInstance(activity).getUserData());
        manager.processPlayerDataInit(null, null, true);
        await(() -> !server.getReceived().isEmpty() && "Initial Value".equals(lastSent().getJSONObject("data").optString("reason")));
    }
}
