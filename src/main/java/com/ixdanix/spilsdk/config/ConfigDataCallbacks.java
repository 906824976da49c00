/*
 * Each of the three methods checks the listener set at construction and, if there is one, calls
 * the matching listener method; otherwise it sends a Unity message named like that method,
 * carrying empty text or, for errors, a JSON object built from the error code. JSONException and a
 * missing Unity class are caught and only logged at verbose level, so callers never see them.
 */
package com.ixdanix.spilsdk.config;

import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dispatches game config results to the registered {@link OnConfigDataListener}, or, when none is
 * registered, to Unity as messages on the "SpilSDK" object.
 */
public class ConfigDataCallbacks
{
	/**
	 * Set only by the constructor; the no-argument constructor leaves it null, which sends every
	 * result to Unity.
	 */
	private OnConfigDataListener listener = null;
	
	public ConfigDataCallbacks(OnConfigDataListener listener)
	{
		this.listener = listener;
	}
	
	public ConfigDataCallbacks()
	{
		
	}
	
	public void configDataUpdated()
	{
		if(listener != null)
		{
			listener.ConfigDataUpdated();
		}
		else
		{
			try
			{
				UnityPlayer.UnitySendMessage("SpilSDK", "ConfigDataUpdated", "");
			}
			catch (NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnConfigDataListener in order to receive ConfigDataUpdated or something went wrong with Unity");
			}
		}
	}
	
	public void configError(ErrorCodes error)
	{
		if(listener != null)
		{
			listener.ConfigError(error);
		}
		else
		{
			try
			{
				// Unity gets the error as {"id","name","message"} text from the ErrorCodes
				// getters; a null error throws NullPointerException here, and that is not caught.
				JSONObject json = new JSONObject();
				json.put("id", error.getId());
				json.put("name", error.getName());
				json.put("message", error.getMessage());
				UnityPlayer.UnitySendMessage("SpilSDK", "ConfigError", json.toString());
			}
			catch (JSONException | NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnConfigDataListener in order to receive ConfigError or something went wrong with Unity");
			}
		}
	}
	
	public void firebaseRemoteConfigUpdated()
	{
		if(listener != null)
		{
			listener.FirebaseRemoteConfigUpdated();
		}
		else
		{
			try
			{
				UnityPlayer.UnitySendMessage("SpilSDK", "FirebaseRemoteConfigUpdated", "");
			}
			catch (NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnConfigDataListener in order to receive FirebaseRemoteConfigUpdated or something went wrong with Unity");
			}
		}
	}
}
