package com.ixdanix.spilsdk.models.gamedata.promotion;

/**
 * The promotion's price in one currency; id is the currency id.
 */
public class PriceOverride {
    private int id;
    /**
     * The price in the currency id while the promotion runs.
     */
    private int amount;

    public int getId() {
        return id;
    }

    public int getAmount() {
        return amount;
    }
}
