package com.ixdanix.spilsdk.models.gamedata.bundles;

import java.util.ArrayList;

/**
 * A bundle of the game data: what it costs and what it gives.
 */
public class Bundle {
    /**
     * The key of this bundle in SpilGameData's bundle map.
     */
    private int id;
    private String name;
    private String imageUrl;
    /**
     * Both lists start empty, not null.
     */
    private ArrayList<BundlePrice> prices = new ArrayList<>();
    private ArrayList<BundleItem> items = new ArrayList<>();

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ArrayList<BundlePrice> getPrices() {
        return prices;
    }

    public ArrayList<BundleItem> getItems() {
        return items;
    }
}
