package com.ixdanix.spilsdk.web;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ixdanix.spilsdk.tier.TieredEventsManager;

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
        final String script = "nativeMessage(" + JSONObject.quote(name) + "," + json + ");";
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
    }

    @JavascriptInterface
    public void closeWebView(String json) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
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
                TieredEventsManager.getInstance(activity).claimTierReward(data.optInt(TieredEventsManager.TieredEventId), data.optInt("tierId"));
            }
        });
    }
}
