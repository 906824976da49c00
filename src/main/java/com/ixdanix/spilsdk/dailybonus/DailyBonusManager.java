/*
 * requestDailyBonus and collectDailyBonus only send events; the server's answers come back through
 * processResponseEvent. That method stores the config when a request answer carries "url", clears
 * it otherwise, and on a collect answer adds the rewards to the player. showDailyBonus and
 * getDailyBonusConfig read the stored config, so they reflect only the last request answer; before
 * any answer arrives, showing reports not available.
 */
package com.ixdanix.spilsdk.dailybonus;

import android.content.Context;

import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.events.response.ResponseEvent;
import com.ixdanix.spilsdk.reward.RewardManager;
import com.ixdanix.spilsdk.userdata.playerdata.PlayerDataUpdateReasons;
import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.spilsdk.web.WebViewActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The daily bonus. The server's answer to requestDailyBonus is its config, with its type and the
 * address of its page ("url"); the server gives the day's rewards when the bonus is collected.
 */
public class DailyBonusManager
{
	private static DailyBonusManager instance;
	
	private final Context context;
	private final SpilSdk spilSdk;
	private JSONObject config;
	
	private DailyBonusManager(Context context, SpilSdk spilSdk)
	{
		this.context = context;
		this.spilSdk = spilSdk;
	}
	
	public static synchronized DailyBonusManager getInstance(Context context)
	{
		SpilSdk spilSdk = SpilSdk.getInstance(context);
		// When SpilSdk returns a different object, a new instance replaces the old one, which also
		// drops the stored config.
		if(instance == null || instance.spilSdk != spilSdk)
		{
			instance = new DailyBonusManager(context, spilSdk);
		}
		return instance;
	}
	
	public void requestDailyBonus()
	{
		spilSdk.sendEvent("requestDailyBonus");
	}
	
	public void collectDailyBonus()
	{
		spilSdk.sendEvent("collectDailyBonus");
	}
	
	public void showDailyBonus()
	{
		if(config == null)
		{
			spilSdk.getDailyBonusCallbacks().dailyBonusNotAvailable();
		}
		else
		{
			WebViewActivity.open(context, config.optString("url"), "dailyBonus");
		}
	}
	
	/**
	 * The config the server last gave, or null when no daily bonus is available.
	 */
	public String getDailyBonusConfig()
	{
		return config == null ? null : config.toString();
	}
	
	public void processResponseEvent(ResponseEvent responseEvent)
	{
		DailyBonusCallbacks callbacks = spilSdk.getDailyBonusCallbacks();
		JSONObject data = responseEvent.getData();
		JSONArray rewards = data.optJSONArray("rewards");
		boolean collect = "collectDailyBonus".equals(responseEvent.getName());
		// An error response, or a collect answer with no "rewards" array, reports
		// DailyBonusServerError and leaves the config untouched.
		if(responseEvent.isError() || (collect && rewards == null))
		{
			callbacks.dailyBonusError(ErrorCodes.DailyBonusServerError);
		}
		else if(collect)
		{
			// The rewards are added before the callback is called.
			RewardManager.getInstance(context).addRewards(rewards, PlayerDataUpdateReasons.DailyBonus, null);
			callbacks.dailyBonusReward(rewards.toString());
		}
		else if(data.has("url"))
		{
			config = data;
			callbacks.dailyBonusAvailable(data.optString("type"));
		}
		else
		{
			config = null;
			callbacks.dailyBonusNotAvailable();
		}
	}
}
