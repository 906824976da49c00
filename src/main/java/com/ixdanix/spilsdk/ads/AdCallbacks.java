package com.ixdanix.spilsdk.ads;

import com.ixdanix.spilsdk.ads.admob.AdMobManager;
import com.ixdanix.spilsdk.ads.dfp.DFPManager;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dispatches ad results to the registered {@link OnAdsListener}, or, when none is registered, to
 * Unity as messages on the "SpilSDK" object. The ad managers call these methods by their
 * capitalised names.
 */
public class AdCallbacks
{
	/**
	 * A null listener sends every callback to Unity; the no-argument constructor leaves it null.
	 */
	private OnAdsListener listener = null;
	
	public AdCallbacks(OnAdsListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * Without a listener, all callbacks go to Unity.
	 */
	public AdCallbacks()
	{
		
	}
	
	public void AdAvailable(String type)
	{
		if(listener != null)
		{
			listener.AdAvailable(type);
		}
		else
		{
			// NoClassDefFoundError is caught because the Unity player classes may be absent at
			// runtime; either failure is only logged, and the callback is lost.
			try
			{
				JSONObject json = new JSONObject();
				json.put("type", type);
				UnityPlayer.UnitySendMessage("SpilSDK", "AdAvailable", json.toString());
			}
			catch (JSONException | NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnAdsListener in order to receive AdAvailable or something went wrong with Unity");
			}
		}
	}
	
	public void AdNotAvailable(String type)
	{
		if(listener != null)
		{
			listener.AdNotAvailable(type);
		}
		else
		{
			try
			{
				JSONObject json = new JSONObject();
				json.put("type", type);
				UnityPlayer.UnitySendMessage("SpilSDK", "AdNotAvailable", json.toString());
			}
			catch (JSONException | NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnAdsListener in order to receive AdNotAvailable or something went wrong with Unity");
			}
		}
	}
	
	public void AdStart()
	{
		if(listener != null)
		{
			listener.AdStart();
		}
		else
		{
			try
			{
				// AdStart carries no data, so Unity receives an empty string.
				UnityPlayer.UnitySendMessage("SpilSDK", "AdStart", "");
			}
			catch (NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnAdsListener in order to receive AdStart or something went wrong with Unity");
			}
		}
	}
	
	/**
	 * The listener and Unity both receive one response, the JSON object text
	 * {"network", "type", "reason"}; the reason is "close", or "dismiss" when a reward video
	 * closed without a reward. A reward video's response also carries the network manager's
	 * "reward", when it gave one, and "rewardType".
	 */
	public void AdFinished(String network, String adType, String reason)
	{
		// The response is built once, before the destination is chosen, so the listener and Unity
		// get the same text.
		String response;
		try
		{
			JSONObject json = new JSONObject();
			json.put("network", network);
			json.put("type", adType);
			json.put("reason", reason);
			if ("rewardVideo".equals(adType))
			{
				// Any network other than "DFP" reads the reward from AdMobManager.
				boolean dfp = "DFP".equals(network);
				json.put("reward", dfp ? DFPManager.getInstance().getVideoReward() : AdMobManager.getInstance().getVideoReward());
				json.put("rewardType", dfp ? DFPManager.getInstance().getVideoRewardType() : AdMobManager.getInstance().getVideoRewardType());
			}
			response = json.toString();
		}
		catch (JSONException e)
		{
			LoggingUtil.v("Could not build the AdFinished response");
			// If the JSON cannot be built, neither the listener nor Unity hears that the ad
			// finished.
			return;
		}
		
		if(listener != null)
		{
			listener.AdFinished(response);
		}
		else
		{
			try
			{
				UnityPlayer.UnitySendMessage("SpilSDK", "AdFinished", response);
			}
			catch (NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnAdsListener in order to receive AdFinished or something went wrong with Unity");
			}
		}
	}
}
