/*
 * Extension entry point: createContext builds a fresh AirDeviceIdExtensionContext and keeps it in
 * the static context field, and dispose clears that field again.
 */
package com.midedor.ane.AirDeviceId;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class AirDeviceIdExtension implements FREExtension
{
	/**
	 * The context the functions report through; set by createContext.
	 */
	public static FREContext context;

	@Override
	public void initialize()
	{
	}

	@Override
	public FREContext createContext(String id)
	{
		context = new AirDeviceIdExtensionContext();
		return context;
	}

	@Override
	public void dispose()
	{
		context = null;
	}
}
