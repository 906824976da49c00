package com.ixdanix.spilsdk.gamedata.promotions;

/**
 * Receives promotion results directly; without a registered listener, PromotionsCallbacks sends
 * them to Unity as messages instead.
 */
public interface OnPromotionListener
{
	public void PromotionsAvailable();
	public void PromotionsNotAvailable();
	/**
	 * maxAmountReached is false whenever the promotion has no positive purchase limit.
	 */
	public void PromotionAmountBought(int promotionId, int amountPurchased, boolean maxAmountReached);
}
