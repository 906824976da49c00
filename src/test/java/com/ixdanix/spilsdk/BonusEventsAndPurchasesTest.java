/*
 * Checks the SDK's daily bonus, splash screen, live event, reward token and purchase flows against
 * a GameServer stub, listening as Unity does through UnityPlayer.messages. Bonus, splash and live
 * event pages are opened as a WebViewActivity built from the intent the SDK started. Each page is
 * then driven through its javascriptBridge and closed by destroying it, and the game's messages
 * are awaited by method name. Every test ends by making the server answer with an error, or by
 * stopping it, and awaits the matching error message.
 */
package com.ixdanix.spilsdk;

import android.app.Activity;
import android.net.Uri;

import com.android.billingclient.api.BillingClient;
import com.ixdanix.spilsdk.events.internal.IAPEvent;
import com.ixdanix.spilsdk.google.dynamiclinks.DeepLinkManager;
import com.ixdanix.spilsdk.web.WebViewActivity;
import com.ixdanix.stubs.GameServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


import static com.ixdanix.spilsdk.SpilSdkTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The game hears these features as Unity does, through the callbacks' messages. */
@RunWith(RobolectricTestRunner.class)
public class BonusEventsAndPurchasesTest {
    private GameServer server;
    private Activity activity;
    private SpilSdk sdk;

    @Before
    public void setUp() throws Exception {
        server = new GameServer("stubs/data/game-server.json");
        System.setProperty("spilsdk.server", server.getAddress());
        SpilSdk.resetContext();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = SpilSdk.getInstance(activity);
        // Cleared so that heard only finds messages sent during this test.
        UnityPlayer.messages.clear();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("spilsdk.server");
    }

    /** The payload of the last message Unity got for the method, or null. */
    private static String heard(String method) {
        synchronized (UnityPlayer.messages) {
            String payload = null;
            for (String[] message : UnityPlayer.messages) {
                // Later matches overwrite earlier ones, so the last payload for the method wins.
                payload = message[1].equals(method) ? message[2] : payload;
            }
            return payload;
        }
    }

    private static void awaitHeard(String method) throws Exception {
        // Polls until any message for the method exists, so a method already heard earlier in the
        // test returns at once.
        await(() -> heard(method) != null);
    }

    private ActivityController<WebViewActivity> openedPage() {
        // Takes the next intent the SDK started and consumes it, so call this once per opened
        // page; setup runs the page through create, start and resume.
        return Robolectric.buildActivity(WebViewActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
    }

    /**
     * Returns the key's value from the entry in the named array whose id matches, or 0 when no
     * entry has that id.
     */
    private int count(String json, String list, int id, String key) throws Exception {
        JSONArray entries = new JSONObject(json).getJSONArray(list);
        for (int i = 0; i < entries.length(); i++) {
            if (entries.getJSONObject(i).getInt("id") == id) {
                return entries.getJSONObject(i).getInt(key);
            }
        }
        return 0;
    }

    private void start() throws Exception {
        // Syncs with the server and waits for the player data, so the wallet and inventory hold
        // server values before the test changes them.
        sdk.onCreate();
        awaitHeard("PlayerDataUpdated");
    }

    @Test
    public void dailyBonusIsOfferedShownCollectedAndClosed() throws Exception {
        start();
        sdk.requestDailyBonus();
        awaitHeard("DailyBonusAvailable");
        assertEquals("{\"type\":\"html\"}", heard("DailyBonusAvailable"));
        // The server's daily bonus config puts the player on day 2.
        assertEquals(2, new JSONObject(sdk.getDailyBonusConfig()).getInt("currentDay"));
        sdk.showDailyBonus();
        ActivityController<WebViewActivity> page = openedPage();
        awaitHeard("DailyBonusOpen");
        int potions = count(sdk.getInventory(), "items", 11, "amount");
        // The page collects through its bridge as its HTML would, and the reward adds one of item
        // 11.
        page.get().javascriptBridge.collectDailyBonus("{}");
        awaitHeard("DailyBonusReward");
        assertEquals(potions + 1, count(sdk.getInventory(), "items", 11, "amount"));
        // Destroying the page reports DailyBonusClosed.
        page.destroy();
        awaitHeard("DailyBonusClosed");

        // From here on the server refuses the collect, so a direct collect reports
        // DailyBonusError.
        server.answer("collectDailyBonus", "{\"type\":\"error\"}");
        sdk.collectDailyBonus();
        awaitHeard("DailyBonusError");
    }

    @Test
    public void splashScreenPageMessagesReachTheGame() throws Exception {
        sdk.showSplashScreen();
        // Showing before any request answers SplashScreenNotAvailable.
        awaitHeard("SplashScreenNotAvailable");
        sdk.requestSplashScreen("levelStart");
        awaitHeard("SplashScreenAvailable");
        // The trigger travels in the first request sent, since this test runs no sync first.
        assertEquals("levelStart", new JSONObject(server.getReceived().get(0)[1]).getJSONObject("data").getString("trigger"));
        sdk.showSplashScreen();
        ActivityController<WebViewActivity> page = openedPage();
        page.get().javascriptBridge.splashScreenData("{\"offer\":\"gems\"}");
        page.get().javascriptBridge.splashScreenOpenShop("{}");
        page.destroy();
        // The page's messages may arrive on other threads, so each one is awaited in turn.
        for (String method : new String[]{"SplashScreenOpen", "SplashScreenOpenShop", "SplashScreenClosed"}) {
            awaitHeard(method);
        }
        // The data the page sent comes back wrapped under payload.
        assertEquals("{\"offer\":\"gems\"}", new JSONObject(heard("SplashScreenData")).getString("payload"));

        server.stop();
        sdk.requestSplashScreen("levelStart");
        awaitHeard("SplashScreenError");
    }

    @Test
    public void liveEventStageRewardsAndReports() throws Exception {
        start();
        sdk.requestLiveEvent();
        awaitHeard("LiveEventAvailable");
        assertEquals(3, new JSONObject(sdk.getLiveEventConfig()).getInt("stages"));
        assertEquals(1767225600000L, sdk.getLiveEventStartDate());
        assertEquals(1767830400000L, sdk.getLiveEventEndDate());
        sdk.openLiveEvent();
        ActivityController<WebViewActivity> page = openedPage();
        // These bridge calls stand for the page reporting its stage: requirements met, an external
        // item used, a reward, and completion with empty text.
        page.get().javascriptBridge.liveEventMetRequirements("{\"metRequirements\":true}");
        page.get().javascriptBridge.liveEventUsedExternalItems("{\"items\":[{\"id\":14,\"amount\":1}]}");
        page.get().javascriptBridge.liveEventReward("{\"rewards\":[{\"type\":\"CURRENCY\",\"id\":1,\"amount\":25}]}");
        page.get().javascriptBridge.liveEventCompleted("");
        page.destroy();
        for (String method : new String[]{"LiveEventStageOpen", "LiveEventUsedExternalItems", "LiveEventCompleted", "LiveEventStageClosed"}) {
            awaitHeard(method);
        }
        assertEquals("{\"metRequirements\":true}", heard("LiveEventMetRequirements"));
        // 125 is currency 1's synced balance plus the 25 in the reward.
        assertEquals(125, count(sdk.getWallet(), "currencies", 1, "currentBalance"));
        // The reward message's data is a string that holds the rewards array.
        assertEquals(25, new JSONArray(new JSONObject(heard("LiveEventReward")).getString("data")).getJSONObject(0).getInt("amount"));

        server.answer("requestLiveEvent", "{\"type\":\"error\"}");
        sdk.requestLiveEvent();
        awaitHeard("LiveEventError");
    }

    @Test
    public void deepLinkTokenIsReceivedAndClaimedIntoTheWallet() throws Exception {
        start();
        awaitHeard("GameVersionStatus");
        // The sync also reports the game version status.
        assertEquals("{\"version\":\"updateAvailable\"}", heard("GameVersionStatus"));
        // The token in the link's query reaches the game as onRewardTokenReceived.
        DeepLinkManager.requestAdjustDynamicLink(activity, Uri.parse("spilgame://reward?token=gift-42"));
        awaitHeard("onRewardTokenReceived");
        JSONObject received = new JSONObject(heard("onRewardTokenReceived"));
        assertEquals("gift-42", received.getString("token"));
        sdk.claimToken("gift-42", "deeplink");
        awaitHeard("onRewardTokenClaimed");
        // Claiming adds the token's reward, leaving currency 2 at 8.
        assertEquals(8, count(sdk.getWallet(), "currencies", 2, "currentBalance"));

        server.answer("claimToken", "{\"type\":\"error\",\"data\":{\"message\":\"already claimed\"}}");
        sdk.claimToken("gift-42", "deeplink");
        awaitHeard("onRewardTokenClaimFailed");
        // An error answer from the server shows up as RewardServerError under error.
        assertEquals("RewardServerError", new JSONObject(heard("onRewardTokenClaimFailed")).getJSONObject("error").getString("name"));
    }

    private void purchase(String sku) throws Exception {
        // Builds a purchased event that carries the SKU and a transaction id, and hands it to the
        // SDK to send for validation.
        IAPEvent event = new IAPEvent(activity);
        event.setIAPPurchasedEvent();
        event.addCustomData("skuId", sku);
        event.addCustomData("transactionId", "GPA.1234");
        sdk.processIAPPurchaseEvent(event, sku);
    }

    @Test
    public void purchaseGoesWithItsPriceToTheServerWhichValidatesIt() throws Exception {
        // The price is given in micros: 1990000 / 1000000 = 1.99, so the request carries 1.99 in
        // EUR.
        BillingClient.addSku("coins_100", 1990000, "EUR");
        purchase("coins_100");
        awaitHeard("IAPValid");
        JSONObject sent = new JSONObject(server.getReceived().get(0)[1]).getJSONObject("data");
        assertEquals(1.99, sent.getDouble("price"), 0);
        assertEquals("EUR", sent.getString("currency"));

        // gems_5 has no stubbed price, so its request has no price field; the server's invalid
        // action passes its data to the game as IAPInvalid.
        server.answer("iapPurchased", "{\"action\":\"invalid\",\"data\":{\"message\":\"unknown transaction\"}}");
        purchase("gems_5");
        awaitHeard("IAPInvalid");
        assertEquals("{\"message\":\"unknown transaction\"}", heard("IAPInvalid"));
        assertEquals(false, new JSONObject(server.getReceived().get(1)[1]).getJSONObject("data").has("price"));

        server.stop();
        purchase("coins_100");
        // With the server down, the purchase reports IAPServerError.
        awaitHeard("IAPServerError");
    }
}
