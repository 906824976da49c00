/*
 * A holder of a shop tab's name, entries and images; its getters return the live lists, which
 * start empty rather than null.
 */
package com.ixdanix.spilsdk.models.gamedata.shop;

import java.util.ArrayList;

/**
 * A tab of the shop, with its entries.
 */
public class Tab {
    private String name;
    private ArrayList<Entry> entries = new ArrayList<>();
    private ArrayList<ImageEntry> imageEntries = new ArrayList<>();

    public String getName() {
        return name;
    }

    public ArrayList<Entry> getEntries() {
        return entries;
    }

    public ArrayList<ImageEntry> getImageEntries() {
        return imageEntries;
    }
}
