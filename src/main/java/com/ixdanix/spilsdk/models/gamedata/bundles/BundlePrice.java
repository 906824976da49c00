/*
 * Holds a bundle's price as an amount, value, in the currency whose id is currencyId; both can be
 * changed after loading.
 */
package com.ixdanix.spilsdk.models.gamedata.bundles;

/**
 * What a bundle costs in one currency.
 */
public class BundlePrice {
    private int currencyId;
    private int value;

    public int getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(int currencyId) {
        this.currencyId = currencyId;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
