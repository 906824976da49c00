/*
 * Reports the connection manager's signed-in state to the AIR caller as an FREObject, taking no
 * arguments.
 */
package com.ixdanix.extensions.ggs;

import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

final class IsSignedIn extends FreFunctionBase {

	/**
	 * Constructor
	 *
	 * @param context ExtensionContext Reference
	 */
	public IsSignedIn(SpilGGSExtensionContext context) {
		super(context);
	}


	@Override
	protected final FREObject call(FREObject[] pArgs)
	{
		FREObject returnValue = null;
		try
		{
			// Wraps the result of isSignedIn. If wrapping fails on the wrong thread the caller
			// receives null rather than false.
			returnValue = FREObject.newObject(context.connectionManager.isSignedIn());
		}
		catch (FREWrongThreadException e)
		{
			e.printStackTrace();
		}

		return returnValue;

	}
}
