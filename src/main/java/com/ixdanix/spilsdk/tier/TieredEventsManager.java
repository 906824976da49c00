package com.ixdanix.spilsdk.tier;

import android.content.Context;

import com.google.gson.Gson;
import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.events.internal.TierEvent;
import com.ixdanix.spilsdk.gamedata.SpilGameDataManager;
import com.ixdanix.spilsdk.models.gamedata.items.Item;
import com.ixdanix.spilsdk.models.reward.Reward;
import com.ixdanix.spilsdk.models.tier.TieredEvent;
import com.ixdanix.spilsdk.models.tier.TieredEventProgress;
import com.ixdanix.spilsdk.models.tier.TieredEventTier;
import com.ixdanix.spilsdk.models.tier.TieredEventsOverview;
import com.ixdanix.spilsdk.models.userdata.inventory.UniquePlayerItem;
import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.spilsdk.web.WebViewActivity;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class TieredEventsManager
{
	/**
	 * Guards creation of the singleton; mInstance is volatile so the double-checked lock publishes
	 * a fully built instance.
	 */
	private static final Object lock = new Object();
	private static volatile TieredEventsManager mInstance = null;
	
	//Tier json data fields
	public static final String TieredEventId = "tieredEventId";
	/**
	 * These keys label the custom data of tracked TierEvents and the fields read from server
	 * responses; changing one breaks that exchange.
	 */
	public static final String TierEventName = "tieredEventName";
	public static final String TierName = "tierName";
	public static final String EntityType = "entityType";
	public static final String EntityAmount = "entityAmount";
	public static final String EntityId = "entityId";
	public static final String TieredEvents = "tieredEvents";
	public static final String Rewards = "rewards";
	public static final String Progress = "progress";
	public static final String Tiers = "tiers";
	public static final String Id = "id";
	/**
	 * Reward type strings compared exactly (case-sensitive) in processClaimTierReward.
	 */
	public static final String Item = "ITEM";
	public static final String Currency = "CURRENCY";
	public static final String Gacha = "GACHA";
	
	
	private Context context;
	private Gson gson;
	
	private TieredEventsOverview tieredEventsOverview;
	
	private TieredEventsManager(Context context)
	{
		tieredEventsOverview = new TieredEventsOverview();
		
		this.context = context;
		// Gson comes from SpilSdk so serialization here matches the rest of the SDK.
		gson = SpilSdk.getInstance(context).getGson();
	}
	
	public static TieredEventsManager getInstance(Context context)
	{
		if(mInstance == null)
		{
			synchronized(lock)
			{
				if(mInstance == null)
				{
					mInstance = new TieredEventsManager(context);
				}
			}
		}
		return mInstance;
	}
	
	/**
	 * Reset the TieredEventsManager.
	 */
	public void resetTieredEvents()
	{
		// Clears the shared instance; the next getInstance call builds a new manager with a fresh,
		// empty overview.
		context = null;
		tieredEventsOverview = new TieredEventsOverview();
		
		mInstance = null;
	}
	
	/**
	 * Retrieve the {@link TieredEventsOverview} of the current available TieredEvents and TieredEventProgress.
	 * @return The TieredEventsOverview.
	 */
	public TieredEventsOverview getTieredEventsOverview()
	{
		return tieredEventsOverview;
	}
	
	/**
	 * Retrieve all the {@link TieredEvent}s that are currently available.
	 * @return A JSON list which contains all the current available {@link TieredEvent}s.
	 */
	public String getAllTieredEvents() 
	{
		// Copies the map values into a list so Gson writes a JSON array, not an object keyed by
		// id.
		ArrayList<TieredEvent> values = new ArrayList<>(tieredEventsOverview.getTieredEvents().values());

		return gson.toJson(values);
	}
	
	/**
	 * Retrieve a {@link TieredEvent} by ID. If the TieredEvent is not found null is returned. 
	 * @param tieredEventId
	 * @return The TieredEvent or null.
	 */
	public String getTieredEvent(int tieredEventId)
	{
		// An unknown id makes Gson serialize null, so callers get the string "null" rather than a
		// Java null.
		return gson.toJson(tieredEventsOverview.getTieredEvents().get(tieredEventId));
	}
	
	/**
	 * Retrieve the {@link TieredEventProgress} for a current TieredEvent. If no TieredEventProgress is found null is returned. 
	 * @param tieredEventId Id of the tiered event.
	 * @return The TieredEventProgress or null.
	 */
	public String getTieredEventProgress(int tieredEventId)
	{
		return gson.toJson(tieredEventsOverview.getProgress().get(tieredEventId));
	}
	
	/**
	 * Claim the TierReward of a current {@link TieredEventProgress} by Id. If the TieredEvent is not found a {@link ErrorCodes#TieredEventClaimTierError}
	 * error is sent through the tieredEventsError callback.
	 * @param tieredEventId Id of the tiered event.
	 * @param tierId Tier Id which will be used to claim the reward.
	 */
	public void claimTierReward(int tieredEventId, int tierId)
	{
		TieredEvent event = tieredEventsOverview.getTieredEvents().get(tieredEventId);
		
		if(event == null)
		{
			SpilSdk.getInstance(context).getTieredEventCallbacks().tieredEventsError(ErrorCodes.TieredEventClaimTierError);
			return;
		}
		else
		{
			TierEvent tierEvent = new TierEvent(context);
			
			tierEvent.setClaimTierReward();
			tierEvent.addCustomData(TieredEventId, tieredEventId);
			
			// Safe lookup only because event was checked non-null above.
			tierEvent.addCustomData(TierEventName, tieredEventsOverview.getTieredEvents().get(tieredEventId).getName());
			
			// Stays empty if tierId matches no tier; the event is still tracked with an empty tier
			// name.
			String tierName = "";
			for(TieredEventTier tier : tieredEventsOverview.getTieredEvents().get(tieredEventId).getTiers())
			{
				if(tier.getId() == tierId)
				{
					tierName = tier.getName();
					break;
				}
			}
			tierEvent.addCustomData(TierName, tierName);
			SpilSdk.getInstance(context).trackEvent(tierEvent, null);
		}
	}
	
	/**
	 * Requests the progress view of a TieredEvent. If the TieredEvent is not found a {@link ErrorCodes#TieredEventShowProgressError}
	 * error is sent through the tieredEventsError callback.
	 * @param tieredEventId Id of the tiered event.
	 */
	public void showTierProgress(int tieredEventId)
	{
		// An unknown id sends an error callback instead of tracking.
		if(tieredEventsOverview.getTieredEvents().get(tieredEventId) == null)
		{
			SpilSdk.getInstance(context).getTieredEventCallbacks().tieredEventsError(ErrorCodes.TieredEventShowProgressError);
		}
		else
		{
			TierEvent tierEvent = new TierEvent(context);
			
			tierEvent.setShowTierProgress();
			tierEvent.addCustomData(TieredEventId, tieredEventId);
			
			tierEvent.addCustomData(TierEventName, tieredEventsOverview.getTieredEvents().get(tieredEventId).getName());
			
			SpilSdk.getInstance(context).trackEvent(tierEvent, null);
		}
	}
	
	/**
	 * Update the status of a TieredEvent by Id to the updated status. If the TieredEvent is not found a {@link ErrorCodes#TieredEventUpdateProgressError}
	 * error is sent through the tieredEventsError callback.
	 * @param tieredEventId Id of the tiered event.
	 * @param tierId Id of the tier.
	 * @param entityId Id of the entity.
	 * @param entityType Type of the entity.
	 * @param entityAmount Amount of the corresponding entity.
	 */
	public void updateTierProgress(int tieredEventId, int tierId, int entityId, String entityType, int entityAmount)
	{
		// An unknown id sends an error callback instead of tracking.
		if(tieredEventsOverview.getTieredEvents().get(tieredEventId) == null)
		{
			SpilSdk.getInstance(context).getTieredEventCallbacks().tieredEventsError(ErrorCodes.TieredEventUpdateProgressError);
			return;
		}
		
		TierEvent tierEvent = new TierEvent(context);
		
		tierEvent.setUpdateTierProgress();
		tierEvent.addCustomData(TieredEventId, tieredEventId);
		
		tierEvent.addCustomData(TierEventName, tieredEventsOverview.getTieredEvents().get(tieredEventId).getName());
		tierEvent.addCustomData(EntityId, entityId);
		tierEvent.addCustomData(EntityType, entityType);
		tierEvent.addCustomData(EntityAmount, entityAmount);
		
		String tierName = "";
		for(TieredEventTier tier : tieredEventsOverview.getTieredEvents().get(tieredEventId).getTiers())
		{
			if(tier.getId() == tierId)
			{
				tierName = tier.getName();
				break;
			}
		}
		tierEvent.addCustomData(TierName, tierName);
		
		SpilSdk.getInstance(context).trackEvent(tierEvent, null);
	}
	
	/**
	 * Request the latest available TieredEvents.
	 */
	public void requestTieredEvents()
	{
		TierEvent event = new TierEvent(context);
		event.setRequestTieredEvent();
		
		SpilSdk.getInstance(context).trackEvent(event, null);
	}
	
	/**
	 * Adds or replaces events and progress by id without clearing entries the server no longer
	 * sends. Any parse failure reports "not available", even if some entries were already stored.
	 */
	public void processRequestTieredEvent(JSONObject jsonData)
	{
		try
		{
			JSONArray jsonTieredEvents = jsonData.getJSONArray(TieredEvents);
			
			for(int i = 0; i < jsonTieredEvents.length(); i++)
			{
				TieredEvent tieredEvent = gson.fromJson(jsonTieredEvents.getJSONObject(i).toString(), TieredEvent.class);
				// Keyed by event id, so a repeated id keeps the last one in the array.
				tieredEventsOverview.getTieredEvents().put(tieredEvent.getId(), tieredEvent);
			}
			
			// Read after events, so a missing "progress" array still leaves the parsed events
			// stored.
			JSONArray jsonProgress = jsonData.getJSONArray(Progress);
			
			for(int i = 0; i < jsonProgress.length(); i++)
			{
				TieredEventProgress progress = gson.fromJson(jsonProgress.getJSONObject(i).toString(), TieredEventProgress.class);
				tieredEventsOverview.getProgress().put(progress.getTieredEventId(), progress);
			}
			
			SpilSdk.getInstance(context).getTieredEventCallbacks().tieredEventsAvailable();
		}
		catch(Exception e)
		{
			SpilSdk.getInstance(context).getTieredEventCallbacks().tieredEventsNotAvailable();
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces the stored progress for that event with the server's copy, then notifies listeners.
	 */
	public void processUpdateTierProgress(JSONObject jsonData)
	{
		try
		{
			TieredEventProgress tieredProgress = gson.fromJson(jsonData.toString(), TieredEventProgress.class);
			tieredEventsOverview.getProgress().put(tieredProgress.getTieredEventId(), tieredProgress);
			
			SpilSdk.getInstance(context).getTieredEventCallbacks().tieredEventUpdated(tieredProgress);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			
			SpilSdk.getInstance(context).getTieredEventCallbacks().tieredEventsError(ErrorCodes.TieredEventUpdateProgressError);
		}
	}
			
	/**
	 * Grants every reward of every tier the server lists, then forwards the raw response to an
	 * open web view.
	 */
	public void processClaimTierReward(JSONObject jsonData)
	{
		try
		{
			int tieredEventId = jsonData.getInt(TieredEventId);
			
			JSONArray tiers = jsonData.getJSONArray(Tiers);
			
			for(int i = 0; i < tiers.length(); i++)
			{
				int tierId = tiers.getJSONObject(i).getInt(Id);
				String tierName = "";
				
				// Assumes the event is already known; if not, the NullPointerException falls to
				// the catch and reports a claim error.
				TieredEvent tEvent = tieredEventsOverview.getTieredEvents().get(tieredEventId);
				for(TieredEventTier tier : tEvent.getTiers())
				{
					if(tier.getId() == tierId)
					{
						tierName = tier.getName();
						break;
					}
				}
				
				JSONArray reward = tiers.getJSONObject(i).getJSONArray(Rewards);
				for(int j = 0; j < reward.length(); j++)
				{
					Reward rewardItem = gson.fromJson(reward.getJSONObject(j).toString(), Reward.class);
					
					// Reward types other than CURRENCY, ITEM or GACHA are skipped silently.
					if(rewardItem.type.equals(Currency))
					{
						SpilSdk.getInstance(context).addCurrencyToWallet(rewardItem.id, rewardItem.amount, "Tiered Reward From Client", tierName, "sdk", null);
					}
					else if(rewardItem.type.equals(Item) || rewardItem.type.equals(Gacha))
					{
						Item item =  SpilGameDataManager.getInstance(context).getItem(rewardItem.id);
						if(item != null)
						{
							if(item.isUnique())
							{
								// Unique items get a fresh random UUID per grant and go only to
								// the callback, not through addItemToInventory.
								UniquePlayerItem uniqueItem = new UniquePlayerItem(item);
								uniqueItem.setUniqueId(UUID.randomUUID().toString());
								SpilSdk.getInstance(context).getUserDataCallbacks().playerDataNewUniqueItem(uniqueItem, 0, 0, tierId, "Tiered Reward From Client");
							}
							else
							{
								SpilSdk.getInstance(context).addItemToInventory(rewardItem.id, rewardItem.amount, "Tiered Reward From Client", tierName, "sdk", null);
							}
						}
						else
						{
							SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.ItemNotFound);
							// Stops at the first unknown item: rewards already granted stay
							// granted, the rest are skipped, and the web view gets no message.
							return;
						}
					}
				}
			}
			
			// The web view is told only when it is open; otherwise the claim completes with no UI
			// message.
			if(WebViewActivity.getActivity() != null)
			{
				WebViewActivity.getActivity().javascriptBridge.nativeMessage("claimTierReward", jsonData.toString());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			SpilSdk.getInstance(context).getTieredEventCallbacks().tieredEventsError(ErrorCodes.TieredEventClaimTierError);
		}
	}
}
