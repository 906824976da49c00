/*
 * Starts player sign-in through the connection manager, logging the manager's string form before
 * the request, and returns null.
 */
package com.ixdanix.extensions.ggs;

import android.util.Log;

import com.adobe.fre.FREObject;

/**
 * Starts the sign in of the player
 */
final class SignIn extends FreFunctionBase {

	/**
	 * Constructor
	 *
	 * @param context ExtensionContext Reference
	 */
	public SignIn(SpilGGSExtensionContext context) {
		super(context);
	}


	@Override
	protected final FREObject call(FREObject[] pArgs)
	{
		Log.d("[SpilGGSEx]", "Internal sign in request--");

		try {
			Log.d("[SpilGGSEx]", "PLUGIN:");
			Log.d("[SpilGGSEx]", "Full plugin:");
			// Logged before signIn, which helps show the manager's state when sign-in fails.
			Log.d("[SpilGGSEx]", context.connectionManager.toString());
			context.connectionManager.signIn();
		} catch (Exception e) {
			Log.d("[SpilGGSEx]", "FAIL !");
			e.printStackTrace();
		}

		// Logged even after a failure, because the catch block does not return.
		Log.d("[SpilGGSEx]", "Internal request began");

		return null;

	}
}
