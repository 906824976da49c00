package com.ixdanix.spilsdk.models.gamedata.shop;

import java.util.ArrayList;

/**
 * A shop entry: the bundle it sells, its label and place in the tab.
 */
public class Entry {
    /**
     * A Bundle id, the key of the game data's bundle map.
     */
    private int bundleId;
    private String label;
    private int position;
    private ArrayList<ImageEntry> imageEntries = new ArrayList<>();

    public int getBundleId() {
        return bundleId;
    }

    public String getLabel() {
        return label;
    }

    public int getPosition() {
        return position;
    }

    public ArrayList<ImageEntry> getImageEntries() {
        return imageEntries;
    }
}
