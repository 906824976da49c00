/*
 * Holds one item's game data, including a gacha's weighted content. copyValues gives the copy its
 * own content list and cloned entries, but the copy shares properties and duplicateReward with its
 * source. The getters return the live objects, so a weight set on an entry from getContent changes
 * this item's draw.
 */
package com.ixdanix.spilsdk.models.gamedata.items;

import com.google.gson.JsonObject;
import com.ixdanix.spilsdk.models.gamedata.gacha.GachaContent;

import java.util.ArrayList;

/**
 * An item of the game data. A gacha is an item whose content is drawn from when it is opened.
 */
public class Item {
    private int id;
    private String name;
    private int type;
    private int initialValue;
    private String reportingName;
    private String displayName;
    private String displayDescription;
    private String imageUrl;
    private int limit;
    private boolean isGacha;
    private boolean isUnique;
    private ArrayList<GachaContent> content = new ArrayList<>();
    private JsonObject properties;
    /**
     * Starts as true, so duplicates are allowed unless the loaded data sets this to false.
     */
    private boolean allowDuplicates = true;
    private boolean shouldReroll;
    private GachaContent duplicateReward;

    /**
     * Copies every game data value of the given item into this one.
     */
    protected void copyValues(Item item) {
        id = item.id;
        name = item.name;
        type = item.type;
        initialValue = item.initialValue;
        reportingName = item.reportingName;
        displayName = item.displayName;
        displayDescription = item.displayDescription;
        imageUrl = item.imageUrl;
        limit = item.limit;
        isGacha = item.isGacha;
        isUnique = item.isUnique;
        // Each copy gets its own content entries, so perk weights change only the gacha opened.
        content = new ArrayList<>();
        for (GachaContent entry : item.content) {
            content.add(entry.clone());
        }
        // The same JsonObject as in the source, not a copy, so a change made through either item
        // shows in both.
        properties = item.properties;
        allowDuplicates = item.allowDuplicates;
        shouldReroll = item.shouldReroll;
        // Unlike the content entries, this entry is not cloned, so setWeight on the copy's
        // duplicateReward also changes the source item's entry.
        duplicateReward = item.duplicateReward;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getInitialValue() {
        return initialValue;
    }

    public String getReportingName() {
        return reportingName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDisplayDescription() {
        return displayDescription;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public boolean isGacha() {
        return isGacha;
    }

    public boolean isUnique() {
        return isUnique;
    }

    /**
     * Returns the list itself: adding, removing or reweighting entries changes what this item
     * holds.
     */
    public ArrayList<GachaContent> getContent() {
        return content;
    }

    public JsonObject getProperties() {
        return properties;
    }

    public boolean doesAllowDuplicates() {
        return allowDuplicates;
    }

    public boolean shouldReroll() {
        return shouldReroll;
    }

    public GachaContent getDuplicateReward() {
        return duplicateReward;
    }
}
