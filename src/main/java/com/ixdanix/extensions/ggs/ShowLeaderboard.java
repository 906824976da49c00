/*
 * An extension function that opens the Play Games screen of one leaderboard. The leaderboard id is
 * the first ActionScript argument, read as a string. If that argument cannot be read, the error is
 * printed and the function returns null.
 */
package com.ixdanix.extensions.ggs;

import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

/**
 * Shows the leaderboard with the given id
 */
final class ShowLeaderboard extends FreFunctionBase {

	public ShowLeaderboard(SpilGGSExtensionContext context) {
		super(context);
	}


	@Override
	protected final FREObject call(FREObject[] pArgs) {
		try {
			// The id is passed to connection's showLeaderboard as read. Any answer to the game
			// comes from that call, not from this return value.
			connection.showLeaderboard(pArgs[0].getAsString());
		} catch (FRETypeMismatchException | FREInvalidObjectException | FREWrongThreadException e) {
			e.printStackTrace();
		}

		return null;
	}
}
