/*
 * Passes game data outcomes from SpilGameDataManager to the game: processGameData calls
 * gameDataError with LoadFailed when the server's data cannot be parsed, and calls
 * gameDataAvailable only after the new data is kept and stored.
 */
package com.ixdanix.spilsdk.gamedata;

import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dispatches game data results to the registered {@link OnGameDataListener}, or, when none is
 * registered, to Unity as messages on the "SpilSDK" object.
 */
public class SpilGameDataCallbacks
{
	/**
	 * Null when built with the no-argument constructor, which makes both methods fall back to
	 * Unity.
	 */
	private OnGameDataListener listener = null;
	
	public SpilGameDataCallbacks(OnGameDataListener listener)
	{
		this.listener = listener;
	}
	
	public SpilGameDataCallbacks()
	{
		
	}
	
	public void gameDataAvailable()
	{
		if(listener != null)
		{
			listener.GameDataAvailable();
		}
		else
		{
			try
			{
				// NoClassDefFoundError is thrown when Unity's player classes are absent at run
				// time, so the message is dropped and only logged.
				UnityPlayer.UnitySendMessage("SpilSDK", "GameDataAvailable", "");
			}
			catch (NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnGameDataListener in order to receive GameDataAvailable or something went wrong with Unity");
			}
		}
	}
	
	public void gameDataError(ErrorCodes error)
	{
		if(listener != null)
		{
			listener.GameDataError(error);
		}
		else
		{
			try
			{
				JSONObject json = new JSONObject();
				json.put("id", error.getId());
				json.put("name", error.getName());
				json.put("message", error.getMessage());
				UnityPlayer.UnitySendMessage("SpilSDK", "GameDataError", json.toString());
			}
			catch (JSONException | NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnGameDataListener in order to receive GameDataError or something went wrong with Unity");
			}
		}
	}
}
