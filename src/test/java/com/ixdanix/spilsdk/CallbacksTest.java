/*
 * Checks that an ad-finished event with no listener set reaches Unity as exactly one message to
 * the SpilSDK object, method AdFinished, whose third field is JSON holding network, type and
 * reason.
 */
package com.ixdanix.spilsdk;

import com.ixdanix.spilsdk.ads.AdCallbacks;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CallbacksTest {

    @Before
    public void clearMessages() {
        // The message list is static and kept between tests, so it is emptied first; otherwise the
        // size check of 1 would count earlier messages.
        UnityPlayer.messages.clear();
    }

    @Test
    public void adFinishedWithoutListenerGoesToUnity() throws Exception {
        new AdCallbacks().AdFinished("AdMob", "rewardVideo", "dismiss");

        assertEquals(1, UnityPlayer.messages.size());
        String[] message = UnityPlayer.messages.get(0);
        assertEquals("SpilSDK", message[0]);
        assertEquals("AdFinished", message[1]);
        JSONObject response = new JSONObject(message[2]);
        assertEquals("AdMob", response.getString("network"));
        assertEquals("rewardVideo", response.getString("type"));
        assertEquals("dismiss", response.getString("reason"));
    }
}
