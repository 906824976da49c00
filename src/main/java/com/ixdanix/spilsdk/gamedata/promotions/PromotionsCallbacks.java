/*
 * Reports promotion results from PromotionsManager: processPromotions picks promotionsAvailable or
 * promotionsNotAvailable by whether any promotion is still valid, and sendBoughtPromotion calls
 * promotionAmountBought after tracking the purchase with the server.
 */
package com.ixdanix.spilsdk.gamedata.promotions;

import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dispatches promotion results to the registered {@link OnPromotionListener}, or, when none is
 * registered, to Unity as messages on the "SpilSDK" object.
 */
public class PromotionsCallbacks
{
	/**
	 * Null with the no-argument constructor, sending every result to Unity instead.
	 */
	private OnPromotionListener listener = null;
	
	public PromotionsCallbacks(OnPromotionListener listener)
	{
		this.listener = listener;
	}
	
	public PromotionsCallbacks()
	{
		
	}
	
	public void promotionsAvailable()
	{
		if(listener != null)
		{
			listener.PromotionsAvailable();
		}
		else
		{
			try
			{
				// Without Unity's classes on the classpath this call throws NoClassDefFoundError,
				// which is caught and logged.
				UnityPlayer.UnitySendMessage("SpilSDK", "PromotionsAvailable", "");
			}
			catch (NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnPromotionListener in order to receive PromotionsAvailable or something went wrong with Unity");
			}
		}
	}
	
	public void promotionsNotAvailable()
	{
		if(listener != null)
		{
			listener.PromotionsNotAvailable();
		}
		else
		{
			try
			{
				UnityPlayer.UnitySendMessage("SpilSDK", "PromotionsNotAvailable", "");
			}
			catch (NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnPromotionListener in order to receive PromotionsNotAvailable or something went wrong with Unity");
			}
		}
	}
	
	/**
	 * maxAmountReached is worked out in PromotionsManager: with a maximum of 3 and 3 bought it is
	 * true, and a maximum of 0 always gives false.
	 */
	public void promotionAmountBought(int promotionId, int amountPurchased, boolean maxAmountReached)
	{
		if(listener != null)
		{
			listener.PromotionAmountBought(promotionId, amountPurchased, maxAmountReached);
		}
		else
		{
			try
			{
				// Unity gets the three arguments as one JSON object, e.g.
				// {"promotionId":7,"amountPurchased":2,"maxAmountReached":false}.
				JSONObject json = new JSONObject();
				json.put("promotionId", promotionId);
				json.put("amountPurchased", amountPurchased);
				json.put("maxAmountReached", maxAmountReached);
				UnityPlayer.UnitySendMessage("SpilSDK", "PromotionAmountBought", json.toString());
			}
			catch (JSONException | NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnPromotionListener in order to receive PromotionAmountBought or something went wrong with Unity");
			}
		}
	}
}
