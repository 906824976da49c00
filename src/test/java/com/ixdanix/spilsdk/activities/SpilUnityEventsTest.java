/*
 * Checks that a server time request made from the Unity side comes back as a
 * ServerTimeRequestSuccess message, with a time no earlier than a clock reading taken just before
 * the call.
 */
package com.ixdanix.spilsdk.activities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SpilUnityEventsTest extends UnityBridgeTestBase {

    @Test
    public void serverTimeArrivesAsUnityMessage() throws Exception {
        long before = System.currentTimeMillis();
        unity.requestServerTime();
        long time = Long.parseLong(new org.json.JSONObject(message("ServerTimeRequestSuccess")).getString("serverTime"));
        assertEquals(true, time >= before);
    }
}
