/*
 * Returns the current player's icon image URL, wrapped as an FREObject, to the AIR caller;
 * arguments are not read.
 */
package com.ixdanix.extensions.ggs;

import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

/**
 * Retrieves the currently logged in local player's icon image
 */
final class GetCurrentPlayerIconImageUrl extends FreFunctionBase {

	public GetCurrentPlayerIconImageUrl(SpilGGSExtensionContext context) {
		super(context);
	}


	@Override
	protected final FREObject call(FREObject[] pArgs) {

		FREObject actionResult = null;
		try
		{
			// Uses the context's manager as it is now. If newObject throws FREWrongThreadException
			// the trace is printed and null goes back.
			actionResult = FREObject.newObject(context.connectionManager.getCurrentPlayerIconImageUrl());
		}
		catch (FREWrongThreadException e)
		{
			e.printStackTrace();
		}
		return actionResult;

	}
}
