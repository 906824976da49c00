/*
 * Reports the steps of a live event to the game through OnLiveEventListener, or as Unity messages
 * of the same names when no listener is set. Availability, stage open and closed, and completion
 * carry no data; the others wrap their argument in a one-key JSON object, or for errors in an
 * object of the id, name and message of the ErrorCodes value.
 */
package com.ixdanix.spilsdk.live;

import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dispatches live event results to the registered {@link OnLiveEventListener}, or, when none is
 * registered, to Unity as messages on the "SpilSDK" object.
 */
public class LiveEventCallbacks
{
	/**
	 * Null when built with the no-argument constructor; each method then falls back to Unity.
	 */
	private OnLiveEventListener listener = null;
	
	public LiveEventCallbacks(OnLiveEventListener listener)
	{
		this.listener = listener;
	}
	
	public LiveEventCallbacks()
	{
		
	}
	
	public void liveEventAvailable()
	{
		if(listener != null)
		{
			listener.LiveEventAvailable();
		}
		else
		{
			try
			{
				// NoClassDefFoundError means Unity's player classes are missing at run time; the
				// message is dropped and only logged.
				UnityPlayer.UnitySendMessage("SpilSDK", "LiveEventAvailable", "");
			}
			catch (NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnLiveEventListener in order to receive LiveEventAvailable or something went wrong with Unity");
			}
		}
	}
	
	public void liveEventNotAvailable()
	{
		if(listener != null)
		{
			listener.LiveEventNotAvailable();
		}
		else
		{
			try
			{
				UnityPlayer.UnitySendMessage("SpilSDK", "LiveEventNotAvailable", "");
			}
			catch (NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnLiveEventListener in order to receive LiveEventNotAvailable or something went wrong with Unity");
			}
		}
	}
	
	/**
	 * Opening and closing a stage are separate messages with no payload, so this call alone does
	 * not say which stage opened.
	 */
	public void liveEventStageOpen()
	{
		if(listener != null)
		{
			listener.LiveEventStageOpen();
		}
		else
		{
			try
			{
				UnityPlayer.UnitySendMessage("SpilSDK", "LiveEventStageOpen", "");
			}
			catch (NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnLiveEventListener in order to receive LiveEventStageOpen or something went wrong with Unity");
			}
		}
	}
	
	public void liveEventStageClosed()
	{
		if(listener != null)
		{
			listener.LiveEventStageClosed();
		}
		else
		{
			try
			{
				UnityPlayer.UnitySendMessage("SpilSDK", "LiveEventStageClosed", "");
			}
			catch (NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnLiveEventListener in order to receive LiveEventStageClosed or something went wrong with Unity");
			}
		}
	}
	
	public void liveEventError(ErrorCodes error)
	{
		// The listener receives the ErrorCodes value itself, while Unity gets only its id, name
		// and message as text.
		if(listener != null)
		{
			listener.LiveEventError(error);
		}
		else
		{
			try
			{
				JSONObject json = new JSONObject();
				json.put("id", error.getId());
				json.put("name", error.getName());
				json.put("message", error.getMessage());
				UnityPlayer.UnitySendMessage("SpilSDK", "LiveEventError", json.toString());
			}
			catch (JSONException | NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnLiveEventListener in order to receive LiveEventError or something went wrong with Unity");
			}
		}
	}
	
	public void liveEventMetRequirements(boolean metRequirements)
	{
		if(listener != null)
		{
			listener.LiveEventMetRequirements(metRequirements);
		}
		else
		{
			try
			{
				// Unity receives the flag as a JSON boolean, e.g. {"metRequirements":true}.
				JSONObject json = new JSONObject();
				json.put("metRequirements", metRequirements);
				UnityPlayer.UnitySendMessage("SpilSDK", "LiveEventMetRequirements", json.toString());
			}
			catch (JSONException | NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnLiveEventListener in order to receive LiveEventMetRequirements or something went wrong with Unity");
			}
		}
	}
	
	public void liveEventUsedExternalItems(String items)
	{
		if(listener != null)
		{
			listener.LiveEventUsedExternalItems(items);
		}
		else
		{
			try
			{
				// items is stored as a string value, so JSON text in it reaches Unity quoted and
				// escaped rather than nested.
				JSONObject json = new JSONObject();
				json.put("items", items);
				UnityPlayer.UnitySendMessage("SpilSDK", "LiveEventUsedExternalItems", json.toString());
			}
			catch (JSONException | NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnLiveEventListener in order to receive LiveEventUsedExternalItems or something went wrong with Unity");
			}
		}
	}
	
	public void liveEventReward(String rewardList)
	{
		if(listener != null)
		{
			listener.LiveEventReward(rewardList);
		}
		else
		{
			try
			{
				// The reward list goes under the key data, not rewardList, and like items it stays
				// a string value, so its JSON is quoted inside the message.
				JSONObject json = new JSONObject();
				json.put("data", rewardList);
				UnityPlayer.UnitySendMessage("SpilSDK", "LiveEventReward", json.toString());
			}
			catch (JSONException | NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnLiveEventListener in order to receive LiveEventReward or something went wrong with Unity");
			}
		}
	}
	
	public void liveEventCompleted()
	{
		if(listener != null)
		{
			listener.LiveEventCompleted();
		}
		else
		{
			try
			{
				// Completion, like the stage and availability calls, sends an empty string as its
				// message.
				UnityPlayer.UnitySendMessage("SpilSDK", "LiveEventCompleted", "");
			}
			catch (NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnLiveEventListener in order to receive LiveEventCompleted or something went wrong with Unity");
			}
		}
	}
}
