/*
 * An Event that stays unnamed until setIAPPurchasedEvent names it as an in-app purchase.
 */
package com.ixdanix.spilsdk.events.internal;

import android.content.Context;

import com.ixdanix.spilsdk.events.Event;

public class IAPEvent extends Event {

    public IAPEvent(Context context) {
        super(context);
    }

    public void setIAPPurchasedEvent() {
        setName("iapPurchased");
    }
}
