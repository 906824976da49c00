package com.ixdanix.spilsdk.reward;

import android.content.Context;

import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.events.Event;
import com.ixdanix.spilsdk.events.response.ResponseEvent;
import com.ixdanix.spilsdk.models.reward.Reward;
import com.ixdanix.spilsdk.userdata.playerdata.PlayerDataUpdateReasons;
import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reward tokens and the rewards they, the daily bonus and live events give. The server tells what
 * a token is worth (requestRewardToken) and gives its rewards once it is claimed (claimToken).
 */
public class RewardManager
{
	private static RewardManager instance;
	
	private final Context context;
	private final SpilSdk spilSdk;
	/**
	 * Only the latest claimToken call's type is kept, and the claim response is reported under it.
	 */
	private String claimRewardType;
	
	private RewardManager(Context context, SpilSdk spilSdk)
	{
		this.context = context;
		this.spilSdk = spilSdk;
	}
	
	public static synchronized RewardManager getInstance(Context context)
	{
		SpilSdk spilSdk = SpilSdk.getInstance(context);
		// Rebuilt when SpilSdk.getInstance returns a different instance, so the manager never
		// keeps an older SpilSdk.
		if(instance == null || instance.spilSdk != spilSdk)
		{
			instance = new RewardManager(context, spilSdk);
		}
		return instance;
	}
	
	/**
	 * Asks the server about a token handed over by a deep link; its answer fires onRewardTokenReceived.
	 */
	public void requestRewardToken(String token, String rewardType)
	{
		sendToken("requestRewardToken", token, rewardType);
	}
	
	public void claimToken(String token, String rewardType)
	{
		claimRewardType = rewardType;
		sendToken("claimToken", token, rewardType);
	}
	
	private void sendToken(String name, String token, String rewardType)
	{
		Event event = new Event(context);
		event.setName(name);
		event.addCustomData("token", token);
		event.addCustomData("rewardType", rewardType);
		// The name picks the server call; processResponseEvent tells the two answers apart by it.
		spilSdk.trackEvent(event, null);
	}
	
	/**
	 * The server's answer to requestRewardToken (which it may also push) or to claimToken.
	 */
	public void processResponseEvent(ResponseEvent responseEvent)
	{
		JSONObject data = responseEvent.getData();
		JSONArray rewards = data.optJSONArray("rewards");
		if("claimToken".equals(responseEvent.getName()))
		{
			// A failed claim adds nothing to the player data.
			if(responseEvent.isError() || rewards == null)
			{
				spilSdk.getRewardCallbacks().onRewardTokenClaimFailed(claimRewardType, ErrorCodes.RewardServerError);
				return;
			}
			// Rewards go into the player data before the game hears of the claim.
			addRewards(rewards, PlayerDataUpdateReasons.Deeplink, claimRewardType);
			spilSdk.getRewardCallbacks().onRewardTokenClaimed(rewards, claimRewardType);
		}
		else if(responseEvent.isError() || rewards == null)
		{
			LoggingUtil.e("The server gave no rewards for the token: " + data);
		}
		else
		{
			spilSdk.getRewardCallbacks().onRewardTokenReceived(data.optString("token"), rewards, data.optString("rewardType"));
		}
	}
	
	/**
	 * Adds each reward (a CURRENCY to the wallet, an ITEM or GACHA to the inventory).
	 */
	public void addRewards(JSONArray rewards, String reason, String reasonDetails)
	{
		for(int i = 0; i < rewards.length(); i++)
		{
			Reward reward = spilSdk.getGson().fromJson(rewards.optJSONObject(i).toString(), Reward.class);
			if("CURRENCY".equals(reward.type))
			{
				spilSdk.addCurrencyToWallet(reward.id, reward.amount, reason, reasonDetails, "sdk", null);
			}
			else
			{
				// Any type other than CURRENCY, not only ITEM or GACHA, goes to the inventory.
				spilSdk.addItemToInventory(reward.id, reward.amount, reason, reasonDetails, "sdk", null);
			}
		}
	}
}
