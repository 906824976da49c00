package com.ixdanix.spilsdk.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.ixdanix.spilsdk.SpilSdk;

/**
 * The SDK's web view screen. It shows the page at the "url" extra; the "type" extra names what the
 * page is for, and the SDK hears when a page of that type opens and closes. The SDK reaches the
 * page through javascriptBridge while it is open.
 */
public class WebViewActivity extends Activity {
    private static WebViewActivity activity;

    public JavascriptBridge javascriptBridge;
    private String type;

    /**
     * The web view screen that is open, or null.
     */
    public static WebViewActivity getActivity() {
        return activity;
    }

    public static void open(Context context, String url, String type) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        // Without this flag, starting an activity from a context that is not an Activity throws,
        // and open takes any Context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        javascriptBridge = new JavascriptBridge(this, webView);
        webView.addJavascriptInterface(javascriptBridge, "SpilSdk");
        setContentView(webView);
        // Set before the page loads, so the SDK can reach this screen's bridge while the page is
        // starting.
        activity = this;
        type = getIntent().getStringExtra("type");
        webView.loadUrl(getIntent().getStringExtra("url"));
        SpilSdk.getInstance(this).webViewOpened(type);
    }

    @Override
    protected void onDestroy() {
        // A newer screen may already hold the slot; clearing it only when it is still this one
        // keeps the open screen reachable.
        if (activity == this) {
            activity = null;
        }
        SpilSdk.getInstance(this).webViewClosed(type);
        super.onDestroy();
    }
}
