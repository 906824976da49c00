package com.ixdanix.spilsdk.activities;

import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.stubs.GameServer;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import static com.ixdanix.spilsdk.SpilSdkTest.await;

/**
 * Plays Unity for the bridge's tests: the activity Unity starts, through its lifecycle, with the
 * game server stand-in; the SDK's answers arrive as Unity messages.
 */
public abstract class UnityBridgeTestBase {
    protected GameServer server;
    protected SpilUnityActivityWithAN unity;

    @Before
    public void startActivity() throws Exception {
        server = new GameServer("stubs/data/game-server.json");
        System.setProperty("spilsdk.server", server.getAddress());
        SpilSdk.resetContext();
        // Messages are static and outlive a test, so they are cleared before the activity starts.
        UnityPlayer.messages.clear();
        unity = Robolectric.buildActivity(SpilUnityActivityWithAN.class).setup().get();
        unity.init(false);
        // Waits for the version status that init sends, then clears it and everything before it,
        // so each test sees only its own messages.
        message("GameVersionStatus");
        UnityPlayer.messages.clear();
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("spilsdk.server");
    }

    /** Waits for the first Unity message to this method and gives back its text. */
    protected String message(final String method) throws Exception {
        await(() -> text(method) != null);
        return text(method);
    }

    private static String text(String method) {
        synchronized (UnityPlayer.messages) {
            // Gives the first match in arrival order, so a later message to the same method is
            // never seen; null until one arrives.
            for (String[] message : UnityPlayer.messages) {
                if (message[0].equals("SpilSDK") && message[1].equals(method)) {
                    return message[2];
                }
            }
        }
        return null;
    }
}
