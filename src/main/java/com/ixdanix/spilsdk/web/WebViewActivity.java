package com.ixdanix.spilsdk.web;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * The SDK's web view screen; the SDK reaches its page through javascriptBridge while it is open.
 */
public class WebViewActivity extends Activity {
    private static WebViewActivity activity;

    public JavascriptBridge javascriptBridge;

    /**
     * The web view screen that is open, or null.
     */
    public static WebViewActivity getActivity() {
        return activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        javascriptBridge = new JavascriptBridge(webView);
        setContentView(webView);
        activity = this;
    }

    @Override
    protected void onDestroy() {
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }
}
