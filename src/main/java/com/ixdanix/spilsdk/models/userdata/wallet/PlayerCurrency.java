package com.ixdanix.spilsdk.models.userdata.wallet;

import com.ixdanix.spilsdk.models.gamedata.currencies.Currency;

/**
 * A currency in the player's wallet: the game data values, the balance, the change not yet known
 * to the server (delta) and what the limit held back (overflow).
 */
public class PlayerCurrency extends Currency implements Cloneable {
    /**
     * All three start at 0; populateValues leaves them as they are.
     */
    private int currentBalance;
    private int delta;
    private int overflow;

    public void populateValues(Currency currency) {
        copyValues(currency);
    }

    public int getCurrentBalance() {
        return currentBalance;
    }

    public void setCurrentBalance(int currentBalance) {
        this.currentBalance = currentBalance;
    }

    public int getDelta() {
        return delta;
    }

    public void setDelta(int delta) {
        this.delta = delta;
    }

    public int getOverflow() {
        return overflow;
    }

    public void setOverflow(int overflow) {
        this.overflow = overflow;
    }

    /**
     * Shallow copy of every field, the Currency ones included; the AssertionError cannot happen
     * because the class implements Cloneable.
     */
    @Override
    public PlayerCurrency clone() {
        try {
            return (PlayerCurrency) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
