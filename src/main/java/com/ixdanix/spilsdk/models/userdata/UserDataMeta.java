package com.ixdanix.spilsdk.models.userdata;

/**
 * When the user data last changed, by the device's clock (clientTime) and as last set for the
 * server (serverTime), in milliseconds since the epoch.
 */
public class UserDataMeta {
    /**
     * Both stay 0 until set.
     */
    public long serverTime;
    public long clientTime;
}
