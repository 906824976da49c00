/*
 * Exercises bundles, gacha boxes, unique items, promotions and packages against a GameServer stub,
 * reading the SDK's answers from UnityPlayer.messages. setUp syncs with the server and waits for
 * GameVersionStatus before clearing the messages, so each test starts from the server's wallet and
 * inventory and hears only its own messages. Results are read through the SDK's JSON getters and
 * the last PlayerDataUpdated message, and failures show as the last message heard. Perks are built
 * from JSON with the SDK's Gson, and promotion pages are driven through their javascriptBridge.
 */
package com.ixdanix.spilsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ixdanix.spilsdk.models.gamedata.perk.PerkItem;
import com.ixdanix.spilsdk.models.userdata.inventory.Inventory;
import com.ixdanix.spilsdk.models.userdata.inventory.UniquePlayerItem;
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

import java.util.ArrayList;
import java.util.List;

import static com.ixdanix.spilsdk.PlayerDataTest.value;
import static com.ixdanix.spilsdk.SpilSdkTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's answers go to Unity here, as no listener is registered. */
@RunWith(RobolectricTestRunner.class)
public class BundlesAndPromotionsTest {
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
        UnityPlayer.messages.clear();
        sdk.onCreate();
        // Waits for the sync's GameVersionStatus and then clears again, so each test sees only
        // messages from its own calls.
        await(() -> heard().stream().anyMatch(m -> m.startsWith("GameVersionStatus")));
        UnityPlayer.messages.clear();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("spilsdk.server");
    }

    /** Each message Unity heard, as its method and its text. */
    private static List<String> heard() {
        List<String> heard = new ArrayList<String>();
        synchronized (UnityPlayer.messages) {
            for (String[] message : UnityPlayer.messages) {
                // Each entry is the method, a space and the text, so an empty payload leaves a
                // trailing space, as in "PromotionsAvailable ".
                heard.add(message[1] + " " + message[2]);
            }
        }
        return heard;
    }

    private static String last() {
        List<String> heard = heard();
        // Gives an empty string when nothing was heard.
        return heard.isEmpty() ? "" : heard.get(heard.size() - 1);
    }

    private static JSONObject lastUpdate() throws Exception {
        // Works only when the last message is PlayerDataUpdated; any other last message fails to
        // parse.
        return new JSONObject(last().substring("PlayerDataUpdated ".length()));
    }

    private int coins() throws Exception {
        return value(sdk.getWallet(), "currencies", 1, "currentBalance");
    }

    private int amount(int itemId) throws Exception {
        return value(sdk.getInventory(), "items", itemId, "amount");
    }

    private ArrayList<PerkItem> perks(String json) {
        // The TypeToken keeps the list's element type, so Gson builds PerkItem objects.
        return sdk.getGson().fromJson(json, new TypeToken<ArrayList<PerkItem>>(){}.getType());
    }

    @Test
    public void buyingABundlePaysAndGivesItsItems() throws Exception {
        sdk.buyBundle(100, "Item Bought", null, "shop", null, null);
        // Bundle 100 costs 50 coins and gives items 11 and 12.
        assertEquals(50, coins());
        assertEquals(8, amount(11));
        assertEquals(1, amount(12));
        assertEquals(100, lastUpdate().getInt("bundleId"));

        // The reduction cuts the price by 20, so 30 is paid and 50 − 30 = 20 coins are left. The
        // addition puts 2 more of item 11 on top of the bundle's own, which lifts it from 8 to 15.
        sdk.buyBundle(100, "Item Bought", null, "shop", null,
                perks("[{\"priceReductions\":[{\"currencyId\":1,\"discountValue\":20}],\"additions\":[{\"id\":11,\"type\":\"ITEM\",\"additionValue\":2}]}]"));
        assertEquals(20, coins());
        assertEquals(15, amount(11));

        sdk.buyBundle(100, "Item Bought", null, "shop", null, null);
        // 20 coins cannot pay 50, so nothing changes and the last message names NotEnoughCurrency.
        assertEquals(20, coins());
        assertTrue(last().contains("NotEnoughCurrency"));

        // The promotion sets bundle 100's price to 10 of currency 1 and 9 of currency 2.
        server.answer("requestPromotions", "{\"type\":\"promotions\",\"data\":{\"promotions\":[{\"id\":4,\"bundleId\":100,"
                + "\"startDate\":0,\"endDate\":4102444800000,\"priceOverride\":[{\"id\":1,\"amount\":10},{\"id\":2,\"amount\":9}]}]}}");
        sdk.requestPromotions();
        await(() -> heard().contains("PromotionsAvailable "));
        sdk.buyBundle(100, "Item Bought", null, "shop", null, null);
        // The buy still fails and coins stay 20, even though 20 covers the 10.
        assertEquals(20, coins());
        assertTrue(last().contains("NotEnoughCurrency"));
    }

    @Test
    public void openingAGachaUsesABoxAndGivesOneEntry() throws Exception {
        // Before any bundle has given a box, opening reports a GachaOperation error.
        sdk.openGacha(12, "Item Bought", null, "shop", null);
        assertTrue(last().contains("GachaOperation"));
        // Two bundles give two boxes of item 12.
        sdk.buyBundle(100, "Item Bought", null, "shop", null, null);
        sdk.buyBundle(100, "Item Bought", null, "shop", null, null);
        // With all weights 0 there is nothing to draw, so the error repeats and no box is used.
        sdk.openGacha(12, "Item Bought", null, null,
                perks("[{\"gachaWeights\":[{\"id\":1,\"type\":\"CURRENCY\",\"weight\":0},{\"id\":11,\"type\":\"ITEM\",\"weight\":0},{\"id\":13,\"type\":\"ITEM\",\"weight\":0},{\"id\":0,\"type\":\"NONE\",\"weight\":0}]}]"));
        assertTrue(last().contains("GachaOperation"));
        assertEquals(2, amount(12));

        // Item 11 is left out of the perk's list, so the box opens: one box is used and item 11
        // reaches 15.
        sdk.openGacha(12, "Item Bought", "chest", "map",
                perks("[{\"gachaWeights\":[{\"id\":1,\"type\":\"CURRENCY\",\"weight\":0},{\"id\":13,\"type\":\"ITEM\",\"weight\":0},{\"id\":0,\"type\":\"NONE\",\"weight\":0}]}]"));
        assertEquals(1, amount(12));
        assertEquals(15, amount(11));
        assertEquals(12, lastUpdate().getInt("gachaId"));
        // Both the game data and the inventory still list weight 60 for the box's first content
        // entry, so the perk weights apply only to that opening.
        JSONObject chest = new JSONObject(sdk.getSpilGameData()).getJSONArray("items").getJSONObject(2);
        assertEquals(60, chest.getJSONArray("content").getJSONObject(0).getInt("weight"));
        Inventory inventory = sdk.getGson().fromJson(sdk.getInventory(), Inventory.class);
        inventory.Build();
        assertEquals(60, inventory.getItemsMap().get(12).getContent().get(0).getWeight());
        // The opening's location and reason details reach the server in a later request, hence the
        // await.
        await(() -> "map".equals(lastSent().optString("location")));
        assertEquals("chest", lastSent().getString("reasonDetails"));

        // Only NONE has weight, so the last box is used up with nothing won, which is reported as
        // PlayerDataEmptyGacha.
        sdk.openGacha(12, "Item Bought", null, null,
                perks("[{\"gachaWeights\":[{\"id\":1,\"type\":\"CURRENCY\",\"weight\":0},{\"id\":11,\"type\":\"ITEM\",\"weight\":0},{\"id\":13,\"type\":\"ITEM\",\"weight\":0},{\"id\":0,\"type\":\"NONE\",\"weight\":1}]}]"));
        assertEquals(0, amount(12));
        assertTrue(heard().contains("PlayerDataEmptyGacha "));

        // With no boxes left, opening fails with NotEnoughGachaBoxes.
        sdk.openGacha(12, "Item Bought", null, null, null);
        assertTrue(last().contains("NotEnoughGachaBoxes"));
    }

    private JSONObject lastSent() throws Exception {
        // Returns the data of the newest request the server received.
        List<String[]> received = server.getReceived();
        return new JSONObject(received.get(received.size() - 1)[1]).getJSONObject("data");
    }

    @Test
    public void uniqueItemsAreAddedUpdatedAndRemoved() throws Exception {
        UniquePlayerItem egg = sdk.createUniqueItem(13, "egg-1");
        assertEquals("egg-1", egg.getUniqueId());
        sdk.addUniqueItemToInventory(egg, "Gift", null, null, null);
        assertEquals("Gift", lastUpdate().getString("reason"));
        // A Gson round trip gives a separate object with the same unique id, and adding it is
        // refused as UniqueItemAdd.
        UniquePlayerItem copy = sdk.getGson().fromJson(sdk.getGson().toJson(egg), UniquePlayerItem.class);
        sdk.addUniqueItemToInventory(copy, "Gift", null, null, null);
        assertTrue(last().contains("UniqueItemAdd"));

        JsonObject properties = new JsonObject();
        properties.addProperty("color", "red");
        copy.setUniqueProperties(properties);
        // The update stores the new properties in the inventory's unique item.
        sdk.updateUniqueItemFromInventory(copy, "Item Upgrade", null, null, null);
        JSONObject stored = new JSONObject(sdk.getInventory()).getJSONArray("uniqueItems").getJSONObject(0);
        assertEquals("red", stored.getJSONObject("uniqueProperties").getString("color"));
        sdk.removeUniqueItemFromInventory(egg, "Item Sold", null, null, null);
        assertEquals("REMOVE", lastUpdate().getJSONObject("updatedData").getJSONArray("uniqueItems").getJSONObject(0).getString("status"));
        // One message per call: add, refused add, update and remove.
        assertEquals(4, heard().size());
    }

    @Test
    public void promotionsChangeTheBundleAndOpenTheirPage() throws Exception {
        sdk.requestPromotions();
        await(() -> heard().contains("PromotionsAvailable "));
        // The server lists two promotions: promotion 2 for package gems_100 and promotion 1 for
        // bundle 100, none for bundle 101.
        assertEquals(2, new JSONArray(sdk.getAllPromotions()).length());
        assertEquals(2, new JSONObject(sdk.getPackagePromotion("gems_100")).getInt("id"));
        assertNull(sdk.getBundlePromotion(101));
        assertEquals(1, new JSONObject(sdk.getBundlePromotion(100)).getInt("id"));

        sdk.showPromotionScreen(1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://sdk.ixdanix.com/promotions/1", intent.getStringExtra("url"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // Buying through the page pays the promotion's price, leaving 70 coins, and gives two of
        // item 10.
        page.javascriptBridge.buyBundle("{\"bundleId\":100}");
        assertEquals(70, coins());
        assertEquals(2, amount(10));
        // This one purchase reaches the promotion's maximum, so bundle 100 has no promotion
        // afterwards.
        assertTrue(heard().contains("PromotionAmountBought {\"promotionId\":1,\"amountPurchased\":1,\"maxAmountReached\":true}"));
        assertNull(sdk.getBundlePromotion(100));
        // Once the looper runs, the page's WebView, the first child of the content view, has
        // received a nativeMessage with the buy's success.
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().startsWith("nativeMessage(\"buyBundle\",{\"success\":true"));

        // Bundle 101 has no promotion; after buying it, currency 2 holds 2.
        page.javascriptBridge.buyBundle("{\"bundleId\":101}");
        assertEquals(2, value(sdk.getWallet(), "currencies", 2, "currentBalance"));

        // An error answer empties the stored promotions.
        server.answer("requestPromotions", "{\"type\":\"error\"}");
        sdk.requestPromotions();
        await(() -> heard().contains("PromotionsNotAvailable "));
        assertEquals("[]", sdk.getAllPromotions());
    }

    @Test
    public void packagesComeFromTheServer() throws Exception {
        // The server offers one package, gems_100 named "100 gems"; unknown ids give null.
        sdk.requestPackages();
        await(() -> heard().contains("PackagesAvailable "));
        assertEquals(1, new JSONArray(sdk.getAllPackages()).length());
        assertEquals("100 gems", new JSONObject(sdk.getPackage("gems_100")).getString("name"));
        assertNull(sdk.getPackage("gems_500"));

        // An error answer reports PackagesNotAvailable and empties the package list.
        server.answer("requestPackages", "{\"type\":\"error\"}");
        sdk.requestPackages();
        await(() -> heard().contains("PackagesNotAvailable "));
        assertEquals("[]", sdk.getAllPackages());
    }
}
