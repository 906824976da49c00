package com.ixdanix.spilsdk.models.gamedata.bundles;

/**
 * What a bundle gives: an amount of a CURRENCY, ITEM or GACHA.
 */
public class BundleItem {
    /**
     * Refers to a currency, an item or a gacha, as type says.
     */
    private int id;
    private String type;
    private int amount;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }
}
