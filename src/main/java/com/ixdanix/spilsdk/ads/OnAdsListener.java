package com.ixdanix.spilsdk.ads;

/**
 * Receives ad results directly; without a registered listener, AdCallbacks sends them to Unity
 * as messages instead.
 */
public interface OnAdsListener
{
	public void AdAvailable(String type);
	public void AdNotAvailable(String type);
	public void AdStart();
	/**
	 * This is the JSON text built in AdCallbacks.AdFinished, not a parsed object.
	 */
	public void AdFinished(String response);
}
