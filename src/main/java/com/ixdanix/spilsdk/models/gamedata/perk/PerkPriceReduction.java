/*
 * A discount of discountValue in the currency with this id.
 */
package com.ixdanix.spilsdk.models.gamedata.perk;

public class PerkPriceReduction {
    public int currencyId;
    public int discountValue;
}
