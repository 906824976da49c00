/*
 * Listener contract for tiered events; TieredEventsCallbacks calls it when one is registered, and
 * otherwise sends the same notices to Unity.
 */
package com.ixdanix.spilsdk.tier;

import com.ixdanix.spilsdk.models.tier.TieredEventProgress;
import com.ixdanix.spilsdk.utils.error.ErrorCodes;

public interface OnTieredEventListener 
{
	public void TieredEventUpdated(TieredEventProgress tieredEventProgress);
	public void TieredEventError(ErrorCodes error);
	public void TieredEventsAvailable();
	/**
	 * Called when parsing the requested tiered events or their progress fails.
	 */
	public void TieredEventsNotAvailable();
	public void TieredEventProgressOpen();
	public void TieredEventProgressClosed();
}
