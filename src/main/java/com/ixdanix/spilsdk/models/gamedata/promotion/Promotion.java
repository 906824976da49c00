package com.ixdanix.spilsdk.models.gamedata.promotion;

import java.util.ArrayList;

/**
 * A promotion on a bundle: other prices and extra entities, between its start and end dates
 * (milliseconds since the epoch) and up to its maximum number of purchases (0: no maximum).
 */
public class Promotion {
    private int id;
    private int bundleId;
    private long startDate;
    private long endDate;
    private int amountPurchased;
    private int maxPurchase;
    private ArrayList<PriceOverride> priceOverride = new ArrayList<>();
    private ArrayList<ExtraEntity> extraEntities = new ArrayList<>();

    public boolean isValid() {
        long now = System.currentTimeMillis();
        return now >= startDate && now < endDate && (maxPurchase <= 0 || amountPurchased < maxPurchase);
    }

    public int getId() {
        return id;
    }

    public int getBundleId() {
        return bundleId;
    }

    public int getAmountPurchased() {
        return amountPurchased;
    }

    public void setAmountPurchased(int amountPurchased) {
        this.amountPurchased = amountPurchased;
    }

    public ArrayList<PriceOverride> getPriceOverride() {
        return priceOverride;
    }

    public ArrayList<ExtraEntity> getExtraEntities() {
        return extraEntities;
    }
}
