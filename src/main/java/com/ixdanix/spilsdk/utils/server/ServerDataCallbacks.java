/*
 * Reports the outcome of a server time request: success carries the time and failure carries an
 * ErrorCodes value. Each is passed to a listener given to the constructor; without one, it is sent
 * to Unity as JSON under the same method name. A JSON failure or missing Unity classes are only
 * logged, so that result is lost.
 */
package com.ixdanix.spilsdk.utils.server;

import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dispatches server time results to the registered {@link OnServerDataListener}, or, when none is
 * registered, to Unity as messages on the "SpilSDK" object.
 */
public class ServerDataCallbacks
{
	private OnServerDataListener listener = null;
	
	public ServerDataCallbacks(OnServerDataListener listener)
	{
		this.listener = listener;
	}
	
	public ServerDataCallbacks()
	{
		
	}
	
	public void serverTimeRequestSuccess(long serverTime)
	{
		if(listener != null)
		{
			listener.ServerTimeRequestSuccess(serverTime);
		}
		else
		{
			try
			{
				JSONObject json = new JSONObject();
				// The time is sent as a JSON string rather than a number, so 1234 becomes
				// {"serverTime":"1234"} and the Unity side must parse it.
				json.put("serverTime", String.valueOf(serverTime));
				UnityPlayer.UnitySendMessage("SpilSDK", "ServerTimeRequestSuccess", json.toString());
			}
			catch (JSONException | NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnServerDataListener in order to receive ServerTimeRequestSuccess or something went wrong with Unity");
			}
		}
	}
	
	public void serverTimeRequestFailed(ErrorCodes error)
	{
		if(listener != null)
		{
			listener.ServerTimeRequestFailed(error);
		}
		else
		{
			try
			{
				JSONObject json = new JSONObject();
				// Failures use the same id, name and message shape as IAP server errors;
				// ServerTimeRequestError, for example, gives id 22.
				json.put("id", error.getId());
				json.put("name", error.getName());
				json.put("message", error.getMessage());
				UnityPlayer.UnitySendMessage("SpilSDK", "ServerTimeRequestFailed", json.toString());
			}
			catch (JSONException | NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnServerDataListener in order to receive ServerTimeRequestFailed or something went wrong with Unity");
			}
		}
	}
}
