/*
 * Returns the device's Build.SERIAL, read by reflection, to the AIR caller as an FREObject. On any
 * exception it sends a "log" status event and returns null.
 */
package com.midedor.ane.AirDeviceId.functions;

import android.os.Build;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.midedor.ane.AirDeviceId.AirDeviceIdExtension;

public class GetIDFVFunction extends BaseFunction
{
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		super.call(context, args);
		
		FREObject serialReference = null;
		try 
		{
			String serial = (String) Build.class.getField("SERIAL").get(null);
			serialReference = FREObject.newObject(serial);
		}
		catch (Exception e) 
		{
			AirDeviceIdExtension.context.dispatchStatusEventAsync("log", "Exception occurred while trying to getIDFV "+e.getLocalizedMessage());
		}
		
		return serialReference;
	}

}
