package com.ixdanix.extensions.sdk;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.ads.admob.AdMobManager;
import com.ixdanix.spilsdk.ads.dfp.DFPManager;
import com.ixdanix.stubs.GameServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import static com.ixdanix.spilsdk.SpilSdkTest.await;

/**
 * Plays the AIR runtime for the bridge's tests: the extension's context on an activity, attached
 * and initialised as a game starts it, with the game server stand-in.
 */
public abstract class AirBridgeTestBase {
    protected GameServer server;
    protected Activity activity;
    protected FREContext context;

    @Before
    public void startBridge() throws Exception {
        server = new GameServer("stubs/data/game-server.json");
        // Cleared after each test so no address outlives its server.
        System.setProperty("spilsdk.server", server.getAddress());
        // Each test starts from a fresh SDK context, as a new game would.
        SpilSdk.resetContext();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The ad managers live as long as the process; each test is a new game.
        AdMobManager.getInstance().resetAdMobManager(activity);
        DFPManager.getInstance().resetDFPManager();
        FREContext.hostActivity = activity;
        context = new SpilExtension().createContext("");
        // Attach comes before init, the order a game uses.
        call("ffiAttachBridge");
        call("ffiInit", false);
        // Waits for init's GAME_VERSION_STATUS, then clears, so tests see only the events of their
        // own calls.
        event("GAME_VERSION_STATUS");
        context.statusEvents.clear();
    }

    @After
    public void stopBridge() {
        context.dispose();
        server.stop();
        System.clearProperty("spilsdk.server");
    }

    /** Calls a function by name as ActionScript does and gives back the Java value returned. */
    protected Object call(String function, Object... args) throws Exception {
        FREObject[] objects = new FREObject[args.length];
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            // Integer, Double, Boolean, and otherwise String; null takes the String branch.
            objects[i] = arg instanceof Integer ? FREObject.newObject((Integer) arg)
                    : arg instanceof Double ? FREObject.newObject((Double) arg)
                    : arg instanceof Boolean ? FREObject.newObject((Boolean) arg) : FREObject.newObject((String) arg);
        }
        FREObject result = context.getFunctions().get(function).call(context, objects);
        return result == null ? null : result.getValue();
    }

    /** Waits for the first status event with this code and gives back its level. */
    protected String event(final String code) throws Exception {
        await(() -> level(code) != null);
        return level(code);
    }

    private String level(String code) {
        // Locked because await polls the list while other threads may be adding events.
        synchronized (context.statusEvents) {
            for (String[] event : context.statusEvents) {
                // The first match wins; a code that arrives twice gives its first level.
                if (event[0].equals(code)) {
                    return event[1];
                }
            }
        }
        return null;
    }
}
