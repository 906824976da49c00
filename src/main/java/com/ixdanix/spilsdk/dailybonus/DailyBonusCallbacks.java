/*
 * The six result methods share one pattern: with a listener given to the constructor, the matching
 * listener method is called with the argument as it is. Otherwise a Unity message named like that
 * listener method goes out, carrying empty text for open, closed and not available, a {"type"}
 * object for availability, an {"id","name","message"} object for errors and a {"data"} object for
 * rewards. JSON failures and a missing Unity class are only logged at verbose level.
 * DailyBonusManager calls the availability, error and reward methods as it handles server answers,
 * and the not-available one when it has no config to show.
 */
package com.ixdanix.spilsdk.dailybonus;

import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dispatches daily bonus results to the registered {@link OnDailyBonusListener}, or, when none is
 * registered, to Unity as messages on the "SpilSDK" object.
 */
public class DailyBonusCallbacks
{
	/**
	 * Null when the no-argument constructor is used, which routes every result to Unity.
	 */
	private OnDailyBonusListener listener = null;
	
	public DailyBonusCallbacks(OnDailyBonusListener listener)
	{
		this.listener = listener;
	}
	
	public DailyBonusCallbacks()
	{
		
	}
	
	public void dailyBonusAvailable(String type)
	{
		if(listener != null)
		{
			listener.DailyBonusAvailable(type);
		}
		else
		{
			try
			{
				JSONObject json = new JSONObject();
				// The type goes in unchanged; with a null type, JSONObject.put removes the key, so
				// Unity receives {}.
				json.put("type", type);
				UnityPlayer.UnitySendMessage("SpilSDK", "DailyBonusAvailable", json.toString());
			}
			catch (JSONException | NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnDailyBonusListener in order to receive DailyBonusAvailable or something went wrong with Unity");
			}
		}
	}
	
	public void dailyBonusOpen()
	{
		if(listener != null)
		{
			listener.DailyBonusOpen();
		}
		else
		{
			try
			{
				UnityPlayer.UnitySendMessage("SpilSDK", "DailyBonusOpen", "");
			}
			catch (NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnDailyBonusListener in order to receive DailyBonusOpen or something went wrong with Unity");
			}
		}
	}
	
	public void dailyBonusClosed()
	{
		if(listener != null)
		{
			listener.DailyBonusClosed();
		}
		else
		{
			try
			{
				UnityPlayer.UnitySendMessage("SpilSDK", "DailyBonusClosed", "");
			}
			catch (NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnDailyBonusListener in order to receive DailyBonusClosed or something went wrong with Unity");
			}
		}
	}
	
	public void dailyBonusNotAvailable()
	{
		if(listener != null)
		{
			listener.DailyBonusNotAvailable();
		}
		else
		{
			try
			{
				UnityPlayer.UnitySendMessage("SpilSDK", "DailyBonusNotAvailable", "");
			}
			catch (NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnDailyBonusListener in order to receive DailyBonusNotAvailable or something went wrong with Unity");
			}
		}
	}
	
	public void dailyBonusError(ErrorCodes error)
	{
		if(listener != null)
		{
			listener.DailyBonusError(error);
		}
		else
		{
			try
			{
				JSONObject json = new JSONObject();
				// Any null error throws NullPointerException on this line, which the catch below
				// does not handle.
				json.put("id", error.getId());
				json.put("name", error.getName());
				json.put("message", error.getMessage());
				UnityPlayer.UnitySendMessage("SpilSDK", "DailyBonusError", json.toString());
			}
			catch (JSONException | NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnDailyBonusListener in order to receive DailyBonusError or something went wrong with Unity");
			}
		}
	}
	
	public void dailyBonusReward(String reward)
	{
		if(listener != null)
		{
			listener.DailyBonusReward(reward);
		}
		else
		{
			try
			{
				JSONObject json = new JSONObject();
				// The reward arrives as JSON array text and is stored as a string, not a nested
				// array, so Unity must parse it a second time: reward text [] becomes
				// {"data":"[]"}.
				json.put("data", reward);
				UnityPlayer.UnitySendMessage("SpilSDK", "DailyBonusReward", json.toString());
			}
			catch (JSONException | NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnDailyBonusListener in order to receive DailyBonusReward or something went wrong with Unity");
			}
		}
	}
}
