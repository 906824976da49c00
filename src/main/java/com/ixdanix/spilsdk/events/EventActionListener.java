package com.ixdanix.spilsdk.events;

import com.ixdanix.spilsdk.events.response.ResponseEvent;

/**
 * Hears the server's answer to one tracked event.
 */
public interface EventActionListener {
    /**
     * Error answers come here too; check ResponseEvent.isError().
     */
    void onResponse(ResponseEvent responseEvent);
}
