/*
 * Exposes an AIR function that reads one boolean argument and passes it to the inherited
 * connection's loadAchievements. It returns null at once, and errors reading the argument are only
 * printed.
 */
package com.ixdanix.extensions.ggs;

import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

/**
 * Loads the achievements; they come back as an event
 */
final class LoadAchievements extends FreFunctionBase {

	public LoadAchievements(SpilGGSExtensionContext context) {
		super(context);
	}


	@Override
	protected final FREObject call(FREObject[] pArgs) {
		try {
			connection.loadAchievements(pArgs[0].getAsBool());
		} catch (FRETypeMismatchException | FREInvalidObjectException | FREWrongThreadException e) {
			e.printStackTrace();
		}

		return null;
	}
}
