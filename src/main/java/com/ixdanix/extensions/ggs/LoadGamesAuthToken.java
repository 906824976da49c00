package com.ixdanix.extensions.ggs;

import com.adobe.fre.FREObject;

/**
 * Loads the auth token of the signed-in player; it comes back as an event
 */
final class LoadGamesAuthToken extends FreFunctionBase {

	public LoadGamesAuthToken(SpilGGSExtensionContext context) {
		super(context);
	}


	@Override
	protected final FREObject call(FREObject[] pArgs) {
		// Takes no arguments; any that are given are ignored.
		connection.loadGamesAuthToken();

		return null;
	}
}
