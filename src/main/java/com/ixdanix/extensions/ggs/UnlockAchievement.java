/*
 * An extension function that unlocks one achievement, whose id is the first ActionScript argument,
 * read as a string. If the argument cannot be read, the error is printed and null is returned.
 */
package com.ixdanix.extensions.ggs;

import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

/**
 * Unlocks the achievement with the given id
 */
final class UnlockAchievement extends FreFunctionBase {

	public UnlockAchievement(SpilGGSExtensionContext context) {
		super(context);
	}


	@Override
	protected final FREObject call(FREObject[] pArgs) {
		try {
			// The id goes unchanged to connection's unlockAchievement. The result of the unlock is
			// not reported from here.
			connection.unlockAchievement(pArgs[0].getAsString());
		} catch (FRETypeMismatchException | FREInvalidObjectException | FREWrongThreadException e) {
			e.printStackTrace();
		}

		return null;
	}
}
