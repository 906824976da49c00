/*
 * Exposes an AIR function that reads an achievement id (string) and a step count (int) and passes
 * both to the inherited connection's incrementAchievement. It always returns null, and argument
 * errors are only printed.
 */
package com.ixdanix.extensions.ggs;

import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

/**
 * Adds the given steps to the achievement with the given id
 */
final class IncrementAchievement extends FreFunctionBase {

	public IncrementAchievement(SpilGGSExtensionContext context) {
		super(context);
	}


	@Override
	protected final FREObject call(FREObject[] pArgs) {
		try {
			connection.incrementAchievement(pArgs[0].getAsString(), pArgs[1].getAsInt());
		} catch (FRETypeMismatchException | FREInvalidObjectException | FREWrongThreadException e) {
			e.printStackTrace();
		}

		return null;
	}
}
