package com.ixdanix.spilsdk.models.reward;

/**
 * A reward given by the server: an amount of a CURRENCY, ITEM or GACHA.
 */
public class Reward {
    public String type;
    /**
     * Refers to a currency, an item or a gacha, as type says.
     */
    public int id;
    public int amount;

    public String getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public int getAmount() {
        return amount;
    }
}
