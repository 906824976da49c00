package com.ixdanix.spilsdk.google.dynamiclinks;

import org.json.JSONObject;

/**
 * Receives deep links directly; without a registered listener, DeepLinkCallbacks sends them to
 * Unity as messages instead.
 */
public interface OnDeepLinkListener
{
	/**
	 * url has no query or fragment; payloadJson holds the query parameters as strings.
	 */
	public void onDeepLinkReceived(String url, JSONObject payloadJson);
}
