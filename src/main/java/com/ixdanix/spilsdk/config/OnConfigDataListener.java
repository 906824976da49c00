package com.ixdanix.spilsdk.config;

import com.ixdanix.spilsdk.utils.error.ErrorCodes;

/**
 * Receives game config results directly; without a registered listener, ConfigDataCallbacks sends
 * them to Unity as messages instead.
 */
public interface OnConfigDataListener
{
	public void ConfigDataUpdated();
	/**
	 * The listener gets the ErrorCodes value itself; Unity gets its id, name and message as JSON.
	 */
	public void ConfigError(ErrorCodes error);
	public void FirebaseRemoteConfigUpdated();
}
