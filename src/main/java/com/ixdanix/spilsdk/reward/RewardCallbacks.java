/*
 * Routes each reward result to the listener given at construction or, when there is none, to Unity
 * as a JSON string sent to the same-named method on the SpilSDK object. If the Unity classes are
 * missing or the JSON cannot be built, the result is only logged and the game gets nothing.
 */
package com.ixdanix.spilsdk.reward;

import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dispatches reward token results to the registered {@link OnRewardListener}, or, when none is
 * registered, to Unity as messages on the "SpilSDK" object.
 */
public class RewardCallbacks
{
	/**
	 * Set only by the constructor, with no setter; null selects the Unity path for every call on
	 * this instance.
	 */
	private OnRewardListener listener = null;
	
	public RewardCallbacks(OnRewardListener listener)
	{
		this.listener = listener;
	}
	
	public RewardCallbacks()
	{
		
	}
	
	public void onRewardTokenReceived(String token, JSONArray rewards, String rewardType)
	{
		if(listener != null)
		{
			listener.onRewardTokenReceived(token, rewards, rewardType);
		}
		else
		{
			try
			{
				JSONObject json = new JSONObject();
				// org.json drops a key put with a null value, so a null token or rewardType is
				// left out of the message rather than sent as null; token "t1" with rewardType
				// null gives only token and rewards.
				json.put("token", token);
				json.put("rewards", rewards);
				json.put("rewardType", rewardType);
				UnityPlayer.UnitySendMessage("SpilSDK", "onRewardTokenReceived", json.toString());
			}
			catch (JSONException | NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnRewardListener in order to receive onRewardTokenReceived or something went wrong with Unity");
			}
		}
	}
	
	public void onRewardTokenClaimed(JSONArray reward, String rewardType)
	{
		if(listener != null)
		{
			listener.onRewardTokenClaimed(reward, rewardType);
		}
		else
		{
			try
			{
				JSONObject json = new JSONObject();
				json.put("reward", reward);
				json.put("rewardType", rewardType);
				UnityPlayer.UnitySendMessage("SpilSDK", "onRewardTokenClaimed", json.toString());
			}
			catch (JSONException | NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnRewardListener in order to receive onRewardTokenClaimed or something went wrong with Unity");
			}
		}
	}
	
	public void onRewardTokenClaimFailed(String rewardType, ErrorCodes error)
	{
		if(listener != null)
		{
			listener.onRewardTokenClaimFailed(rewardType, error);
		}
		else
		{
			try
			{
				JSONObject json = new JSONObject();
				json.put("rewardType", rewardType);
				JSONObject errorJson = new JSONObject();
				// The error is nested under "error" as id, name and message, beside rewardType at
				// the top level.
				errorJson.put("id", error.getId());
				errorJson.put("name", error.getName());
				errorJson.put("message", error.getMessage());
				json.put("error", errorJson);
				UnityPlayer.UnitySendMessage("SpilSDK", "onRewardTokenClaimFailed", json.toString());
			}
			catch (JSONException | NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnRewardListener in order to receive onRewardTokenClaimFailed or something went wrong with Unity");
			}
		}
	}
	
	public void onNotificationReceived(String notificationData)
	{
		if(listener != null)
		{
			listener.onNotificationReceived(notificationData);
		}
		else
		{
			try
			{
				JSONObject json = new JSONObject();
				// The notification data goes in as a string, so Unity receives it escaped inside
				// {"notificationData":"..."} rather than as a nested object.
				json.put("notificationData", notificationData);
				UnityPlayer.UnitySendMessage("SpilSDK", "onNotificationReceived", json.toString());
			}
			catch (JSONException | NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnRewardListener in order to receive onNotificationReceived or something went wrong with Unity");
			}
		}
	}
}
