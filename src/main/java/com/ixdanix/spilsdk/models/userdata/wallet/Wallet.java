package com.ixdanix.spilsdk.models.userdata.wallet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The player's currencies by id. JSON from the assets or the server lists them under
 * "currencies"; Build moves that list into the map, which is what the SDK works on and stores.
 * offset counts the server's changes; logic is "CLIENT" when the client keeps the balances.
 */
public class Wallet {
    private ArrayList<PlayerCurrency> currencies = new ArrayList<>();
    private Map<Integer, PlayerCurrency> currenciesMap = new HashMap<>();
    private int offset;
    private String logic = "CLIENT";

    /**
     * A later currency with the same id replaces an earlier one; clearing the list makes a second
     * Build change nothing.
     */
    public void Build() {
        for (PlayerCurrency currency : currencies) {
            currenciesMap.put(currency.getId(), currency);
        }
        currencies.clear();
    }

    /**
     * The form given to the game and the server: the currencies as a list, without the map.
     */
    public Wallet BuildForJson() {
        Wallet wallet = new Wallet();
        // A new list of the same currency objects, in HashMap order; the null map is left out of
        // Gson's JSON.
        wallet.currencies = new ArrayList<>(currenciesMap.values());
        wallet.currenciesMap = null;
        wallet.offset = offset;
        wallet.logic = logic;
        return wallet;
    }

    public Map<Integer, PlayerCurrency> getCurrenciesMap() {
        return currenciesMap;
    }

    /**
     * Replaces any currency with the same id.
     */
    public void updateCurrency(PlayerCurrency currency) {
        currenciesMap.put(currency.getId(), currency);
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getLogic() {
        return logic;
    }

    public void setLogic(String logic) {
        this.logic = logic;
    }
}
