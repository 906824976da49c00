/*
 * Robolectric tests of how the real-name SDK manager starts a game from the server's verification
 * answer. Each test writes a JSON answer to a temporary file and points
 * ServiceInterface.getGameRealName at a local RealNameServer that serves it. It then calls
 * RealNameSDKManager.getInstance with a listener that records initSuccess or initError in heard,
 * and waits until the HTTP calls finish and the main looper is idle. The answer's is_auth, age and
 * play window fields, built by data, choose the path: store and start, the verification page, a
 * minor's hint dialog, or an error.
 */
package com.game.realname.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.game.realname.sdk.ui.RealNameWebActivity;
import com.game.realname.sdk.util.OnInitListener;
import com.game.realname.sdk.util.ServiceInterface;
import com.game.realname.sdk.util.Util;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import bz.sdk.okhttp.OkHttpUtils;
import host.SystemExit;
import server.RealNameServer;

import static com.ixdanix.spilsdk.SpilSdkTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RealNameSDKManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final List<String> heard = new ArrayList<String>();
    private Activity activity;

    /**
     * Runs before each test: a live activity, a telephony network country of "cn", and the
     * manager's static instance field cleared by reflection so no test inherits the previous
     * test's manager.
     */
    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getSystemService(TelephonyManager.class)).setNetworkCountryIso("cn");
        ReflectionHelpers.setStaticField(RealNameSDKManager.class, "instance", null);
    }

    /** The game starts the SDK against a server answering json (null: no data, 404). */
    private void start(String json) throws Exception {
        File data = new File(folder.getRoot(), "realname.json");
        // Skipping the write leaves the file absent, which is how the null case reaches the
        // server.
        if (json != null) {
            Files.writeString(data.toPath(), json);
        }
        ServiceInterface.getGameRealName = RealNameServer.start(data);
        RealNameSDKManager.getInstance(activity, new OnInitListener() {
            public void initSuccess() { heard.add("initSuccess"); }
            public void initError() { heard.add("initError"); }
        });
        // The looper is idled once so main-thread work queued by getInstance runs. await then
        // polls until OkHttp's dispatcher has no running call and the main looper is idle again,
        // so any listener call has landed in heard before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /**
     * Builds the answer with token t1, a page URL for that token, the given is_auth and age, now
     * fixed at 0, and a play window from start to end in seconds relative to now. For example,
     * data(1, 15, -3600, 3) is a verified 15-year-old whose window closes three seconds after now.
     */
    private static String data(int isAuth, int age, int start, int end) {
        return "{\"token\":\"t1\",\"web\":\"https://realname.example/v?token=t1\",\"is_auth\":" + isAuth
                + ",\"is_anti_addiction\":1,\"age\":" + age + ",\"now\":0,\"play_time_start\":" + start
                + ",\"play_time_end\":" + end + ",\"play_text\":\"play\",\"not_play_text\":\"stop\"}";
    }

    /**
     * Joins the texts of the title, body and close-button views, found by tag, each followed by
     * "|", so one string checks all three. A title T, text X and button B give "T|X|B|".
     */
    private static String texts(Dialog dialog) {
        String shown = "";
        for (String tag : new String[]{"tv_rnsdk_hint_title", "tv_rnsdk_hint_text", "btn_rnsdk_close"}) {
            shown += ((TextView) dialog.getWindow().getDecorView().findViewWithTag(tag)).getText() + "|";
        }
        return shown;
    }

    @Test
    public void verifiedAdultStartsAndTheAnswerIsStored() throws Exception {
        // The window runs from an hour before now to an hour after, so the play-time check does
        // not stop this adult.
        start(data(1, 20, -3600, 3600));
        assertEquals("[initSuccess]", heard.toString());
        assertEquals("t1", Util.getString(activity, "token", null));
        assertEquals("false", Util.getString(activity, "is_realname", null));
        assertEquals(20, activity.getSharedPreferences("rnsdk", 0).getInt("age", 0));
    }

    @Test
    public void unverifiedPlayerGetsThePageWhoseSuccessStartsTheGame() throws Exception {
        start(data(0, 0, -3600, 3600));
        // An unverified player is sent to the verification page instead of being reported, so
        // heard stays empty. The started URL is the answer's web value with &hide=1 appended.
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("https://realname.example/v?token=t1&hide=1", intent.getStringExtra("url"));
        assertTrue(heard.isEmpty());
        // The page is built from that very intent. Its WebView is the first child of the content
        // frame, and calling realNameSuccess on the interface registered as "rnsdk" acts as the
        // page's script would; that must both fire initSuccess and finish the page.
        RealNameWebActivity page = Robolectric.buildActivity(RealNameWebActivity.class, intent).setup().get();
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        ((RealNameWebActivity.Bridge) shadowOf(webView).getJavascriptInterface("rnsdk")).realNameSuccess("{}");
        assertEquals("[initSuccess]", heard.toString());
        assertTrue(page.isFinishing());
    }

    @Test
    public void minorInThePlayWindowStartsAndIsRemindedWhenItEnds() throws Exception {
        // Registers the manager's lifecycle callbacks on the application, as the game would, so
        // that later activity starts reach the manager.
        activity.getApplication().registerActivityLifecycleCallbacks(RealNameSDKManager.activityLifecycleCallbacks);
        // Age 15 with the window ending three seconds after now: the hint dialog shows the play
        // text and a start button, and pressing that button reports initSuccess.
        start(data(1, 15, -3600, 3));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("你当前为未成年|play|开始游戏|", texts(dialog));
        dialog.getWindow().getDecorView().findViewWithTag("btn_rnsdk_close").performClick();
        assertEquals("[initSuccess]", heard.toString());
        // A second activity of the game arms the reminder again, in place of the button's.
        Robolectric.buildActivity(Activity.class).setup();
        // The reminder falls due two to three seconds after the answer; a second one would follow
        // within a second.
        await(() -> !showing().isEmpty());
        long shown = System.currentTimeMillis();
        await(() -> System.currentTimeMillis() - shown > 1500);
        // Exactly one reminder is still showing 1.5 seconds after the first appeared, so re-arming
        // replaced the earlier timer rather than adding a second one.
        assertEquals(1, showing().size());
        assertEquals("防沉迷提示|stop|下次再玩|", texts(showing().get(0)));
    }

    @Test
    public void unreadablePlayTimeGivesInitError() throws Exception {
        // Swapping the start number for the string "soon" makes the window unreadable, and the
        // manager reports that as initError.
        start(data(1, 15, 0, 3600).replace("\"play_time_start\":0", "\"play_time_start\":\"soon\""));
        assertEquals("[initError]", heard.toString());
    }

    /**
     * Narrows Robolectric's record of every dialog ever shown to those still on screen, so
     * dismissed hints are not counted.
     */
    private static List<Dialog> showing() {
        List<Dialog> showing = new ArrayList<Dialog>();
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing()) {
                showing.add(shown);
            }
        }
        return showing;
    }

    @Test
    public void minorOutsideThePlayWindowCanOnlyLeave() throws Exception {
        // A window that ended an hour ago gives the stop dialog. Its button exits with status 0
        // and finishes the game activity, and the listener hears nothing.
        start(data(1, 15, -7200, -3600));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("防沉迷提示|stop|下次再玩|", texts(dialog));
        View button = dialog.getWindow().getDecorView().findViewWithTag("btn_rnsdk_close");
        // SystemExit.during runs the click and gives back the exit it caught, as text.
        assertEquals("exit 0", SystemExit.during(button::performClick));
        assertTrue(activity.isFinishing());
        assertTrue(heard.isEmpty());
    }

    @Test
    public void serverErrorGivesInitError() throws Exception {
        // No file is written, so the request fails and initError is the only report.
        start(null);
        assertEquals("[initError]", heard.toString());
    }
}
