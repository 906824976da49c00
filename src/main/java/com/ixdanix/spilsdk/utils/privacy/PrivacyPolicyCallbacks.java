package com.ixdanix.spilsdk.utils.privacy;

import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dispatches privacy policy answers to the registered {@link OnPrivacyPolicyListener}, or, when
 * none is registered, to Unity as messages on the "SpilSDK" object.
 */
public class PrivacyPolicyCallbacks
{
	/**
	 * When null, the status goes to Unity.
	 */
	private OnPrivacyPolicyListener listener = null;
	
	public PrivacyPolicyCallbacks(OnPrivacyPolicyListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * Without a listener, all callbacks go to Unity.
	 */
	public PrivacyPolicyCallbacks()
	{
		
	}
	
	public void privacyPolicyStatus(boolean accepted)
	{
		if(listener != null)
		{
			listener.PrivacyPolicyStatus(accepted);
		}
		else
		{
			// Without Unity, or with a JSON error, the status is only logged and lost.
			try
			{
				JSONObject json = new JSONObject();
				json.put("accepted", accepted);
				UnityPlayer.UnitySendMessage("SpilSDK", "PrivacyPolicyStatus", json.toString());
			}
			catch (JSONException | NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnPrivacyPolicyListener in order to receive PrivacyPolicyStatus or something went wrong with Unity");
			}
		}
	}
}
