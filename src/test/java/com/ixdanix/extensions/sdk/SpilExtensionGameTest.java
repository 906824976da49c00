/*
 * Each test calls bridge functions through the base class and checks two outputs: the status
 * events the context raised, read as JSON by json and updated, and the event bodies the game
 * server received, found by sent and last. Events are matched on the first one recorded with a
 * code, so a test that expects a second event with a code it has already seen calls clear first.
 * Balances and ids in the expectations come from the server data file the base class loads.
 */
package com.ixdanix.extensions.sdk;

import android.content.DialogInterface;

import com.adobe.air.AndroidActivityWrapper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static com.ixdanix.spilsdk.SpilSdkTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game jobs as ActionScript calls them: player data, shop, tiered events, tracking, lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class SpilExtensionGameTest extends AirBridgeTestBase {

    /**
     * Waits for the first event with this code and parses its level as JSON.
     */
    private JSONObject json(String code) throws Exception {
        return new JSONObject(event(code));
    }

    /**
     * Gives the first entry of the named list inside a PLAYER_DATA_UPDATED event's updatedData.
     */
    private JSONObject updated(String list) throws Exception {
        return json("PLAYER_DATA_UPDATED").getJSONObject("updatedData").getJSONArray(list).getJSONObject(0);
    }

    /** The data of the last event of this name that the server received, once it has the key. */
    private JSONObject sent(String name, String key) throws Exception {
        // Polls because the body arrives asynchronously; a body that has the name but not yet the
        // key keeps the wait going.
        await(() -> last(name) != null && last(name).has(key));
        return last(name);
    }

    /**
     * Scans the received pairs from newest to oldest. Element 1 is the JSON body: its name selects
     * the event and its data is returned, or null when nothing matches.
     */
    private JSONObject last(String name) throws Exception {
        List<String[]> received = server.getReceived();
        for (int i = received.size() - 1; i >= 0; i--) {
            JSONObject event = new JSONObject(received.get(i)[1]);
            if (event.getString("name").equals(name)) {
                return event.getJSONObject("data");
            }
        }
        return null;
    }

    /**
     * Takes the same lock that level() takes, so the list is not cleared while it is being
     * scanned.
     */
    private void clear() {
        synchronized (context.statusEvents) {
            context.statusEvents.clear();
        }
    }

    @Test
    public void specialEventNamesGoOutAsTheSdkEvents() throws Exception {
        // A purchase with SKU and transaction id is validated: IAP_VALID, no APP_EVENT_RESPONSE.
        call("ffiTrackEvent", "iappurchased", "{\"skuId\":\"coins_100\",\"transactionId\":\"GPA.1234\"}");
        assertTrue(json("IAP_VALID").getString("data").contains("GPA.1234"));
        // The wallet value is itself JSON text, escaped twice here; the data sent to the server
        // holds it as an object.
        call("ffiTrackEvent", "updateplayerdata", "{\"wallet\":\"{\\\"offset\\\":4}\"}");
        assertEquals("updateplayerdata", json("APP_EVENT_RESPONSE").getString("name"));
        assertEquals(4, sent("updateplayerdata", "wallet").getJSONObject("wallet").getInt("offset"));
        // Clearing makes the next APP_EVENT_RESPONSE read the reward video's rather than the one
        // for updateplayerdata.
        clear();
        call("ffiTrackEvent", "requestrewardvideo", "{}");
        assertEquals("requestRewardVideo", json("APP_EVENT_RESPONSE").getString("name"));
    }

    @Test
    public void configComesFromTheServer() throws Exception {
        // Config values come back as text, so maxLives is the string "5".
        call("ffiRequestGameConfig");
        event("CONFIG_UPDATED");
        assertEquals("5", call("ffiGetConfigValue", "maxLives"));
        assertTrue(new JSONObject((String) call("ffiGetConfigAll")).getJSONObject("shop").getBoolean("enabled"));
    }

    @Test
    public void gameDataIsTheServers() throws Exception {
        JSONArray items = new JSONObject((String) call("ffiGetSpilGameData")).getJSONArray("items");
        assertEquals("Shield", items.getJSONObject(items.length() - 1).getString("name"));
    }

    @Test
    public void walletChangesAreReportedAndSent() throws Exception {
        // Currency 1 gains 25. The balance of 125 means it started at 100, which ffiResetWallet
        // later confirms.
        call("ffiAddCurrencyToWallet", 1, 25, "Level Complete", "levelEnd", "level 3", "op-1");
        assertEquals(125, updated("currencies").getInt("currentBalance"));
        JSONObject sent = sent("updatePlayerData", "reasonDetails");
        assertEquals("level 3", sent.getString("reasonDetails"));
        assertEquals("levelEnd", sent.getString("location"));
        // Taking 100 of currency 2 fails with NotEnoughCurrency instead of leaving a negative
        // balance.
        call("ffiSubtractCurrencyFromWallet", 2, 100, "Item Bought", "shop", "too dear", "op-2");
        assertEquals("NotEnoughCurrency", json("USER_DATA_ERROR").getString("name"));
    }

    @Test
    public void inventoryChangesAreReported() throws Exception {
        // Item 14 gains 2. The inventory then lists Shield, and subtracting the unknown item 99
        // gives ItemOperation.
        call("ffiAddItemToInventory", 14, 2, "Item Bought", "shop", "shields", "op-1");
        assertEquals(2, updated("items").getInt("amount"));
        assertTrue(((String) call("ffiGetInventory")).contains("\"name\":\"Shield\""));
        call("ffiSubtractItemFromInventory", 99, 1, "Item Used", "level", "none", "op-2");
        assertEquals("ItemOperation", json("USER_DATA_ERROR").getString("name"));
    }

    @Test
    public void boughtBundleIsPaidAndGiven() throws Exception {
        // The final null is neither Integer, Double nor Boolean, so call passes it to
        // FREObject.newObject as a null String.
        call("ffiBuyBundle", 101, "Item Bought", "shop", "coin pack", "op-1", null);
        JSONObject answer = json("PLAYER_DATA_UPDATED");
        assertEquals(101, answer.getInt("bundleId"));
        // Bundle 101 brings the currency at index 1 of the list to 300.
        assertEquals(300, answer.getJSONObject("updatedData").getJSONArray("currencies").getJSONObject(1).getInt("currentBalance"));
    }

    @Test
    public void gachaOpensWithThePerksWeights() throws Exception {
        // Item 12 is added first so there is a chest to open. clear then drops that
        // PLAYER_DATA_UPDATED so the next one read is the gacha's.
        call("ffiAddItemToInventory", 12, 1, "Item Bought", "shop", "chest", "op-1");
        event("PLAYER_DATA_UPDATED");
        clear();
        // The perk leaves only the 50 coins in the chest.
        call("ffiOpenGacha", 12, "Item Used", "inventory", "chest", "[{\"name\":\"lucky\",\"priceReductions\":[],\"additions\":[],"
                + "\"gachaWeights\":[{\"id\":11,\"type\":\"ITEM\",\"weight\":0},{\"id\":13,\"type\":\"ITEM\",\"weight\":0},{\"id\":0,\"type\":\"NONE\",\"weight\":0}]}]");
        // Every item and NONE weight is 0, so the starting 100 plus those 50 coins reads 150.
        assertEquals(150, updated("currencies").getInt("currentBalance"));
    }

    @Test
    public void uniqueItemMadeByTheBridgeIsGiven() throws Exception {
        // ffiCreateUniqueItem returns the item as JSON text, which is passed back unchanged to add
        // it to the inventory.
        String item = (String) call("ffiCreateUniqueItem", 13, "egg-1");
        assertEquals("rare", new JSONObject(item).getJSONObject("properties").getString("rarity"));
        call("ffiAddUniqueItemToInventory", item, "Event Reward", "hatchery", "first egg", "op-1");
        assertEquals("CREATE", updated("uniqueItems").getString("status"));
        // The reporting strings reach the server in the order the wallet's do.
        JSONObject sent = sent("updatePlayerData", "reasonDetails");
        assertEquals("first egg", sent.getString("reasonDetails"));
        assertEquals("hatchery", sent.getString("location"));
    }

    @Test
    public void limitKeepsOverflowAndResetBringsInitialValues() throws Exception {
        // A limit of 110 on a balance of 100 lets only 10 of the 30 in, and the other 20 is
        // reported as overflow.
        call("ffiSetCurrencyLimit", 1, 110);
        call("ffiAddCurrencyToWallet", 1, 30, "Level Complete", "levelEnd", "level 4", "op-1");
        assertEquals(20, updated("currencies").getInt("overflow"));
        call("ffiResetWallet");
        // Reset restores 100. The trailing comma keeps a longer number such as 1000 from matching.
        assertTrue(((String) call("ffiGetWallet")).contains("\"currentBalance\":100,"));
        // Setting a limit on the unknown item 99 reports ItemNotFound.
        call("ffiSetItemLimit", 99, 3);
        assertEquals("ItemNotFound", json("USER_DATA_ERROR").getString("name"));
    }

    @Test
    public void promotionsAreKeptAndTheirPageOpens() throws Exception {
        // Lookups follow the request and PROMOTIONS_AVAILABLE. Bundle 100 has promotion 1, and
        // bundle 101 has none.
        call("ffiRequestPromotions");
        event("PROMOTIONS_AVAILABLE");
        assertEquals(1, new JSONObject((String) call("ffiGetBundlePromotion", 100)).getInt("id"));
        assertNull(call("ffiGetBundlePromotion", 101));
        // Showing promotion 1 starts an activity whose url extra is that promotion's page.
        call("ffiShowPromotionScreen", 1);
        assertEquals("https://sdk.ixdanix.com/promotions/1", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void packagesAreKept() throws Exception {
        call("ffiRequestPackages");
        event("PACKAGES_AVAILABLE");
        assertEquals("100 gems", new JSONObject((String) call("ffiGetPackage", "gems_100")).getString("name"));
        // A package id the server did not list gives null.
        assertNull(call("ffiGetPackage", "gems_500"));
    }

    @Test
    public void spendingMovesTheTieredEvent() throws Exception {
        call("ffiRequestTieredEvents");
        event("TIERED_EVENTS_AVAILABLE");
        // Once the tiered events have loaded, spending 50 of currency 1 moves the event's amount
        // to 50 and makes tier 1 claimable.
        call("ffiSubtractCurrencyFromWallet", 1, 50, "Item Bought", "shop", "upgrade", "op-1");
        JSONObject progress = json("TIERED_EVENT_UPDATED");
        assertEquals(50, progress.getInt("currentAmount"));
        assertEquals(1, progress.getJSONArray("claimableTiers").getInt(0));
        call("ffiShowTieredEventProgress", 7);
        // Showing progress for event 7 fails with TieredEventShowProgressError.
        assertEquals("TieredEventShowProgressError", json("TIERED_EVENTS_ERROR").getString("name"));
    }

    @Test
    public void serverTimeComesAsText() throws Exception {
        call("ffiRequestServerTime");
        // The server time arrives as a string of milliseconds and must be within a minute of the
        // device clock.
        long serverTime = Long.parseLong(json("SERVER_TIME_REQUEST_SUCCESS").getString("serverTime"));
        assertTrue(Math.abs(serverTime - System.currentTimeMillis()) < 60000);
    }

    @Test
    public void logNativeWritesToTheLog() throws Exception {
        call("ffiLogNative", "hello");
        // The message is logged under the context's TAG with a "LogNative: " prefix.
        assertTrue(ShadowLog.getLogsForTag(SpilExtensionContext.TAG).stream().anyMatch(log -> log.msg.equals("LogNative: hello")));
    }

    @Test
    public void activationAndDestroyReportTheStoredPrivacyAnswer() throws Exception {
        // Accepting the privacy dialog stores the answer. After deactivate and back, clearing
        // means the next PRIVACY_POLICY_STATUS must come from ffiOnActivate. A second clear
        // isolates the status raised when the wrapper reaches DESTROYED.
        call("ffiCheckPrivacyPolicy");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        event("PRIVACY_POLICY_STATUS");
        call("ffiOnDeactivate");
        call("ffiOnBack");
        clear();
        call("ffiOnActivate");
        assertTrue(json("PRIVACY_POLICY_STATUS").getBoolean("accepted"));
        clear();
        AndroidActivityWrapper.GetAndroidActivityWrapper().changeState(AndroidActivityWrapper.ActivityState.DESTROYED);
        assertTrue(json("PRIVACY_POLICY_STATUS").getBoolean("accepted"));
    }
}
