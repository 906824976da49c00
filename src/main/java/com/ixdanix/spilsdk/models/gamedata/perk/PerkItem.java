package com.ixdanix.spilsdk.models.gamedata.perk;

import java.util.ArrayList;

/**
 * A perk the game attaches to a bundle purchase or a gacha opening: price reductions, extra
 * amounts of what is given, and other gacha weights.
 */
public class PerkItem implements Cloneable {
    public String name;
    public ArrayList<PerkPriceReduction> priceReductions = new ArrayList<>();
    public ArrayList<PerkAddition> additions = new ArrayList<>();
    public ArrayList<PerkGachaWeight> gachaWeights = new ArrayList<>();

    @Override
    public PerkItem clone() {
        try {
            return (PerkItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
