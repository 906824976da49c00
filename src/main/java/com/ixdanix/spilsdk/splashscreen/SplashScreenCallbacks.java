/*
 * Routes each of the seven splash screen results to the listener given at construction or, with
 * none, to Unity as a message on the SpilSDK object. Results without data send an empty string;
 * type, payload and errors are wrapped in small JSON objects. When the Unity classes are missing
 * or the JSON cannot be built, the result is only logged and the game never sees it.
 */
package com.ixdanix.spilsdk.splashscreen;

import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dispatches splash screen results to the registered {@link OnSplashScreenListener}, or, when none
 * is registered, to Unity as messages on the "SpilSDK" object.
 */
public class SplashScreenCallbacks
{
	/**
	 * Fixed by the constructor with no setter; null routes every result to Unity.
	 */
	private OnSplashScreenListener listener = null;
	
	public SplashScreenCallbacks(OnSplashScreenListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * Without a listener every result takes the Unity path.
	 */
	public SplashScreenCallbacks()
	{
		
	}
	
	public void splashScreenOpen()
	{
		if(listener != null)
		{
			listener.SplashScreenOpen();
		}
		else
		{
			try
			{
				// Open, open shop, closed and not available carry no data, so only a missing Unity
				// runtime, caught as NoClassDefFoundError, can stop them.
				UnityPlayer.UnitySendMessage("SpilSDK", "SplashScreenOpen", "");
			}
			catch (NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnSplashScreenListener in order to receive SplashScreenOpen or something went wrong with Unity");
			}
		}
	}
	
	public void splashScreenOpenShop()
	{
		if(listener != null)
		{
			listener.SplashScreenOpenShop();
		}
		else
		{
			try
			{
				UnityPlayer.UnitySendMessage("SpilSDK", "SplashScreenOpenShop", "");
			}
			catch (NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnSplashScreenListener in order to receive SplashScreenOpenShop or something went wrong with Unity");
			}
		}
	}
	
	public void splashScreenClosed()
	{
		if(listener != null)
		{
			listener.SplashScreenClosed();
		}
		else
		{
			try
			{
				UnityPlayer.UnitySendMessage("SpilSDK", "SplashScreenClosed", "");
			}
			catch (NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnSplashScreenListener in order to receive SplashScreenClosed or something went wrong with Unity");
			}
		}
	}
	
	public void splashScreenAvailable(String type)
	{
		if(listener != null)
		{
			listener.SplashScreenAvailable(type);
		}
		else
		{
			try
			{
				JSONObject json = new JSONObject();
				// A null type is dropped by org.json, so Unity then receives {}.
				json.put("type", type);
				UnityPlayer.UnitySendMessage("SpilSDK", "SplashScreenAvailable", json.toString());
			}
			catch (JSONException | NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnSplashScreenListener in order to receive SplashScreenAvailable or something went wrong with Unity");
			}
		}
	}
	
	public void splashScreenNotAvailable()
	{
		if(listener != null)
		{
			listener.SplashScreenNotAvailable();
		}
		else
		{
			try
			{
				UnityPlayer.UnitySendMessage("SpilSDK", "SplashScreenNotAvailable", "");
			}
			catch (NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnSplashScreenListener in order to receive SplashScreenNotAvailable or something went wrong with Unity");
			}
		}
	}
	
	public void splashScreenData(String payload)
	{
		if(listener != null)
		{
			listener.SplashScreenData(payload);
		}
		else
		{
			try
			{
				JSONObject json = new JSONObject();
				// The payload goes in as a string value, so a JSON payload reaches Unity as
				// escaped text inside {"payload":"..."} rather than as a nested object.
				json.put("payload", payload);
				UnityPlayer.UnitySendMessage("SpilSDK", "SplashScreenData", json.toString());
			}
			catch (JSONException | NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnSplashScreenListener in order to receive SplashScreenData or something went wrong with Unity");
			}
		}
	}
	
	public void splashScreenError(ErrorCodes error)
	{
		if(listener != null)
		{
			listener.SplashScreenError(error);
		}
		else
		{
			try
			{
				JSONObject json = new JSONObject();
				// Error fields are flat, as id, name and message at the top level, matching the
				// social login error message.
				json.put("id", error.getId());
				json.put("name", error.getName());
				json.put("message", error.getMessage());
				UnityPlayer.UnitySendMessage("SpilSDK", "SplashScreenError", json.toString());
			}
			catch (JSONException | NoClassDefFoundError e)
			{
				// Catching NoClassDefFoundError keeps an app without Unity from crashing when no
				// listener is set; the error is then only logged.
				LoggingUtil.v("You need to register the OnSplashScreenListener in order to receive SplashScreenError or something went wrong with Unity");
			}
		}
	}
}
