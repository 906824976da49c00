package com.ixdanix.spilsdk.google.dynamiclinks;

import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dispatches deep links to the registered {@link OnDeepLinkListener}, or, when none is registered,
 * to Unity as messages on the "SpilSDK" object.
 */
public class DeepLinkCallbacks
{
	/**
	 * Set only in the constructor; each callback picks the listener or Unity at call time.
	 */
	private OnDeepLinkListener listener = null;
	
	public DeepLinkCallbacks(OnDeepLinkListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * Without a listener, all callbacks go to Unity.
	 */
	public DeepLinkCallbacks()
	{
		
	}
	
	public void onDeepLinkReceived(String url, JSONObject payloadJson)
	{
		if(listener != null)
		{
			listener.onDeepLinkReceived(url, payloadJson);
		}
		else
		{
			try
			{
				JSONObject json = new JSONObject();
				json.put("url", url);
				// A null payload makes put remove the key, so Unity then gets only the url.
				json.put("payload", payloadJson);
				UnityPlayer.UnitySendMessage("SpilSDK", "onDeepLinkReceived", json.toString());
			}
			catch (JSONException | NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnDeepLinkListener in order to receive onDeepLinkReceived or something went wrong with Unity");
			}
		}
	}
}
