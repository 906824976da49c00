/*
 * Exposes an AIR function that reads an achievement id (string) and a step count (int) and passes
 * both to the inherited connection's setAchievementSteps. It always returns null, and argument
 * errors are only printed.
 */
package com.ixdanix.extensions.ggs;

import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

/**
 * Sets the steps of the achievement with the given id
 */
final class SetAchievementSteps extends FreFunctionBase {

	public SetAchievementSteps(SpilGGSExtensionContext context) {
		super(context);
	}


	@Override
	protected final FREObject call(FREObject[] pArgs) {
		try {
			connection.setAchievementSteps(pArgs[0].getAsString(), pArgs[1].getAsInt());
		} catch (FRETypeMismatchException | FREInvalidObjectException | FREWrongThreadException e) {
			e.printStackTrace();
		}

		return null;
	}
}
