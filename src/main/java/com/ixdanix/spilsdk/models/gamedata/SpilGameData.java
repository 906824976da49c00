/*
 * Holds the game data lists and three maps by id over the currencies, items and bundles. The maps
 * are filled from the lists only when Build is called. The getters hand out the live lists and
 * maps, not copies, so changes made through them alter this object.
 */
package com.ixdanix.spilsdk.models.gamedata;

import com.ixdanix.spilsdk.models.gamedata.bundles.Bundle;
import com.ixdanix.spilsdk.models.gamedata.currencies.Currency;
import com.ixdanix.spilsdk.models.gamedata.items.Item;
import com.ixdanix.spilsdk.models.gamedata.shop.Tab;
import com.ixdanix.spilsdk.models.mission.ContainerConfiguration;
import com.ixdanix.spilsdk.models.mission.MissionConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The game data: currencies, items, bundles, the shop, and the mission containers and missions.
 * The maps by id are made by Build and share their objects with the lists.
 */
public class SpilGameData {
    private ArrayList<Currency> currencies = new ArrayList<>();
    private ArrayList<Item> items = new ArrayList<>();
    private ArrayList<Bundle> bundles = new ArrayList<>();
    private ArrayList<Tab> shop = new ArrayList<>();
    private ArrayList<ContainerConfiguration> containers = new ArrayList<>();
    private ArrayList<MissionConfiguration> missions = new ArrayList<>();

    /**
     * Marked transient, so these maps are not serialized with the lists; once the lists are
     * loaded, Build must run before any lookup by id.
     */
    private transient Map<Integer, Currency> currenciesMap = new HashMap<>();
    private transient Map<Integer, Item> itemsMap = new HashMap<>();
    private transient Map<Integer, Bundle> bundlesMap = new HashMap<>();

    /**
     * Each map is replaced by a new one rather than cleared, so a map fetched before this call
     * keeps its old contents. When two entries share an id, the later one wins: with two items of
     * id 7, itemsMap holds the second.
     */
    public void Build() {
        currenciesMap = new HashMap<>();
        for (Currency currency : currencies) {
            currenciesMap.put(currency.getId(), currency);
        }
        itemsMap = new HashMap<>();
        for (Item item : items) {
            itemsMap.put(item.getId(), item);
        }
        bundlesMap = new HashMap<>();
        for (Bundle bundle : bundles) {
            bundlesMap.put(bundle.getId(), bundle);
        }
    }

    public Map<Integer, Currency> getCurrenciesMap() {
        return currenciesMap;
    }

    public Map<Integer, Item> getItemsMap() {
        return itemsMap;
    }

    public Map<Integer, Bundle> getBundlesMap() {
        return bundlesMap;
    }

    public ArrayList<Tab> getShop() {
        return shop;
    }

    public ArrayList<ContainerConfiguration> getContainers() {
        return containers;
    }

    public ArrayList<MissionConfiguration> getMissions() {
        return missions;
    }
}
