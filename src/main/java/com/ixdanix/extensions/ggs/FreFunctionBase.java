/*
 * Base for the game-services FRE functions. The constructor stores the context and its
 * connectionManager, and the runtime-facing two-argument call forwards to the subclass's
 * one-argument call, logging any exception and returning null in its place.
 */
package com.ixdanix.extensions.ggs;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.ixdanix.extensions.ggs.gpg29.ConnectionManager;

/**
 * Base class for the different actions that can be executed from AS3.
 * All extends from this
 */
abstract class FreFunctionBase implements FREFunction {
	protected SpilGGSExtensionContext context;

	public FreFunctionBase(SpilGGSExtensionContext context) {
		this.context = context;
		// Copied once here, so if context.connectionManager is reassigned after construction this
		// field keeps the earlier value.
		this.connection = this.context.connectionManager;
	}

	protected ConnectionManager connection;

	protected abstract FREObject call(FREObject[] pArgs);


	@Override
	public FREObject call(FREContext pContext, FREObject[] pArgs) {
		FREObject result = null;
		try {
			// Resolves to the abstract one-argument overload, not back to this method, so there is
			// no recursion.
			result = call(pArgs);
		} catch (Exception e) {
			Log.d("[SpilGGSEx]", "Call failed");
			Log.e("[SpilGGSEx]", String.valueOf(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}

}
