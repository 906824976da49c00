/*
 * Reads Settings.Secure.ANDROID_ID through the calling context's activity and wraps it in an
 * FREObject. If wrapping fails, it sends a "log" status event and returns null.
 */
package com.midedor.ane.AirDeviceId.functions;

import android.provider.Settings;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.midedor.ane.AirDeviceId.AirDeviceIdExtension;

public class GetIDFunction extends BaseFunction
{

	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		super.call(context, args);
		String androidId = Settings.Secure.getString(context.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID); 
		
		FREObject androidIdReference = null;
		try 
		{
			androidIdReference = FREObject.newObject(androidId);
		}
		catch (Exception e) 
		{
			AirDeviceIdExtension.context.dispatchStatusEventAsync("log", "Exception occurred while trying to getID "+e.getLocalizedMessage());
		}
		
		return androidIdReference;
	}

}
