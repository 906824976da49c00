/*
 * Drives the SDK through the Unity-facing bridge of the shared base class and checks results in
 * two ways: through getter return values, and through the messages recorded in
 * UnityPlayer.messages. Each recorded message is an array whose second element names the callback
 * and whose third holds its text. Most tests go through after, which clears the recorded messages
 * before the call so the lookup finds the message this call produced. Requests that reach the stub
 * server are checked in its received log with the shared await helper.
 */
package com.ixdanix.spilsdk.activities;

import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static com.ixdanix.spilsdk.PlayerDataTest.value;
import static com.ixdanix.spilsdk.SpilSdkTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The game's jobs as Unity calls them: events, player data, shop, tiered events, missions, lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class SpilUnityGameTest extends UnityBridgeTestBase {

    /** Runs the call with no earlier messages kept, then gives the text of its message to method. */
    private String after(String method, Runnable call) throws Exception {
        // Without the clear, an earlier message with the same callback name could satisfy the
        // lookup.
        UnityPlayer.messages.clear();
        call.run();
        return message(method);
    }

    private int coins() throws Exception {
        // Reads the first currency in the wallet, by position and not by id.
        return new JSONObject(unity.getWallet()).getJSONArray("currencies").getJSONObject(0).getInt("currentBalance");
    }

    @Test
    public void specialEventNamesReachTheirJobs() throws Exception {
        // A tracked IapPurchased event must lead to an IAPValid message that mentions the sku.
        assertTrue(after("IAPValid", () -> unity.trackEvent("IapPurchased", "{\"skuId\":\"coins_100\",\"transactionId\":\"GPA.1\"}")).contains("coins_100"));
        // The wallet value is JSON nested as a string, and trackingOnly is the string "true"; the
        // sent event must carry the wallet as an object and trackingOnly as a boolean.
        unity.trackEvent("updateplayerdata", "{\"wallet\":\"{\\\"offset\\\":7}\",\"trackingOnly\":\"true\"}");
        // The wait matches on content because other requests also reach the server; the last
        // received request is then read as this one.
        await(() -> server.getReceived().stream().anyMatch(sent -> sent[1].contains("trackingOnly")));
        JSONObject data = new JSONObject(server.getReceived().get(server.getReceived().size() - 1)[1]).getJSONObject("data");
        assertEquals(7, data.getJSONObject("wallet").getInt("offset"));
        assertTrue(data.getBoolean("trackingOnly"));
    }

    @Test
    public void configComesFromTheServer() throws Exception {
        after("ConfigDataUpdated", unity::requestGameConfig);
        assertEquals("5", unity.getConfigValue("maxLives"));
    }

    @Test
    public void gameDataIsTheServers() throws Exception {
        assertEquals(5, new JSONObject(unity.getSpilGameData()).getJSONArray("items").length());
    }

    @Test
    public void walletChangesAreReported() throws Exception {
        // The coin balance starts at 100, as the reset at the end of
        // limitKeepsTheBalanceAndResetRestoresIt shows, so adding 30 gives 130.
        String update = after("PlayerDataUpdated", () -> unity.addCurrencyToWallet(1, 30, "Level Complete", "t-1", "level3", null));
        assertTrue(update.contains("\"reason\":\"Level Complete\""));
        assertEquals(130, coins());
        // Subtracting 500 of currency 2 must fail with NotEnoughCurrency.
        assertTrue(after("UserDataError", () -> unity.subtractCurrencyFromWallet(2, 500, "Item Bought", "t-2", "shop", null)).contains("NotEnoughCurrency"));
    }

    @Test
    public void inventoryChangesAreReported() throws Exception {
        after("PlayerDataUpdated", () -> unity.addItemToInventory(11, 2, "Item Bought", "t-1", "shop", null));
        // The update for the subtraction must report an amount of 4.
        assertTrue(after("PlayerDataUpdated", () -> unity.subtractItemFromInventory(11, 1, "Item Consumed", "t-2", "level3", null)).contains("\"amount\":4"));
    }

    @Test
    public void boughtBundleIsPaidAndGiven() throws Exception {
        assertTrue(after("PlayerDataUpdated", () -> unity.buyBundle(101, "Item Bought", "shop", "map", "t-1", null)).contains("\"bundleId\":101"));
        assertEquals(300, coins());
    }

    @Test
    public void openedGachaIsReported() throws Exception {
        unity.addItemToInventory(12, 1, "Item Bought", "t-1", "shop", null);
        // The box count is read after adding one, so the test can check that opening uses exactly
        // one whatever the roll gives.
        int boxes = value(unity.getInventory(), "items", 12, "amount");
        UnityPlayer.messages.clear();
        unity.openGacha(12, "Gacha Opened", "shop", "map", null);
        // The roll is random: a prize (PlayerDataUpdated), the unique dragon egg or the gacha's
        // empty entry.
        await(() -> UnityPlayer.messages.stream().anyMatch(m -> m[1].equals("PlayerDataEmptyGacha")
                || m[1].equals("PlayerDataNewUniqueItem")
                || m[1].equals("PlayerDataUpdated") && m[2].contains("\"gachaId\":12")));
        assertEquals(boxes - 1, value(unity.getInventory(), "items", 12, "amount"));
    }

    @Test
    public void uniqueItemGoesIntoTheInventory() throws Exception {
        // The unique item JSON returned by createUniqueItem is passed straight to
        // addUniqueItemToInventory, which must report status CREATE.
        String egg = unity.createUniqueItem(13, "egg-1");
        assertTrue(after("PlayerDataUpdated", () -> unity.addUniqueItemToInventory(egg, "Item Bought", "t-1", "shop", null)).contains("\"status\":\"CREATE\""));
        assertTrue(unity.getInventory().contains("egg-1"));
    }

    @Test
    public void limitKeepsTheBalanceAndResetRestoresIt() throws Exception {
        // With a limit of 150, adding 100 to the starting 100 stops at 150, and resetWallet brings
        // the balance back to 100.
        unity.setCurrencyLimit(1, 150);
        after("PlayerDataUpdated", () -> unity.addCurrencyToWallet(1, 100, "Level Complete", "t-1", "level3", null));
        assertEquals(150, coins());
        after("PlayerDataUpdated", unity::resetWallet);
        assertEquals(100, coins());
    }

    @Test
    public void promotionsAndPackagesComeFromTheServer() throws Exception {
        after("PromotionsAvailable", unity::requestPromotions);
        // The promotion for bundle 100 has id 1, and an unknown package id returns null.
        assertEquals(1, new JSONObject(unity.getBundlePromotion(100)).getInt("id"));
        after("PackagesAvailable", unity::requestPackages);
        assertTrue(unity.getPackage("gems_100").contains("100 gems"));
        assertNull(unity.getPackage("none"));
    }

    @Test
    public void spendingMovesTheTieredEventOn() throws Exception {
        after("TieredEventsAvailable", unity::requestTieredEvents);
        // Spending 50 coins must report 50 as the tiered event's current amount.
        String updated = after("TieredEventUpdated", () -> unity.subtractCurrencyFromWallet(1, 50, "Item Bought", "t-1", "shop", null));
        assertEquals(50, new JSONObject(updated).getInt("currentAmount"));
    }

    @Test
    public void missionsProgressAreClaimedAndReset() throws Exception {
        assertEquals(2, new org.json.JSONArray(unity.getMissionsConfiguration()).length());
        String win = "[{\"missionId\":\"win3\",\"status\":\"PENDING_COLLECTION\"}]";
        // Each Unity call takes its mission list as JSON text; the update must report the new
        // status, and the claim must carry its reason.
        assertTrue(after("MissionDataUpdated", () -> unity.updateMissionProgress(win, "Mission Progress", "t-1", "level3", null)).contains("PENDING_COLLECTION"));
        assertTrue(after("PlayerDataUpdated", () -> unity.claimMissionsReward(win, "Mission Reward", "t-2", "level3", null)).contains("Mission Reward"));
        after("MissionDataUpdated", unity::resetMissionData);
        assertEquals("[]", unity.getUserAllMissionProgress());
    }

    @Test
    public void lifecycleReachesTheSdk() {
        // The test reads the log back afterwards, and finally restores the flag so later tests
        // keep the default even if building the activity throws.
        LoggingUtil.fullLogging = true;
        try {
            Robolectric.buildActivity(SpilUnityActivityWithAN.class).setup().pause().resume().stop().destroy();
        } finally {
            LoggingUtil.fullLogging = false;
        }
        // Joins every message logged under the SpilSDK tag, so each lifecycle call can be found by
        // substring.
        String log = ShadowLog.getLogsForTag("SpilSDK").stream().map(entry -> entry.msg).reduce("", String::concat);
        assertTrue(log.contains("SpilSdk.onPause") && log.contains("SpilSdk.onResume") && log.contains("SpilSdk.onDestroy"));
    }
}
