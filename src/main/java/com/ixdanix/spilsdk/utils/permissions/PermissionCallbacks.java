/*
 * Reports a single permission result. A listener given to the constructor receives all three
 * values directly. Without one, the values are packed into a JSON object and sent to Unity's
 * "PermissionResponse" method. A JSON failure or missing Unity classes are only logged, and the
 * result is lost in that case.
 */
package com.ixdanix.spilsdk.utils.permissions;

import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dispatches permission request results to the registered {@link OnPermissionListener}, or, when
 * none is registered, to Unity as messages on the "SpilSDK" object.
 */
public class PermissionCallbacks
{
	private OnPermissionListener listener = null;
	
	public PermissionCallbacks(OnPermissionListener listener)
	{
		this.listener = listener;
	}
	
	public PermissionCallbacks()
	{
		
	}
	
	public void permissionResponse(String permission, boolean granted, boolean permanentlyDenied)
	{
		if(listener != null)
		{
			listener.PermissionResponse(permission, granted, permanentlyDenied);
		}
		else
		{
			try
			{
				JSONObject json = new JSONObject();
				json.put("permission", permission);
				// The two flags go in as JSON booleans, not strings, giving for example
				// {"permission":"<name>","granted":false,"permanentlyDenied":true}.
				json.put("granted", granted);
				json.put("permanentlyDenied", permanentlyDenied);
				UnityPlayer.UnitySendMessage("SpilSDK", "PermissionResponse", json.toString());
			}
			catch (JSONException | NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnPermissionListener in order to receive PermissionResponse or something went wrong with Unity");
			}
		}
	}
}
