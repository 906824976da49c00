package com.ixdanix.spilsdk.models.tier;

import java.util.HashMap;
import java.util.Map;

/**
 * The tiered events known and the player's progress in each, both by tiered event id.
 */
public class TieredEventsOverview {
    /**
     * Both maps are handed out as they are, so callers fill and read them in place.
     */
    private final Map<Integer, TieredEvent> tieredEvents = new HashMap<>();
    private final Map<Integer, TieredEventProgress> progress = new HashMap<>();

    public Map<Integer, TieredEvent> getTieredEvents() {
        return tieredEvents;
    }

    public Map<Integer, TieredEventProgress> getProgress() {
        return progress;
    }
}
