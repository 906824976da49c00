package com.ixdanix.extensions.ggs;

import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

/**
 * Sets up the connection to Play Games; it must run before every other call
 */
final class InitGPG extends FreFunctionBase {

	public InitGPG(SpilGGSExtensionContext context) {
		super(context);
	}


	@Override
	protected final FREObject call(FREObject[] pArgs) {
		// Expects an int then a boolean; a wrong type is only logged, and nothing is set up.
		try {
			// The connection manager does not exist yet, so this goes through the context.
			context.initPlugin(pArgs[0].getAsInt(), pArgs[1].getAsBool());
		} catch (FRETypeMismatchException | FREInvalidObjectException | FREWrongThreadException e) {
			e.printStackTrace();
		}

		return null;
	}
}
