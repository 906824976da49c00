/*
 * Exposes an AIR function that reads one string id and passes it to the inherited connection's
 * revealAchievement. It always returns null, and errors reading the argument are only printed.
 */
package com.ixdanix.extensions.ggs;

import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

/**
 * Reveals the hidden achievement with the given id
 */
final class RevealAchievement extends FreFunctionBase {

	public RevealAchievement(SpilGGSExtensionContext context) {
		super(context);
	}


	@Override
	protected final FREObject call(FREObject[] pArgs) {
		try {
			connection.revealAchievement(pArgs[0].getAsString());
		} catch (FRETypeMismatchException | FREInvalidObjectException | FREWrongThreadException e) {
			e.printStackTrace();
		}

		return null;
	}
}
