package com.ixdanix.spilsdk.web;

import android.webkit.WebView;

import org.json.JSONObject;

/**
 * The link between the SDK and the page in the web view.
 */
public class JavascriptBridge {
    private final WebView webView;

    public JavascriptBridge(WebView webView) {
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
}
