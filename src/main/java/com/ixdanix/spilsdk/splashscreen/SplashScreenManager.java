/*
 * Keeps one manager per SpilSdk object that asks the server for a splash screen for a trigger,
 * remembers the page address the answer carries, and opens that page in a web view when asked.
 * requestSplashScreen only sends the event. The answer must reach processResponseEvent, which sets
 * or clears url and tells the callbacks. showSplashScreen reads url, so it shows a page only after
 * an answer that had one.
 */
package com.ixdanix.spilsdk.splashscreen;

import android.content.Context;

import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.events.Event;
import com.ixdanix.spilsdk.events.response.ResponseEvent;
import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.spilsdk.web.WebViewActivity;

/**
 * The splash screen: the server's answer to requestSplashScreen gives its type and the address of
 * its page ("url") when it has one for the trigger.
 */
public class SplashScreenManager
{
	/**
	 * Shared instance, replaced whenever SpilSdk.getInstance hands back a different SpilSdk
	 * object.
	 */
	private static SplashScreenManager instance;
	
	private final Context context;
	private final SpilSdk spilSdk;
	/**
	 * Null until an answer carries "url", and null again after an answer without one; an error
	 * answer leaves it unchanged.
	 */
	private String url;
	
	private SplashScreenManager(Context context, SpilSdk spilSdk)
	{
		this.context = context;
		this.spilSdk = spilSdk;
	}
	
	public static synchronized SplashScreenManager getInstance(Context context)
	{
		SpilSdk spilSdk = SpilSdk.getInstance(context);
		// A new SpilSdk object gets a fresh manager with no url, so a page remembered for the old
		// one is not shown.
		if(instance == null || instance.spilSdk != spilSdk)
		{
			instance = new SplashScreenManager(context, spilSdk);
		}
		return instance;
	}
	
	public void requestSplashScreen(String trigger)
	{
		Event event = new Event(context);
		event.setName("requestSplashScreen");
		event.addCustomData("trigger", trigger);
		// No listener is passed; the server's answer comes back through processResponseEvent.
		spilSdk.trackEvent(event, null);
	}
	
	public void showSplashScreen()
	{
		if(url == null)
		{
			spilSdk.getSplashScreenCallbacks().splashScreenNotAvailable();
		}
		else
		{
			// The last page the server gave is opened, even if later triggers were requested but
			// not yet answered.
			WebViewActivity.open(context, url, "splashScreen");
		}
	}
	
	public void processResponseEvent(ResponseEvent responseEvent)
	{
		SplashScreenCallbacks callbacks = spilSdk.getSplashScreenCallbacks();
		if(responseEvent.isError())
		{
			callbacks.splashScreenError(ErrorCodes.SplashScreenServerError);
		}
		else if(responseEvent.getData().has("url"))
		{
			// optString returns an empty string for a missing "type", so the callback gets ""
			// rather than null.
			url = responseEvent.getData().optString("url");
			callbacks.splashScreenAvailable(responseEvent.getData().optString("type"));
		}
		else
		{
			url = null;
			callbacks.splashScreenNotAvailable();
		}
	}
}
