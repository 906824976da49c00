package com.ixdanix.spilsdk.dailybonus;

import com.ixdanix.spilsdk.utils.error.ErrorCodes;

/**
 * Receives daily bonus results directly; without a registered listener, DailyBonusCallbacks sends
 * them to Unity as messages instead.
 */
public interface OnDailyBonusListener
{
	/**
	 * The type is passed as one string, so its accepted values are not checked by this interface.
	 */
	public void DailyBonusAvailable(String type);
	public void DailyBonusOpen();
	public void DailyBonusClosed();
	public void DailyBonusNotAvailable();
	public void DailyBonusError(ErrorCodes error);
	public void DailyBonusReward(String reward);
}
