/*
 * Drives SpilSdk's account and user-data features directly and checks what its listeners hear.
 * Each test points the SDK at a GameServer stub through the spilsdk.server property, resets the
 * SDK context and gets an instance for a fresh activity. The social, user-data and initialization
 * listeners are proxies that write each call into heard as text, such as "OnLoginFailed
 * [LoginFailed]". Tests then call the SDK and use await for entries that depend on a server
 * answer. They press dialog buttons as the player would, and change or stop the server to draw out
 * error paths.
 */
package com.ixdanix.spilsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.ixdanix.spilsdk.events.response.ResponseEvent;
import com.ixdanix.spilsdk.initialization.InitializationDataCallbacks;
import com.ixdanix.spilsdk.initialization.OnIntializationData;
import com.ixdanix.spilsdk.social.OnSocialListener;
import com.ixdanix.spilsdk.social.SocialCallbacks;
import com.ixdanix.spilsdk.userdata.OnUserDataListener;
import com.ixdanix.spilsdk.userdata.UserDataCallbacks;
import com.ixdanix.spilsdk.userdata.UserDataManager;
import com.ixdanix.spilsdk.web.WebViewActivity;
import com.ixdanix.stubs.GameServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.ixdanix.spilsdk.SpilSdkTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * Started per test and stopped in tearDown. answer replaces its reply to one request name, and
     * getReceived lists what the SDK sent, with the body at index 1.
     */
    private GameServer server;
    private Activity activity;
    private SpilSdk sdk;
    /**
     * Shared by every recording proxy. Some tests clear it, so that later awaits match only
     * entries from later calls.
     */
    private final List<String> heard = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        server = new GameServer("stubs/data/game-server.json");
        // Set before the instance is made, so the SDK talks to this test's server.
        System.setProperty("spilsdk.server", server.getAddress());
        // Reset before getInstance, so the instance fetched next is tied to this test's activity.
        SpilSdk.resetContext();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = SpilSdk.getInstance(activity);
        sdk.setSocialCallbacks(new SocialCallbacks(record(OnSocialListener.class)));
        sdk.setUserDataCallbacks(new UserDataCallbacks(record(OnUserDataListener.class)));
        sdk.setInitializationDataCallbacks(new InitializationDataCallbacks(record(OnIntializationData.class)));
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so the address does not carry over into other test classes.
        System.clearProperty("spilsdk.server");
    }

    /** A listener that notes each call as "Method [args]". */
    private <T> T record(Class<T> type) {
        // Every interface method lands here and gets null back, so this only suits listener
        // methods that return void or an object.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Calls without arguments are noted by name alone, e.g. "OnRequestLogin"; other calls
            // add Arrays.toString of the arguments, e.g. "OnLoginFailed [LoginFailed]".
            heard.add(method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
            return null;
        }));
    }

    /**
     * A prefix match, for entries whose arguments are long or vary, such as merge conflicts.
     */
    private boolean heardStart(String start) {
        return heard.stream().anyMatch(text -> text.startsWith(start));
    }

    /** The player presses the button of the newest dialog. */
    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Runs what the click posted to the main looper, so the caller can assert at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int coins() {
        // Reads the balance of currency 1 from the user data manager.
        return UserDataManager.getInstance(activity).getPlayerDataManager().getPlayerCurrency(1).getCurrentBalance();
    }

    @Test
    public void loginLogoutGuestAndTheUnauthorizedDialog() throws Exception {
        sdk.userLogin("fb-7", "facebook", "token", null);
        // The four arguments read: resetData false, provider, id, isGuest false.
        await(() -> heard.contains("OnLoginSuccessful [false, facebook, fb-7, false]"));
        assertTrue(sdk.isLoggedIn());
        assertEquals("facebook", sdk.getUserProvider());
        assertEquals("fb-7", sdk.getUserId());

        // An empty token makes the login fail with LoginFailed.
        sdk.userLogin("g-1", "google", "", null);
        await(() -> heard.contains("OnLoginFailed [LoginFailed]"));

        sdk.showUnauthorizedDialog("Session ended", "Log in again?", "Log in", "Guest");
        // "Log in" makes the listener hear OnRequestLogin, with no arguments.
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(heard.contains("OnRequestLogin"));
        sdk.showUnauthorizedDialog("Session ended", "Log in again?", "Log in", "Guest");
        // "Guest" logs in as a guest: provider and id are null, isGuest is true, and the facebook
        // login is gone.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(heard.contains("OnLoginSuccessful [false, null, null, true]"));
        assertFalse(sdk.isLoggedIn());
        assertNull(sdk.getUserProvider());
    }

    @Test
    public void idsStayAndTheServerChangesTheUid() throws Exception {
        // Both ids are kept, to check that they outlive a reset.
        String uid = sdk.getSpilUID();
        String deviceId = sdk.getDeviceId();
        sdk.setUserId("facebook", "u-1");
        SpilSdk.resetContext();
        // A new instance on a new activity still knows the uid, the device id and the user id set
        // above.
        sdk = SpilSdk.getInstance(Robolectric.buildActivity(Activity.class).setup().get());
        sdk.setInitializationDataCallbacks(new InitializationDataCallbacks(record(OnIntializationData.class)));
        assertEquals(uid, sdk.getSpilUID());
        assertEquals(deviceId, sdk.getDeviceId());
        assertEquals("u-1", sdk.getUserId());

        sdk.processResponseEvent(ResponseEvent.Build("{\"name\":\"userIdChangeRequest\",\"data\":{\"newUid\":\"uid-2\"}}"), null);
        // This is the only entry: the server's request is passed to the game with the new uid.
        assertEquals("[UserIdChangeRequest [uid-2]]", heard.toString());
        // The uid stays until the game confirms; confirmUserIdChange then swaps it in and reports
        // completion.
        assertEquals(uid, sdk.getSpilUID());
        sdk.confirmUserIdChange();
        assertEquals("uid-2", sdk.getSpilUID());
        assertTrue(heard.contains("UserIdChangeCompleted"));
    }

    @Test
    public void syncTakesNewerServerDataAndMergesConflicts() throws Exception {
        // onCreate syncs with the server, and the update from that sync has a reason that starts
        // with "Server Update".
        sdk.onCreate();
        await(() -> heardStart("PlayerDataUpdated [Server Update"));
        sdk.addCurrencyToWallet(1, 20, "Gift", null, null, null);
        sdk.setPrivateGameState("{\"level\":3}", null);
        // Logging out with true wipes local data: coins go back to 100 and the private state to
        // null.
        sdk.userLogout(true);
        assertTrue(heard.contains("OnLogoutSuccessful"));
        assertEquals(100, coins());
        assertNull(sdk.getPrivateGameState());

        // The server answers back what this device sent, which is newer than the cleared data.
        heard.clear();
        sdk.requestUserData();
        await(() -> heard.contains("UserDataAvailable"));
        // 120 is the 100 after logout plus the 20 gift, taken from the server's newer copy along
        // with the private state.
        assertEquals(120, coins());
        assertEquals("{\"level\":3}", sdk.getPrivateGameState());

        // Both sides changed: the conflict dialog's remote button takes the server's side.
        sdk.addCurrencyToWallet(1, 5, "Gift", null, null, null);
        // The server's copy holds 999 coins and a tablet's device version, while this device has
        // also added 5 coins, so both sides changed.
        server.answer("requestUserData", "{\"data\":{\"playerData\":{\"wallet\":{\"currencies\":[{\"id\":1,\"currentBalance\":999}],\"offset\":1},"
                + "\"deviceVersions\":{\"tablet\":4}},\"gameStates\":{\"public\":\"p\"}}}");
        sdk.requestUserData();
        await(() -> heardStart("UserDataMergeConflict"));
        sdk.showMergeConflictDialog("Conflict", "Which one?", "Mine", "Theirs", "Both");
        // The negative button is "Theirs", so the server's 999 coins and public state "p" replace
        // local data.
        press(AlertDialog.BUTTON_NEGATIVE);
        await(() -> heard.contains("UserDataMergeSuccessful"));
        assertEquals(999, coins());
        assertEquals("p", sdk.getPublicGameState());
        // Picks the last mergeUserData request sent; get fails if none was sent.
        String merge = server.getReceived().stream().filter(sent -> sent[1].contains("\"mergeUserData\"")).reduce((a, c) -> c).get()[1];
        JSONObject versions = new JSONObject(merge).getJSONObject("data").getJSONObject("deviceVersions");
        // The merge keeps the tablet's version 4 next to this device's own entry, which reads 3.
        assertEquals(4, versions.getInt("tablet"));
        assertEquals(3, versions.getInt(sdk.getDeviceId()));

        // "Both", the neutral button of the same conflict dialog, leaves the merge to the game,
        // which hears UserDataHandleMerge with mode merge.
        press(AlertDialog.BUTTON_NEUTRAL);
        assertTrue(heard.contains("UserDataHandleMerge [merge]"));
        // Text that is not JSON fails at once, with null data and the mode, so no await is needed.
        sdk.mergeUserData("not json", "merge");
        assertTrue(heard.contains("UserDataMergeFailed [null, merge]"));

        // A merge the server refuses can be tried again from the merge-failed dialog.
        server.answer("mergeUserData", "{\"type\":\"error\"}");
        sdk.mergeUserData("{}", "local");
        // The server's error answer is reported with the data and the mode that were sent.
        await(() -> heard.contains("UserDataMergeFailed [{}, local]"));
        server.answer("mergeUserData", "{}");
        heard.clear();
        sdk.showMergeFailedDialog("Merge failed", "Try again?", "Try again", "{}", "local");
        // The positive button retries with the "{}" and "local" given to the dialog, and the
        // server now accepts.
        press(AlertDialog.BUTTON_POSITIVE);
        await(() -> heard.contains("UserDataMergeSuccessful"));

        server.stop();
        // With the server down, the sync reports UserDataSyncError.
        sdk.requestUserData();
        await(() -> heard.contains("UserDataSyncError"));
    }

    @Test
    public void gameStatesAreKeptSentAndOtherUsersLoaded() throws Exception {
        sdk.setPrivateGameState("{\"coins\":1}", null);
        sdk.setPublicGameState("{\"level\":2}", null);
        // Both updates are heard at once, in call order, whatever the server later does.
        assertEquals("[GameStateUpdated [private], GameStateUpdated [public]]", heard.toString());
        assertEquals("{\"level\":2}", sdk.getPublicGameState());
        // Waits for two requests. Index 1 is the public update, and its data also carries the
        // private state.
        await(() -> server.getReceived().size() == 2);
        JSONObject sent = new JSONObject(server.getReceived().get(1)[1]).getJSONObject("data");
        assertEquals("{\"coins\":1}", sent.getString("private"));
        assertEquals("public", sent.getString("access"));

        sdk.requestOtherUsersGameState("facebook", "[\"friend-1\",\"friend-2\"]");
        await(() -> heardStart("OtherUsersGameStateLoaded"));
        // Entry 2 follows the two updates; friend-1's state arrives as a string that holds its
        // JSON.
        assertTrue(heard.get(2).contains("facebook, {\"friend-1\":\"{\\\"level\\\":12}\""));
        sdk.requestOtherUsersGameState("facebook", "friend-1");
        // A friend list that is not a JSON array fails at once with LoadFailed.
        assertTrue(heard.contains("UserDataError [LoadFailed]"));
    }

    @Test
    public void nativeDialogAndHelpCentre() {
        sdk.showNativeDialog("Hello", "Welcome back", "OK");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Hello", shadowOf(dialog).getTitle().toString());
        assertEquals("Welcome back", shadowOf(dialog).getMessage().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        // OK dismisses the dialog.
        assertFalse(dialog.isShowing());

        sdk.showZendeskWebViewHelpCenter("https://help.example/game", "faq");
        // The help centre opens as a WebViewActivity started through the application, with the URL
        // and the type helpCenter as extras.
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://help.example/game", started.getStringExtra("url"));
        assertEquals("helpCenter", started.getStringExtra("type"));
    }
}
