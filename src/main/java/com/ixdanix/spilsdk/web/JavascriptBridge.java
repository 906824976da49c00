package com.ixdanix.spilsdk.web;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.dailybonus.DailyBonusManager;
import com.ixdanix.spilsdk.live.LiveEventManager;
import com.ixdanix.spilsdk.tier.TieredEventsManager;
import com.ixdanix.spilsdk.userdata.playerdata.PlayerDataUpdateReasons;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The link between the SDK and the page in the web view: nativeMessage talks to the page, and the
 * page calls the methods marked JavascriptInterface, each with its data as JSON text.
 */
public class JavascriptBridge {
    private final WebViewActivity activity;
    private final WebView webView;

    public JavascriptBridge(WebViewActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * Hands a message and its JSON data to the page's nativeMessage function.
     */
    public void nativeMessage(String name, String json) {
        // The name is quoted as a JS string; json goes in as is, so it must be valid JSON text.
        final String script = "nativeMessage(" + JSONObject.quote(name) + "," + json + ");";
        // evaluateJavascript must run on the view's UI thread, so nativeMessage works from any
        // thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
    }

    /**
     * Page calls arrive on a WebView background thread, so every handler moves its work to the UI
     * thread.
     */
    @JavascriptInterface
    public void closeWebView(String json) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    @JavascriptInterface
    public void collectDailyBonus(String json) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DailyBonusManager.getInstance(activity).collectDailyBonus();
            }
        });
    }

    @JavascriptInterface
    public void splashScreenData(final String json) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SpilSdk.getInstance(activity).getSplashScreenCallbacks().splashScreenData(json);
            }
        });
    }

    @JavascriptInterface
    public void splashScreenOpenShop(String json) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SpilSdk.getInstance(activity).getSplashScreenCallbacks().splashScreenOpenShop();
            }
        });
    }

    @JavascriptInterface
    public void liveEventMetRequirements(String json) {
        liveEventStageMessage("liveEventMetRequirements", json);
    }

    @JavascriptInterface
    public void liveEventUsedExternalItems(String json) {
        liveEventStageMessage("liveEventUsedExternalItems", json);
    }

    @JavascriptInterface
    public void liveEventReward(String json) {
        liveEventStageMessage("liveEventReward", json);
    }

    @JavascriptInterface
    public void liveEventCompleted(String json) {
        liveEventStageMessage("liveEventCompleted", json);
    }

    /**
     * All four live event stages go the same way, told apart only by message name.
     */
    private void liveEventStageMessage(final String message, final String json) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LiveEventManager.getInstance(activity).processStageMessage(message, json);
            }
        });
    }

    /**
     * The page buys the bundle {"bundleId": id}; the SDK answers with the buyBundle message.
     */
    @JavascriptInterface
    public void buyBundle(final String json) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unreadable JSON or a missing bundleId gives bundle 0.
                SpilSdk.getInstance(activity).buyBundle(read(json).optInt("bundleId"), PlayerDataUpdateReasons.ItemBought, null, pageType(), null, null);
            }
        });
    }

    /**
     * The page opens the gacha {"gachaId": id}; the SDK answers with the openGacha message.
     */
    @JavascriptInterface
    public void openGacha(final String json) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Likewise, a missing gachaId opens gacha 0.
                SpilSdk.getInstance(activity).openGacha(read(json).optInt("gachaId"), PlayerDataUpdateReasons.ItemBought, null, pageType(), null);
            }
        });
    }

    private String pageType() {
        // The type extra the activity was started with; null when it was not given.
        return activity.getIntent().getStringExtra("type");
    }

    /**
     * Bad JSON reads as an empty object, so every optInt on it gives 0.
     */
    private static JSONObject read(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
    /**
     * The tier progress page claims a tier's reward: {"tieredEventId": <id>, "tierId": <id>}. A
     * message that cannot be read claims for no event, which is reported as a claim error.
     */
    @JavascriptInterface
    public void claimTierReward(final String json) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject data;
                try {
                    data = new JSONObject(json);
                } catch (JSONException e) {
                    data = new JSONObject();
                }
                // A missing id is 0; TieredEventId is the manager's own key name.
                TieredEventsManager.getInstance(activity).claimTierReward(data.optInt(TieredEventsManager.TieredEventId), data.optInt("tierId"));
            }
        });
    }
}
