package com.ixdanix.spilsdk.models.tier;

import com.ixdanix.spilsdk.models.reward.Reward;

import java.util.ArrayList;

/**
 * One tier: reached with entityAmount of the entity (an ITEM, GACHA or CURRENCY), it gives its
 * rewards.
 */
public class TieredEventTier {
    private int id;
    private String name;
    private int entityId;
    private String entityType;
    /**
     * The amount of the entity that must be reached for this tier.
     */
    private int entityAmount;
    /**
     * Given once the tier is reached; empty, not null, when the tier gives nothing.
     */
    private ArrayList<Reward> rewards = new ArrayList<>();

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getEntityId() {
        return entityId;
    }

    public String getEntityType() {
        return entityType;
    }

    public int getEntityAmount() {
        return entityAmount;
    }

    public ArrayList<Reward> getRewards() {
        return rewards;
    }
}
