package com.ixdanix.spilsdk.live;

import android.content.Context;

import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.events.response.ResponseEvent;
import com.ixdanix.spilsdk.reward.RewardManager;
import com.ixdanix.spilsdk.userdata.playerdata.PlayerDataUpdateReasons;
import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.ixdanix.spilsdk.web.WebViewActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The live event. The server's answer to requestLiveEvent gives its "config", its "startDate" and
 * "endDate" (milliseconds) and the address of its stage page ("url"); the stage's messages come
 * through processStageMessage.
 */
public class LiveEventManager
{
	/**
	 * Held for one SpilSdk instance only; getInstance swaps it when the SDK changes, and the
	 * stored live event is lost with it.
	 */
	private static LiveEventManager instance;
	
	private final Context context;
	private final SpilSdk spilSdk;
	private JSONObject liveEvent;
	
	private LiveEventManager(Context context, SpilSdk spilSdk)
	{
		this.context = context;
		this.spilSdk = spilSdk;
	}
	
	/**
	 * Builds a new manager whenever SpilSdk.getInstance returns a different SDK object than the
	 * cached one.
	 */
	public static synchronized LiveEventManager getInstance(Context context)
	{
		SpilSdk spilSdk = SpilSdk.getInstance(context);
		if(instance == null || instance.spilSdk != spilSdk)
		{
			instance = new LiveEventManager(context, spilSdk);
		}
		return instance;
	}
	
	public void requestLiveEvent()
	{
		spilSdk.sendEvent("requestLiveEvent");
	}
	
	public void openLiveEvent()
	{
		// With nothing stored, the game is told the event is not available instead of a page being
		// opened.
		if(liveEvent == null)
		{
			spilSdk.getLiveEventCallbacks().liveEventNotAvailable();
		}
		else
		{
			WebViewActivity.open(context, liveEvent.optString("url"), "liveEvent");
		}
	}
	
	/**
	 * The live event's config, or null when none is available.
	 */
	public String getLiveEventConfig()
	{
		JSONObject config = liveEvent == null ? null : liveEvent.optJSONObject("config");
		return config == null ? null : config.toString();
	}
	
	/**
	 * The start or end date (milliseconds), 0 when no live event is available.
	 */
	public long getLiveEventDate(String key)
	{
		return liveEvent == null ? 0 : liveEvent.optLong(key);
	}
	
	public void processResponseEvent(ResponseEvent responseEvent)
	{
		// An error answer keeps any live event stored earlier.
		if(responseEvent.isError())
		{
			spilSdk.getLiveEventCallbacks().liveEventError(ErrorCodes.LiveEventServerError);
		}
		else if(responseEvent.getData().has("url"))
		{
			liveEvent = responseEvent.getData();
			spilSdk.getLiveEventCallbacks().liveEventAvailable();
		}
		else
		{
			liveEvent = null;
			spilSdk.getLiveEventCallbacks().liveEventNotAvailable();
		}
	}
	
	/**
	 * A message of the stage page with its JSON data: liveEventMetRequirements
	 * {"metRequirements"}, liveEventUsedExternalItems {"items"}, liveEventReward {"rewards"}, whose
	 * rewards are added, and liveEventCompleted.
	 */
	public void processStageMessage(String message, String json)
	{
		LiveEventCallbacks callbacks = spilSdk.getLiveEventCallbacks();
		try
		{
			// Null or empty json is read as {}, so liveEventCompleted needs no data, while the
			// other messages then fail their field read and are only logged.
			JSONObject data = new JSONObject(json == null || json.isEmpty() ? "{}" : json);
			// Messages not listed here are ignored.
			switch(message)
			{
				case "liveEventMetRequirements":
					callbacks.liveEventMetRequirements(data.getBoolean("metRequirements"));
					break;
				case "liveEventUsedExternalItems":
					callbacks.liveEventUsedExternalItems(data.getJSONArray("items").toString());
					break;
				case "liveEventReward":
					JSONArray rewards = data.getJSONArray("rewards");
					// The SDK adds the rewards itself; the callback after it only reports them.
					RewardManager.getInstance(context).addRewards(rewards, PlayerDataUpdateReasons.LiveEvent, null);
					callbacks.liveEventReward(rewards.toString());
					break;
				case "liveEventCompleted":
					callbacks.liveEventCompleted();
					break;
			}
		}
		catch(JSONException e)
		{
			// A missing or wrongly typed field drops the message, and no callback is made.
			LoggingUtil.e("The live event page sent " + message + " with unreadable data: " + json);
		}
	}
}
