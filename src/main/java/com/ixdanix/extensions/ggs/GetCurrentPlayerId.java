/*
 * Gives the AIR caller the current player's id from the connection manager as an FREObject,
 * regardless of arguments.
 */
package com.ixdanix.extensions.ggs;

import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

/**
 * Retrieves the currently logged in local player ID
 */
final class GetCurrentPlayerId extends FreFunctionBase {

	public GetCurrentPlayerId(SpilGGSExtensionContext context) {
		super(context);
	}


	@Override
	protected final FREObject call(FREObject[] pArgs) {

		FREObject actionResult = null;
		try {
			// On FREWrongThreadException the trace is printed and null is returned; any other
			// exception reaches FreFunctionBase.call.
			actionResult = FREObject.newObject(context.connectionManager.getCurrentPlayerId());
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}
		return actionResult;
	}
}
