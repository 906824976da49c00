/*
 * Routes each social result to the listener given at construction or, with none, to Unity on the
 * SpilSDK object: login results as JSON strings, logout and login requests as empty messages. A
 * missing Unity runtime or a JSON failure only logs, so the result is dropped.
 */
package com.ixdanix.spilsdk.social;

import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dispatches social login results to the registered {@link OnSocialListener}, or, when none is
 * registered, to Unity as messages on the "SpilSDK" object.
 */
public class SocialCallbacks
{
	/**
	 * Set only by the constructor; null sends every result to Unity.
	 */
	private OnSocialListener listener = null;
	
	public SocialCallbacks(OnSocialListener listener)
	{
		this.listener = listener;
	}
	
	public SocialCallbacks()
	{
		
	}
	
	public void onLoginSuccessful(boolean resetData, String socialProvider, String socialId, boolean isGuest)
	{
		if(listener != null)
		{
			listener.OnLoginSuccessful(resetData, socialProvider, socialId, isGuest);
		}
		else
		{
			try
			{
				JSONObject json = new JSONObject();
				// A null provider or id is left out, since org.json removes keys put with null; a
				// guest login of (false, null, null, true) sends only resetData false and isGuest
				// true.
				json.put("resetData", resetData);
				json.put("socialProvider", socialProvider);
				json.put("socialId", socialId);
				json.put("isGuest", isGuest);
				UnityPlayer.UnitySendMessage("SpilSDK", "OnLoginSuccessful", json.toString());
			}
			catch (JSONException | NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnSocialListener in order to receive OnLoginSuccessful or something went wrong with Unity");
			}
		}
	}
	
	public void onLoginFailed(ErrorCodes error)
	{
		if(listener != null)
		{
			listener.OnLoginFailed(error);
		}
		else
		{
			try
			{
				JSONObject json = new JSONObject();
				// The error's id, name and message sit at the top level of the message, not nested
				// as in the reward callbacks.
				json.put("id", error.getId());
				json.put("name", error.getName());
				json.put("message", error.getMessage());
				UnityPlayer.UnitySendMessage("SpilSDK", "OnLoginFailed", json.toString());
			}
			catch (JSONException | NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnSocialListener in order to receive OnLoginFailed or something went wrong with Unity");
			}
		}
	}
	
	public void onLogoutSuccessful()
	{
		if(listener != null)
		{
			listener.OnLogoutSuccessful();
		}
		else
		{
			try
			{
				// There is no data to send, so the message body is empty and only a missing Unity
				// runtime can make this fail.
				UnityPlayer.UnitySendMessage("SpilSDK", "OnLogoutSuccessful", "");
			}
			catch (NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnSocialListener in order to receive OnLogoutSuccessful or something went wrong with Unity");
			}
		}
	}
	
	public void onRequestLogin()
	{
		if(listener != null)
		{
			listener.OnRequestLogin();
		}
		else
		{
			try
			{
				UnityPlayer.UnitySendMessage("SpilSDK", "OnRequestLogin", "");
			}
			catch (NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnSocialListener in order to receive OnRequestLogin or something went wrong with Unity");
			}
		}
	}
}
