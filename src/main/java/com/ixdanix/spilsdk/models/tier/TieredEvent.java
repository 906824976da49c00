package com.ixdanix.spilsdk.models.tier;

import java.util.ArrayList;

/**
 * A tiered event: until its end date (milliseconds since the epoch) the player climbs its tiers by
 * gaining, or for type "spend" by spending, the entity each tier names.
 */
public class TieredEvent {
    private int id;
    private String name;
    /**
     * "spend" counts spending; any other value counts gains.
     */
    private String type;
    private long startDate;
    private long endDate;
    private ArrayList<TieredEventTier> tiers = new ArrayList<>();

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public long getStartDate() {
        return startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public ArrayList<TieredEventTier> getTiers() {
        return tiers;
    }
}
