/*
 * Hands the runtime its function table: each getFunctions call builds a new map binding "getID"
 * and "getIDFV" to new function objects, and dispose has nothing to release.
 */
package com.midedor.ane.AirDeviceId;

import java.util.HashMap;
import java.util.Map;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.midedor.ane.AirDeviceId.functions.GetIDFVFunction;
import com.midedor.ane.AirDeviceId.functions.GetIDFunction;

public class AirDeviceIdExtensionContext extends FREContext
{
	@Override
	public Map<String, FREFunction> getFunctions()
	{
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
		functions.put("getID", new GetIDFunction());
		functions.put("getIDFV", new GetIDFVFunction());
		return functions;
	}

	@Override
	public void dispose()
	{
	}
}
