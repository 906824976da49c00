package com.ixdanix.spilsdk.tier;

import com.ixdanix.spilsdk.models.tier.TieredEventProgress;
import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used internally to dispatch all callback actions related to {@link TieredEvent}s.
 *
 */
public class TieredEventsCallbacks
{
	/**
	 * When null, every callback falls back to a Unity message on the "SpilSDK" object, with the
	 * callback name as the method.
	 */
	private OnTieredEventListener tieredEventListener = null;
	
	public TieredEventsCallbacks(OnTieredEventListener tieredEventListener)
	{
		this.tieredEventListener = tieredEventListener;
	}
	
	/**
	 * Without a listener, all callbacks go to Unity.
	 */
	public TieredEventsCallbacks()
	{
		
	}
	
	/**
	 * Trigger and callback that {@link TieredEvent}s are available to the registered OnTieredEventsAvailable callback.
	 */
	public void tieredEventsAvailable()
	{
		if(tieredEventListener != null)
		{
			tieredEventListener.TieredEventsAvailable();
		}
		else
		{
			// NoClassDefFoundError is caught because UnityPlayer is absent when the app is not
			// built with Unity; the event is then only logged.
			try
			{
				UnityPlayer.UnitySendMessage("SpilSDK", "TieredEventsAvailable", "");
			}
			catch (NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnTieredEventsAvailable in order to receive information or something went wrong with Unity");
			}
		}
	}
	
	/**
	 * Trigger and callback that {@link TieredEvent}s are not available to the registered OnTieredEventNotAvailable callback.
	 */
	public void tieredEventsNotAvailable()
	{
		
		if(tieredEventListener != null)
		{
			tieredEventListener.TieredEventsNotAvailable();
		}
		else
		{
			try
			{
				UnityPlayer.UnitySendMessage("SpilSDK", "TieredEventsNotAvailable", "");
			}
			catch (NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnTieredEventsNotAvailable in order to receive information or something went wrong with Unity");
			}
		}
	}
	
	/**
	 * Trigger and callback that {@link TieredEventProgress} is updated to the registered OnTieredEventUpdated callback.
	 * @param tieredEventProgress {@link TieredEventProgress} which contains data about the TieredEventProgress.
	 */
	public void tieredEventUpdated(TieredEventProgress tieredEventProgress)
	{
		if(tieredEventListener != null)
		{
			tieredEventListener.TieredEventUpdated(tieredEventProgress);
		}
		else
		{
			// A JSONException here drops the whole update, so Unity gets nothing rather than a
			// partial object.
			try
			{
				// Unity receives progress as a JSON string; the keys must match what the Unity
				// side reads.
				JSONObject json = new JSONObject();
				json.put("tieredEventId", tieredEventProgress.getTieredEventId());
				json.put("currentTierId", tieredEventProgress.getCurrentTierId());
				json.put("previousAmount", tieredEventProgress.getPreviousAmount());
				json.put("currentAmount", tieredEventProgress.getCurrentAmount());
				// Both tier lists are wrapped as JSON arrays so Unity gets lists rather than their
				// string form.
				JSONArray completedTiers = new JSONArray(tieredEventProgress.getCompletedTiers());
				json.put("completedTiers", completedTiers);
				JSONArray claimableTiers = new JSONArray(tieredEventProgress.getClaimableTiers());
				json.put("claimableTiers", claimableTiers);
				json.put("completed", tieredEventProgress.isCompleted());
				// Sent only after every field is added; a failure on any put skips the send
				// entirely.
				UnityPlayer.UnitySendMessage("SpilSDK", "TieredEventUpdated", json.toString());
			}
			catch (JSONException | NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnTieredEventUpdated in order to receive information or something went wrong with Unity");
			}
		}
	}
	
	/**
	 * Trigger and callback that the {@link TieredEventProgress} is closed to the registered OnTieredEventProgressClosed callback.
	 */
	public void tieredEventProgressClosed()
	{
		if(tieredEventListener != null)
		{
			tieredEventListener.TieredEventProgressClosed();
		}
		else
		{
			try
			{
				UnityPlayer.UnitySendMessage("SpilSDK", "TieredEventProgressClosed", "");
			}
			catch (NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnTieredEventsAvailable in order to receive information or something went wrong with Unity");
			}
		}
	}
	
	/**
	 * Trigger and callback that the {@link TieredEventProgress} is opened to the registered OnTieredEventProgressOpen callback.
	 */
	public void tieredEventProgressOpen()
	{
		if(tieredEventListener != null)
		{
			tieredEventListener.TieredEventProgressOpen();
		}
		else
		{
			try
			{
				UnityPlayer.UnitySendMessage("SpilSDK", "TieredEventProgressOpen", "");
			}
			catch (NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnTieredEventsAvailable in order to receive information or something went wrong with Unity");
			}
		}
	}
	
	/**
	 * Trigger and callback that an error has occurred to the registered OnTieredEventError callback.
	 */
	public void tieredEventsError(ErrorCodes errorCode)
	{
		if(tieredEventListener != null)
		{
			tieredEventListener.TieredEventError(errorCode);
		}
		else
		{
			try
			{
				// The error is flattened to id, name and message because a Unity message can carry
				// only a string.
				JSONObject error = new JSONObject();
				error.put("id", errorCode.getId());
				error.put("name", errorCode.getName());
				error.put("message", errorCode.getMessage());
				
				UnityPlayer.UnitySendMessage("SpilSDK", "TieredEventsError", error.toString());
			}
			catch(JSONException | NoClassDefFoundError e)
			{
				LoggingUtil.v("Tried to send information to Unity but UnityPlayer could not be found (NoClassDefFoundError). This can happen by design and is not necessarily a problem.");
			}
		}
	}
}
