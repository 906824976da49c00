/*
 * An Event whose name is picked by one of four tier setters; each replaces any earlier name, so
 * only the last one called ends up in toJSON.
 */
package com.ixdanix.spilsdk.events.internal;

import android.content.Context;

import com.ixdanix.spilsdk.events.Event;

public class TierEvent extends Event {

    public TierEvent(Context context) {
        super(context);
    }

    public void setRequestTieredEvent() {
        setName("requestTieredEvent");
    }

    public void setShowTierProgress() {
        setName("showTierProgress");
    }

    public void setUpdateTierProgress() {
        setName("updateTierProgress");
    }

    public void setClaimTierReward() {
        setName("claimTierReward");
    }
}
