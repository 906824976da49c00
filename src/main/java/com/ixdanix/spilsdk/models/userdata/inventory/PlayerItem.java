package com.ixdanix.spilsdk.models.userdata.inventory;

import com.ixdanix.spilsdk.models.gamedata.items.Item;

/**
 * An item in the player's inventory: the game data values, the amount, the change not yet known
 * to the server (delta) and what the limit held back (overflow).
 */
public class PlayerItem extends Item implements Cloneable {
    private int amount;
    private int delta;
    private int value;
    private int overflow;

    public PlayerItem() {
    }

    /**
     * Takes the game data values from item; amount, delta, value and overflow stay 0.
     */
    public PlayerItem(Item item) {
        copyValues(item);
    }

    public void populateValues(Item item) {
        copyValues(item);
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getDelta() {
        return delta;
    }

    public void setDelta(int delta) {
        this.delta = delta;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getOverflow() {
        return overflow;
    }

    public void setOverflow(int overflow) {
        this.overflow = overflow;
    }

    /**
     * Shallow copy: super.clone copies every field, and the AssertionError cannot happen because
     * the class implements Cloneable.
     */
    @Override
    public PlayerItem clone() {
        try {
            return (PlayerItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
