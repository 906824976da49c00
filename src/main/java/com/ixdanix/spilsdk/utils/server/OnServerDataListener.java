package com.ixdanix.spilsdk.utils.server;

import com.ixdanix.spilsdk.utils.error.ErrorCodes;

/**
 * Receives server time results directly; without a registered listener, ServerDataCallbacks sends
 * them to Unity as messages instead.
 */
public interface OnServerDataListener
{
	/**
	 * A listener gets the time as a long; Unity gets it as text.
	 */
	public void ServerTimeRequestSuccess(long serverTime);
	public void ServerTimeRequestFailed(ErrorCodes error);
}
