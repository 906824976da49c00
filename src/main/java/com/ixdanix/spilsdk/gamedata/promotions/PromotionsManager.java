package com.ixdanix.spilsdk.gamedata.promotions;

import android.content.Context;

import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.events.Event;
import com.ixdanix.spilsdk.models.gamedata.promotion.Promotion;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the promotions on bundles, by bundle id. The instance belongs to one SpilSdk instance.
 */
public class PromotionsManager {
    private static PromotionsManager instance;

    private final Context context;
    private final SpilSdk spilSdk;
    private final Map<Integer, Promotion> bundlePromotions = new HashMap<>();

    private PromotionsManager(Context context, SpilSdk spilSdk) {
        this.context = context;
        this.spilSdk = spilSdk;
    }

    public static synchronized PromotionsManager getInstance(Context context) {
        SpilSdk spilSdk = SpilSdk.getInstance(context);
        if (instance == null || instance.spilSdk != spilSdk) {
            instance = new PromotionsManager(context, spilSdk);
        }
        return instance;
    }

    /**
     * The promotion on the bundle, or null when it has none.
     */
    public Promotion getBundlePromotionObject(int bundleId) {
        return bundlePromotions.get(bundleId);
    }

    /**
     * Tells the server that the promotion on the bundle was bought once more.
     */
    public void sendBoughtPromotion(int bundleId) {
        Promotion promotion = bundlePromotions.get(bundleId);
        if (promotion == null) {
            return;
        }
        Event event = new Event(context);
        event.setName("boughtPromotion");
        event.addCustomData("promotionId", promotion.getId());
        event.addCustomData("amountPurchased", promotion.getAmountPurchased());
        spilSdk.trackEvent(event, null);
    }
}
