package com.ixdanix.spilsdk.models.gamedata.gacha;

/**
 * One possible prize of a gacha: an ITEM, CURRENCY, GACHA, BUNDLE or NONE, drawn by weight.
 */
public class GachaContent implements Cloneable {
    private int id;
    private String type;
    private int amount;
    private int weight;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    @Override
    public GachaContent clone() {
        try {
            return (GachaContent) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since the class implements Cloneable.
            throw new AssertionError(e);
        }
    }
}
