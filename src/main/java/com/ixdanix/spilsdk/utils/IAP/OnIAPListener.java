package com.ixdanix.spilsdk.utils.IAP;

import com.ixdanix.spilsdk.utils.error.ErrorCodes;

/**
 * Receives in-app purchase validation results directly; without a registered listener,
 * IAPCallbacks sends them to Unity as messages instead.
 */
public interface OnIAPListener
{
	/**
	 * data is the server's response data as JSON text; IAPInvalid gets its message, which may be
	 * empty.
	 */
	public void IAPValid(String data);
	public void IAPInvalid(String error);
	public void IAPServerError(ErrorCodes error);
	public void IAPRequestPurchase(String skuId, String campaignName);
}
