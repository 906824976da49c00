/*
 * Robolectric tests of the Google game services extension as ActionScript drives it. Before each
 * test the host activity is set on FREContext, a context is created and ffiInitGPG is called;
 * after each test the context is disposed. call wraps Strings, Booleans and Integers as
 * FREObjects, runs the named function and idles the main looper so posted results land. state does
 * the same for activity lifecycle changes. Outcomes are read from the last status event the
 * context recorded, as "code level" text.
 */
package com.ixdanix.extensions.ggs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.google.android.gms.games.GamesClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpilGGSExtensionTest {
    /**
     * The local player's JSON fields as they appear inside sign-in and score events; expected
     * strings splice them in.
     */
    private static final String PLAYER = "\"playerId\":\"g07319458216\",\"displayName\":\"Local Player\"";
    private Activity activity;
    private FREContext context;

    @Before
    public void initAndStart() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FREContext.hostActivity = activity;
        context = new SpilGGSExtension().createContext("");
        // The arguments are passed as an Integer and a Boolean. No sign-in happens until the
        // activity reaches STARTED, as the signed-out test relies on.
        call("ffiInitGPG", 2, false);
    }

    @After
    public void dispose() {
        context.dispose();
    }

    /**
     * Each argument must be a String, Boolean or Integer, because anything else fails the Integer
     * cast. A null result gives null; otherwise the result's Java value is returned.
     */
    private Object call(String function, Object... args) throws Exception {
        FREObject[] objects = new FREObject[args.length];
        for (int i = 0; i < args.length; i++) {
            objects[i] = args[i] instanceof String ? FREObject.newObject((String) args[i])
                    : args[i] instanceof Boolean ? FREObject.newObject((Boolean) args[i]) : FREObject.newObject((Integer) args[i]);
        }
        FREObject result = context.getFunctions().get(function).call(context, objects);
        // Idling runs whatever the function posted to the main thread before the caller checks
        // events.
        shadowOf(Looper.getMainLooper()).idle();
        return result == null ? null : result.getValue();
    }

    /**
     * Moves the AIR activity wrapper to a lifecycle state, then idles so the extension's reaction
     * has run.
     */
    private void state(AndroidActivityWrapper.ActivityState state) {
        AndroidActivityWrapper.GetAndroidActivityWrapper().changeState(state);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Throws if no event has been recorded yet. Each event is a pair of code and level.
     */
    private String lastEvent() {
        String[] event = context.statusEvents.get(context.statusEvents.size() - 1);
        return event[0] + " " + event[1];
    }

    @Test
    public void startSignsInAndSignOutLastsUntilSignIn() throws Exception {
        state(AndroidActivityWrapper.ActivityState.STARTED);
        assertEquals("SIGN_IN_SUCCESSFUL {" + PLAYER + "}", lastEvent());
        assertEquals(true, call("ffiIsSignedIn"));
        call("ffiSignOut");
        assertEquals("SIGN_OUT_SUCCESSFUL {}", lastEvent());
        // After an explicit sign-out, a stop and restart do not sign the player back in; only
        // ffiSignIn does.
        state(AndroidActivityWrapper.ActivityState.STOPPED);
        state(AndroidActivityWrapper.ActivityState.STARTED);
        assertEquals(false, call("ffiIsSignedIn"));
        call("ffiSignIn");
        assertEquals("SIGN_IN_SUCCESSFUL {" + PLAYER + "}", lastEvent());
        assertEquals(true, call("ffiIsSignedIn"));
    }

    @Test
    public void hostCallbacksBeforeInitAreIgnored() {
        // A second context that never got ffiInitGPG receives the start, activity-result and
        // configuration callbacks; it must ignore them without throwing, while the initialised
        // context still signs in.
        SpilGGSExtensionContext early = (SpilGGSExtensionContext) new SpilGGSExtension().createContext("");
        try {
            state(AndroidActivityWrapper.ActivityState.STARTED);
            early.onActivityResult(1, Activity.RESULT_OK, null);
            early.onConfigurationChanged(activity.getResources().getConfiguration());
        } finally {
            // Disposed in finally so the extra context is released even if a callback throws.
            early.dispose();
        }
        assertEquals("SIGN_IN_SUCCESSFUL {" + PLAYER + "}", lastEvent());
    }

    @Test
    public void signInFailsOnADeviceWithoutAnAccount() throws Exception {
        // The device account is a static on GamesClient. It is cleared only for this call and
        // restored in finally, so other tests keep their player.
        GamesClient.Player account = GamesClient.deviceAccount;
        GamesClient.deviceAccount = null;
        try {
            call("ffiSignIn");
        } finally {
            GamesClient.deviceAccount = account;
        }
        assertEquals("SIGN_IN_FAILED {\"statusCode\":4}", lastEvent());
        assertEquals(false, call("ffiIsSignedIn"));
    }

    @Test
    public void achievementsLoadAsSet() throws Exception {
        state(AndroidActivityWrapper.ActivityState.STARTED);
        call("ffiUnlockAchievement", "win");
        call("ffiIncrementAchievement", "collect", 3);
        call("ffiIncrementAchievement", "collect", 2);
        call("ffiSetAchievementSteps", "run", 40);
        call("ffiRevealAchievement", "secret");
        call("ffiLoadAchievements", true);
        // Unlocking makes win UNLOCKED. Increments of 3 and 2 give collect 5 steps, and setting
        // steps gives run 40; both stay HIDDEN. Revealing makes secret REVEALED. The list follows
        // the order in which each achievement was first used.
        assertEquals("ACHIEVEMENTS_LOADED {\"achievements\":["
                + "{\"achievementId\":\"win\",\"state\":\"UNLOCKED\",\"currentSteps\":0},"
                + "{\"achievementId\":\"collect\",\"state\":\"HIDDEN\",\"currentSteps\":5},"
                + "{\"achievementId\":\"run\",\"state\":\"HIDDEN\",\"currentSteps\":40},"
                + "{\"achievementId\":\"secret\",\"state\":\"REVEALED\",\"currentSteps\":0}]}", lastEvent());
        call("ffiShowAchievements");
        // Showing achievements starts an activity whose screen extra is "achievements".
        assertEquals("achievements", shadowOf(activity).getNextStartedActivity().getStringExtra("screen"));
    }

    @Test
    public void leaderboardsKeepTheBestSubmittedScore() throws Exception {
        state(AndroidActivityWrapper.ActivityState.STARTED);
        call("ffiSubmitScore", "easy", 1200);
        call("ffiSubmitScore", "easy", 3400);
        call("ffiSubmitScore", "easy", 2100);
        // Each submit reports the score just sent and the best so far: after 1200, 3400 and 2100,
        // the best stays 3400.
        assertEquals("SCORE_SUBMITTED {\"leaderboardId\":\"easy\",\"score\":2100,\"bestScore\":3400}", lastEvent());
        call("ffiSubmitScore", "hard", 560);
        String easy = "{\"rank\":1,\"score\":3400," + PLAYER + "}";
        String hard = "{\"rank\":1,\"score\":560," + PLAYER + "}";
        // Only the local player has scores, so each load returns a single rank-1 entry holding the
        // best score.
        call("ffiLoadTopScores", "easy", 0, 2, 0, false, 10);
        assertEquals("TOP_SCORES_LOADED {\"leaderboardId\":\"easy\",\"scores\":[" + easy + "]}", lastEvent());
        call("ffiLoadPlayerCenteredScores", "hard", 0, 2, 0, false, 10);
        assertEquals("PLAYER_CENTERED_SCORES_LOADED {\"leaderboardId\":\"hard\",\"scores\":[" + hard + "]}", lastEvent());
        call("ffiLoadLeaderboardMetadata", "hard", 0, false);
        // A board's metadata is its id followed by its best entry's fields. substring(1) drops the
        // entry's opening brace so the two JSON objects merge into one.
        assertEquals("LEADERBOARD_METADATA_LOADED {\"leaderboards\":[{\"leaderboardId\":\"hard\"," + hard.substring(1) + "]}", lastEvent());
        // An empty id loads every board, easy then hard.
        call("ffiLoadLeaderboardMetadata", "", 0, false);
        assertEquals("LEADERBOARD_METADATA_LOADED {\"leaderboards\":[{\"leaderboardId\":\"easy\"," + easy.substring(1)
                + ",{\"leaderboardId\":\"hard\"," + hard.substring(1) + "]}", lastEvent());
        call("ffiShowLeaderboard", "easy");
        Intent screen = shadowOf(activity).getNextStartedActivity();
        assertEquals("leaderboard easy", screen.getStringExtra("screen") + " " + screen.getStringExtra("leaderboardId"));
    }

    @Test
    public void authTokenIsLoadedForThePlayer() throws Exception {
        state(AndroidActivityWrapper.ActivityState.STARTED);
        call("ffiLoadGamesAuthToken");
        // The token returned for the signed-in player embeds that player's id.
        assertEquals("AUTH_TOKEN_LOADED {\"playerId\":\"g07319458216\",\"token\":\"local-g07319458216-1\"}", lastEvent());
    }

    @Test
    public void callsWhileSignedOutReportAnError() throws Exception {
        // Without STARTED the player never signs in, so getCurrentPlayerId returns null and raises
        // an error event naming the call.
        assertNull(call("ffiGetCurrentPlayerId"));
        assertEquals("GGS_ERROR {\"call\":\"getCurrentPlayerId\",\"message\":\"not signed in\"}", lastEvent());
        call("ffiUnlockAchievement", "win");
        call("ffiLoadAchievements", true);
        call("ffiSubmitScore", "easy", 10);
        call("ffiLoadTopScores", "easy", 0, 2, 0, false, 10);
        call("ffiShowAllLeaderboards");
        call("ffiLoadGamesAuthToken");
        // Seven calls give seven events, all GGS_ERROR: while signed out, every call reports an
        // error instead of acting, and no screen is started.
        assertEquals(7, context.statusEvents.size());
        for (String[] event : context.statusEvents) {
            assertEquals("GGS_ERROR", event[0]);
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
