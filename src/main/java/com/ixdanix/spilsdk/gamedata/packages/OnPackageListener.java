package com.ixdanix.spilsdk.gamedata.packages;

/**
 * Receives package results directly; without a registered listener, PackagesCallbacks sends them
 * to Unity as messages instead.
 */
public interface OnPackageListener
{
	public void PackagesAvailable();
	/**
	 * Called when the server answer has no packages array, or an empty one.
	 */
	public void PackagesNotAvailable();
}
