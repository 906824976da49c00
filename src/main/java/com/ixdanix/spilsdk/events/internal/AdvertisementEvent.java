/*
 * An Event that stays unnamed until setRequestRewardVideo names it as the reward video request.
 */
package com.ixdanix.spilsdk.events.internal;

import android.content.Context;

import com.ixdanix.spilsdk.events.Event;

public class AdvertisementEvent extends Event {

    public AdvertisementEvent(Context context) {
        super(context);
    }

    public void setRequestRewardVideo() {
        setName("requestRewardVideo");
    }
}
