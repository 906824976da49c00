package com.ixdanix.spilsdk.reward;

import com.ixdanix.spilsdk.utils.error.ErrorCodes;

import org.json.JSONArray;

/**
 * Receives reward token results directly; without a registered listener, RewardCallbacks sends
 * them to Unity as messages instead.
 */
public interface OnRewardListener
{
	/**
	 * Method names match the Unity messages RewardCallbacks sends when no listener is registered.
	 */
	public void onRewardTokenReceived(String token, JSONArray rewards, String rewardType);
	public void onRewardTokenClaimed(JSONArray reward, String rewardType);
	public void onRewardTokenClaimFailed(String rewardType, ErrorCodes error);
	public void onNotificationReceived(String notificationData);
}
