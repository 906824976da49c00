/*
 * Returns the connection manager's current-player hi-res image URL to the AIR side as an
 * FREObject, ignoring any arguments.
 */
package com.ixdanix.extensions.ggs;

import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

/**
 * Retrieves the currently logged in local player's hi res image url
 */
final class GetCurrentPlayerHiResImageUrl extends FreFunctionBase {

	public GetCurrentPlayerHiResImageUrl(SpilGGSExtensionContext context) {
		super(context);
	}


	@Override
	protected final FREObject call(FREObject[] pArgs) {

		FREObject actionResult = null;
		try {
			// Reads context.connectionManager at call time rather than the cached connection
			// field. A wrong-thread failure prints a trace and leaves null.
			actionResult = FREObject.newObject(context.connectionManager.getCurrentPlayerHiResImageUrl());
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}
		return actionResult;
	}
}
