/*
 * Reports user id and game version outcomes to the game through OnIntializationData, or as Unity
 * messages when no listener is set. Calls that carry a value wrap it in a one-key JSON object, and
 * the completion call sends an empty string.
 */
package com.ixdanix.spilsdk.initialization;

import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dispatches initialization results to the registered {@link OnIntializationData}, or, when none
 * is registered, to Unity as messages on the "SpilSDK" object.
 */
public class InitializationDataCallbacks
{
	/**
	 * Null with the no-argument constructor, routing all three calls to Unity.
	 */
	private OnIntializationData listener = null;
	
	public InitializationDataCallbacks(OnIntializationData listener)
	{
		this.listener = listener;
	}
	
	public InitializationDataCallbacks()
	{
		
	}
	
	public void userIdChangeRequest(String newUid)
	{
		if(listener != null)
		{
			listener.UserIdChangeRequest(newUid);
		}
		else
		{
			try
			{
				// newUid is sent under the key newUid, e.g. {"newUid":"abc"}; a null id leaves the
				// key out, since JSONObject.put with a null value removes the key.
				JSONObject json = new JSONObject();
				json.put("newUid", newUid);
				UnityPlayer.UnitySendMessage("SpilSDK", "UserIdChangeRequest", json.toString());
			}
			catch (JSONException | NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnIntializationData in order to receive UserIdChangeRequest or something went wrong with Unity");
			}
		}
	}
	
	public void userIdChangeCompleted()
	{
		if(listener != null)
		{
			listener.UserIdChangeCompleted();
		}
		else
		{
			try
			{
				// Catching NoClassDefFoundError lets the SDK run without Unity; the event is then
				// only logged.
				UnityPlayer.UnitySendMessage("SpilSDK", "UserIdChangeCompleted", "");
			}
			catch (NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnIntializationData in order to receive UserIdChangeCompleted or something went wrong with Unity");
			}
		}
	}
	
	public void gameVersionStatus(String version)
	{
		if(listener != null)
		{
			listener.GameVersionStatus(version);
		}
		else
		{
			try
			{
				// As with newUid, a null version drops the key, leaving {} for Unity.
				JSONObject json = new JSONObject();
				json.put("version", version);
				UnityPlayer.UnitySendMessage("SpilSDK", "GameVersionStatus", json.toString());
			}
			catch (JSONException | NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnIntializationData in order to receive GameVersionStatus or something went wrong with Unity");
			}
		}
	}
}
