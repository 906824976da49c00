package com.ixdanix.spilsdk.models.gamedata.promotion;

import java.util.ArrayList;

/**
 * A promotion on a bundle or a package: other prices and extra entities, between its start and end
 * dates (milliseconds since the epoch) and up to its maximum number of purchases (0: no maximum).
 * Its page is at url.
 */
public class Promotion {
    private int id;
    /**
     * The promotion is for either a bundle, by bundleId, or a package, by packageId.
     */
    private int bundleId;
    private String packageId;
    private String url;
    private long startDate;
    private long endDate;
    private int amountPurchased;
    private int maxPurchase;
    private ArrayList<PriceOverride> priceOverride = new ArrayList<>();
    private ArrayList<ExtraEntity> extraEntities = new ArrayList<>();

    /**
     * Uses the device clock. The start is inclusive and the end exclusive, and a maxPurchase of 0
     * or less means no cap; e.g. maxPurchase 3 with amountPurchased 3 is invalid.
     */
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

    public String getPackageId() {
        return packageId;
    }

    public String getUrl() {
        return url;
    }

    public int getMaxPurchase() {
        return maxPurchase;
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
