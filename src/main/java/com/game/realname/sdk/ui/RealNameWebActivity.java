package com.game.realname.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.realname.sdk.RealNameSDKManager;

/**
 * Shows the server's real-name page (the "url" extra). The page calls the "rnsdk" bridge's
 * realNameSuccess once the player is verified; that is the init's success on this branch.
 */
public class RealNameWebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		// The page reaches the bridge from JavaScript, which needs scripting on.
		webView.getSettings().setJavaScriptEnabled(true);
		// Keeps the page's links loading in this WebView rather than leaving the app.
		webView.setWebViewClient(new WebViewClient());
		webView.addJavascriptInterface(new Bridge(), "rnsdk");
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	public class Bridge {
		@JavascriptInterface
		public void realNameSuccess(String json) {
			// Bridge calls arrive off the main thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					RealNameSDKManager.mInitListener.initSuccess();
					// Closes the page once the success has been reported.
					finish();
				}
			});
		}
	}
}
