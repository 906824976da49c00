/*
 * Each method reports one outcome of a purchase check. If a listener was given to the constructor,
 * that listener is called directly. Otherwise the value is wrapped in a small JSON object and
 * passed to UnitySendMessage under the same method name the listener would use. There is no
 * setter, so the no-argument constructor always takes the Unity route. A JSON failure or missing
 * Unity classes are only logged, so that result is dropped and the caller sees no exception.
 */
package com.ixdanix.spilsdk.utils.IAP;

import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dispatches in-app purchase validation results to the registered {@link OnIAPListener}, or, when
 * none is registered, to Unity as messages on the "SpilSDK" object.
 */
public class IAPCallbacks
{
	/**
	 * A null listener here means every result goes to Unity.
	 */
	private OnIAPListener listener = null;
	
	public IAPCallbacks(OnIAPListener listener)
	{
		this.listener = listener;
	}
	
	public IAPCallbacks()
	{
		
	}
	
	public void iapValid(String data)
	{
		if(listener != null)
		{
			listener.IAPValid(data);
		}
		else
		{
			try
			{
				JSONObject json = new JSONObject();
				// The data string is stored as a JSON string value and is not parsed, so a JSON
				// document arrives inside the message as escaped text.
				json.put("data", data);
				UnityPlayer.UnitySendMessage("SpilSDK", "IAPValid", json.toString());
			}
			catch (JSONException | NoClassDefFoundError e)
			{
				// NoClassDefFoundError is caught so that running without the Unity player classes
				// ends in this log line instead of a crash.
				LoggingUtil.v("You need to register the OnIAPListener in order to receive IAPValid or something went wrong with Unity");
			}
		}
	}
	
	public void iapInvalid(String error)
	{
		if(listener != null)
		{
			listener.IAPInvalid(error);
		}
		else
		{
			try
			{
				JSONObject json = new JSONObject();
				json.put("message", error);
				UnityPlayer.UnitySendMessage("SpilSDK", "IAPInvalid", json.toString());
			}
			catch (JSONException | NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnIAPListener in order to receive IAPInvalid or something went wrong with Unity");
			}
		}
	}
	
	public void iapServerError(ErrorCodes error)
	{
		if(listener != null)
		{
			listener.IAPServerError(error);
		}
		else
		{
			try
			{
				JSONObject json = new JSONObject();
				// For the error passed in by IAPManager this yields
				// {"id":27,"name":"IAPServerError","message":"Error validating the purchase with
				// the server!"}.
				json.put("id", error.getId());
				json.put("name", error.getName());
				json.put("message", error.getMessage());
				UnityPlayer.UnitySendMessage("SpilSDK", "IAPServerError", json.toString());
			}
			catch (JSONException | NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnIAPListener in order to receive IAPServerError or something went wrong with Unity");
			}
		}
	}
}
