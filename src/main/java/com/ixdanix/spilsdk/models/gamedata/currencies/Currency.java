/*
 * Holds one currency's game data values. Each field is a primitive or a String, so copyValues
 * gives a copy that shares nothing changeable with its source. Only the limit can be changed
 * afterwards.
 */
package com.ixdanix.spilsdk.models.gamedata.currencies;

/**
 * A currency of the game data.
 */
public class Currency {
    private int id;
    private String name;
    private int type;
    private int initialValue;
    private String displayName;
    private String displayDescription;
    private String imageUrl;
    private int limit;

    /**
     * Copies every game data value of the given currency into this one.
     */
    protected void copyValues(Currency currency) {
        id = currency.id;
        name = currency.name;
        type = currency.type;
        initialValue = currency.initialValue;
        displayName = currency.displayName;
        displayDescription = currency.displayDescription;
        imageUrl = currency.imageUrl;
        limit = currency.limit;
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

    /**
     * Changes only this object; a copy made earlier by copyValues keeps its own limit.
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }
}
