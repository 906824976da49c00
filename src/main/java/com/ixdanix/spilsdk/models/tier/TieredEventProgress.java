/*
 * A holder of progress values with getters only, so its values come only from how the object is
 * filled. The completed and claimable lists hold tier ids as Integer objects; they start empty and
 * are returned live, so changes made through a getter alter this object.
 */
package com.ixdanix.spilsdk.models.tier;

import java.util.ArrayList;

/**
 * The player's progress in one tiered event, as the server counts it.
 */
public class TieredEventProgress {
    private int tieredEventId;
    private int currentTierId;
    private int previousAmount;
    private int currentAmount;
    private ArrayList<Integer> completedTiers = new ArrayList<>();
    /**
     * Because the elements are Integer objects, remove(int) on this list removes by position,
     * while remove(Integer.valueOf(id)) removes by id.
     */
    private ArrayList<Integer> claimableTiers = new ArrayList<>();
    private boolean completed;

    public int getTieredEventId() {
        return tieredEventId;
    }

    public int getCurrentTierId() {
        return currentTierId;
    }

    public int getPreviousAmount() {
        return previousAmount;
    }

    public int getCurrentAmount() {
        return currentAmount;
    }

    public ArrayList<Integer> getCompletedTiers() {
        return completedTiers;
    }

    public ArrayList<Integer> getClaimableTiers() {
        return claimableTiers;
    }

    public boolean isCompleted() {
        return completed;
    }
}
