package com.ixdanix.spilsdk;

import com.ixdanix.spilsdk.ads.AdCallbacks;
import com.ixdanix.spilsdk.ads.OnAdsListener;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CallbacksTest {

    @Before
    public void clearMessages() {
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

    @Test
    public void adFinishedWithListenerGoesOnlyToListener() throws Exception {
        final List<String> heard = new ArrayList<String>();
        new AdCallbacks(new OnAdsListener() {
            public void AdAvailable(String type) {}
            public void AdNotAvailable(String type) {}
            public void AdStart() {}
            public void AdFinished(String response) {
                heard.add(response);
            }
        }).AdFinished("DFP", "interstitial", "close");

        assertEquals(1, heard.size());
        JSONObject response = new JSONObject(heard.get(0));
        assertEquals("DFP", response.getString("network"));
        assertEquals("interstitial", response.getString("type"));
        assertEquals("close", response.getString("reason"));
        assertEquals(0, UnityPlayer.messages.size());
    }
}
