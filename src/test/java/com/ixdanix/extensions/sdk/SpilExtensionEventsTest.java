/*
 * Checks a tracked event's round trip: ffiTrackEvent reaches the game server, the context raises
 * APP_EVENT_RESPONSE naming the event, and the last body the server received carries the given
 * data.
 */
package com.ixdanix.extensions.sdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SpilExtensionEventsTest extends AirBridgeTestBase {

    @Test
    public void trackedEventIsAnsweredWithAppEventResponse() throws Exception {
        call("ffiTrackEvent", "levelStart", "{\"level\":3}");
        assertEquals("levelStart", new JSONObject(event("APP_EVENT_RESPONSE")).getString("name"));
        assertEquals(3, new JSONObject(server.getReceived().get(server.getReceived().size() - 1)[1]).getJSONObject("data").getInt("level"));
    }
}
