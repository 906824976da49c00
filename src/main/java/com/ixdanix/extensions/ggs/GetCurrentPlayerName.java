package com.ixdanix.extensions.ggs;

import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

/**
 * Retrieves the currently logged in local player's name
 */
final class GetCurrentPlayerName extends FreFunctionBase {

	final SpilGGSExtensionContext playerNameContext;

	public GetCurrentPlayerName(SpilGGSExtensionContext context) {
		super(context);
		playerNameContext = context;
	}


	@Override
	protected final FREObject call(FREObject[] pArgs) {

		FREObject actionResult = null;
		try {
			// Returns null to the caller if the object cannot be created on this thread.
			actionResult = FREObject.newObject(playerNameContext.connectionManager.getCurrenPlayerName());
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}
		return actionResult;
	}
}
