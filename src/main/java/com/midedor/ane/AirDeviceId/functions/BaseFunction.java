package com.midedor.ane.AirDeviceId.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * Common base of the extension's functions; subclasses call it first and return their own result.
 */
public class BaseFunction implements FREFunction
{
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		// Always null, so a function that returns only this base's result gives ActionScript no
		// value.
		return null;
	}
}
