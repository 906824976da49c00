package com.ixdanix.spilsdk.utils.IAP;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.events.internal.IAPEvent;
import com.ixdanix.spilsdk.events.response.ResponseEvent;
import com.ixdanix.spilsdk.utils.error.ErrorCodes;

import java.util.Collections;
import java.util.List;

/**
 * Purchases the game made: Google Play billing gives the SKU's price and currency, which go with
 * the purchase to the server; the server's answer tells whether the purchase is valid.
 */
public class IAPManager
{
	private static IAPManager instance;
	
	private final Context context;
	private final SpilSdk spilSdk;
	
	private IAPManager(Context context, SpilSdk spilSdk)
	{
		this.context = context;
		this.spilSdk = spilSdk;
	}
	
	/**
	 * Kept while SpilSdk.getInstance returns the same object; a new SDK instance gets a new
	 * manager, and with it the context of this call.
	 */
	public static synchronized IAPManager getInstance(Context context)
	{
		SpilSdk spilSdk = SpilSdk.getInstance(context);
		if(instance == null || instance.spilSdk != spilSdk)
		{
			instance = new IAPManager(context, spilSdk);
		}
		return instance;
	}
	
	/**
	 * Adds "price" and "currency" to the purchase event when billing knows the SKU, then sends it.
	 */
	public void processIAPPurchaseEvent(final IAPEvent event, final String sku)
	{
		// A fresh billing client for each event, closed once the SKU lookup answers.
		final BillingClient client = BillingClient.newBuilder(context).setListener(new PurchasesUpdatedListener()
		{
			@Override
			public void onPurchasesUpdated(int responseCode, List<Purchase> purchases)
			{
				// The game makes the purchases; the SDK only reads prices.
			}
		}).build();
		client.startConnection(new BillingClientStateListener()
		{
			@Override
			public void onBillingSetupFinished(int responseCode)
			{
				// Without billing the event is still sent, only without price and currency.
				if(responseCode != BillingClient.BillingResponse.OK)
				{
					spilSdk.trackEvent(event, null);
					return;
				}
				SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(Collections.singletonList(sku)).setType(BillingClient.SkuType.INAPP).build();
				client.querySkuDetailsAsync(params, new SkuDetailsResponseListener()
				{
					@Override
					public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList)
					{
						// A null list counts as empty; the event is then sent unpriced, whatever
						// the response code.
						for(SkuDetails details : skuDetailsList == null ? Collections.<SkuDetails>emptyList() : skuDetailsList)
						{
							if(sku.equals(details.getSku()))
							{
								// Micros to units: 4990000 becomes 4.99.
								event.addCustomData("price", details.getPriceAmountMicros() / 1000000.0);
								event.addCustomData("currency", details.getPriceCurrencyCode());
							}
						}
						client.endConnection();
						spilSdk.trackEvent(event, null);
					}
				});
			}
			
			@Override
			public void onBillingServiceDisconnected()
			{
			}
		});
	}
	
	/**
	 * The server's answer to a purchase: action "invalid" with a "message", else valid; no answer
	 * is a server error.
	 */
	public void processResponseEvent(ResponseEvent responseEvent)
	{
		IAPCallbacks callbacks = spilSdk.getIapCallbacks();
		// Errors are checked first, so an errored response is never read for its action.
		if(responseEvent.isError())
		{
			callbacks.iapServerError(ErrorCodes.IAPServerError);
		}
		else if("invalid".equals(responseEvent.getAction()))
		{
			// optString gives an empty message when the data has none.
			callbacks.iapInvalid(responseEvent.getData().optString("message"));
		}
		else
		{
			callbacks.iapValid(responseEvent.getData().toString());
		}
	}
}
