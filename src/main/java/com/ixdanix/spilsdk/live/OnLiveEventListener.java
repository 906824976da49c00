package com.ixdanix.spilsdk.live;

import com.ixdanix.spilsdk.utils.error.ErrorCodes;

/**
 * Receives live event results directly; without a registered listener, LiveEventCallbacks sends
 * them to Unity as messages instead.
 */
public interface OnLiveEventListener
{
	public void LiveEventAvailable();
	public void LiveEventNotAvailable();
	public void LiveEventStageOpen();
	public void LiveEventStageClosed();
	/**
	 * LiveEventManager reports an error answer from the server here as LiveEventServerError.
	 */
	public void LiveEventError(ErrorCodes error);
	public void LiveEventMetRequirements(boolean metRequirements);
	public void LiveEventUsedExternalItems(String items);
	public void LiveEventReward(String rewardList);
	public void LiveEventCompleted();
}
