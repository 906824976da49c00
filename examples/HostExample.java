/*
 * Drives the SDK code under Robolectric from a text script. run() prepares a host activity, device
 * settings and two local servers, then reads the script one line at a time and hands each line's
 * first word to a handler such as air, unity, press, web, open, push or permission. After each
 * line, settle() drains the main looper and background work, printEvents() prints Unity messages
 * and AIR status events not yet shown, and printOpened() prints newly shown dialogs, started
 * activities and services, and the latest toast. State carries from line to line: AIR contexts by
 * class name, the Unity activity, the last started intent, the open page, and counters of what was
 * already printed.
 */
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.game.realname.sdk.RealNameSDKManager;
import com.game.realname.sdk.util.OnInitListener;
import com.game.realname.sdk.util.ServiceInterface;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.ixdanix.stubs.GameServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import bz.sdk.okhttp.OkHttpUtils;
import host.SystemExit;
import server.RealNameServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the hosts' part (the AIR runtime, Unity, a game) under Robolectric and runs a script of
 * calls, one a line, printing what each call gives back and what opens on screen.
 * Run: mvn -q test -Dtest=HostExample -Dscript=examples/device-id.txt
 * The real-name server stand-in answers from -Drealname.data (default examples/realname/adult.json),
 * the game SDK's server stand-in from -Dserver.data (default stubs/data/game-server.json).
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * AIR contexts keyed by extension class name; air() creates each one on first use and reuses
     * it afterwards, so later calls share that context's state.
     */
    private final Map<String, FREContext> contexts = new LinkedHashMap<String, FREContext>();
    /**
     * For each context, how many of its statusEvents are already printed; printEvents starts at
     * this index, so each event prints once, in the order the contexts were first used.
     */
    private final Map<FREContext, Integer> eventsPrinted = new LinkedHashMap<FREContext, Integer>();
    /**
     * Dialogs already printed; Set.add returns false for one seen before, so a dialog that stays
     * on screen is printed only once.
     */
    private final Set<Dialog> dialogsPrinted = new HashSet<Dialog>();
    /**
     * The toast count at the last print; printOpened prints only when ShadowToast's count has
     * grown past it.
     */
    private int toastsPrinted;
    private Activity activity;
    /**
     * Set by printOpened to the latest started activity intent that names a component; open()
     * builds that activity and needs this to be set first.
     */
    private Intent started;
    private Activity page;
    /**
     * Kept so web() can take the page through pause, stop and destroy once the page finishes.
     */
    private org.robolectric.android.controller.ActivityController<? extends Activity> pageController;
    /**
     * Built on the first unity command; the lifecycle command and permission() use it, so
     * lifecycle lines must come after a unity line.
     */
    private Activity unity;
    private org.robolectric.android.controller.ActivityController<? extends Activity> unityController;
    /**
     * Index of the next UnityPlayer message to print.
     */
    private int unityPrinted;

    @Test
    public void run() throws Exception {
        // setup() takes the activity through create, start and resume, so it is live before any
        // script line runs.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The AIR runtime's stage view, where a banner goes.
        activity.setContentView(new android.widget.FrameLayout(activity));
        // The game's manifest names its AdMob app.
        android.os.Bundle metaData = new android.os.Bundle();
        metaData.putString("com.google.android.gms.ads.APPLICATION_ID", "ca-app-pub-0000000000000000~0000000000");
        // Code that reads the application's meta-data through the package manager sees this
        // bundle.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = metaData;
        FREContext.hostActivity = activity;
        // The device the program runs on.
        android.provider.Settings.Secure.putString(activity.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // Build.SERIAL is a static final field, so it is set through reflection.
        ReflectionHelpers.setStaticField(android.os.Build.class, "SERIAL", "R58M41ABCDE");
        // A Chinese mobile network, where the real-name rules apply.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setNetworkCountryIso("cn");
        // The real-name server is started from its data file, and the returned address becomes the
        // real-name SDK's endpoint.
        ServiceInterface.getGameRealName = RealNameServer.start(
                new File(System.getProperty("realname.data", "examples/realname/adult.json")));
        GameServer gameServer = new GameServer(System.getProperty("server.data", "stubs/data/game-server.json"));
        // The game server's address reaches the SDK through the system property spilsdk.server.
        System.setProperty("spilsdk.server", gameServer.getAddress());
        // -Dscript is required; with no value, Paths.get receives null and the run fails before
        // any line runs.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped without settling or printing.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // Splits at the first space only, so "air com.x.Ext init [1]" gives the command "air"
            // and rest "com.x.Ext init [1]".
            String[] words = line.split(" ", 2);
            String rest = words.length > 1 ? words[1] : "";
            switch (words[0]) {
                case "air": air(rest); break;
                case "unity": unity(rest); break;
                case "lifecycle":
                    // "back" presses back on the Unity activity; any other word names a
                    // no-argument controller method, such as pause or resume, and is invoked
                    // through reflection.
                    if (rest.trim().equals("back")) {
                        unity.onBackPressed();
                    } else {
                        unityController.getClass().getMethod(rest.trim()).invoke(unityController);
                    }
                    break;
                case "state":
                    // The word must match an ActivityState constant exactly, or valueOf throws
                    // IllegalArgumentException.
                    AndroidActivityWrapper.GetAndroidActivityWrapper()
                            .changeState(AndroidActivityWrapper.ActivityState.valueOf(rest.trim()));
                    break;
                case "game":
                    RealNameSDKManager.getInstance(activity, new OnInitListener() {
                        public void initSuccess() { System.out.println("listener initSuccess"); }
                        public void initError() { System.out.println("listener initError"); }
                    });
                    break;
                case "press":
                    // A false result means the click ended the app, so the run stops here and
                    // skips the remaining lines and gameServer.stop.
                    if (!press(rest)) {
                        return;
                    }
                    break;
                case "web": web(rest); break;
                case "open": open(); break;
                case "wait":
                    // Sleeps in real time so background threads can work, then moves the main
                    // looper's clock forward by the same amount so delayed posts come due; "wait
                    // 3" does both for 3 seconds.
                    Thread.sleep(Long.parseLong(rest) * 1000);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(rest)));
                    break;
                case "push": push(rest); break;
                case "permission": permission(rest); break;
                default: System.out.println("unknown command " + words[0]);
            }
            // Runs after every command, so output printed after a line reflects all the work that
            // line set off.
            settle();
            printEvents();
            printOpened();
        }
        gameServer.stop();
    }

    /**
     * Calls a public method of the Unity activity, started through its lifecycle the first time;
     * an Intent argument is given as its link (onNewIntent).
     */
    @SuppressWarnings("unchecked")
    private void unity(String rest) throws Exception {
        String[] words = rest.split(" ", 2);
        // The activity class is loaded by name and set up only once; later calls reuse it.
        if (unity == null) {
            unityController = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(
                    "com.ixdanix.spilsdk.activities.SpilUnityActivityWithAN")).setup();
            unity = unityController.get();
        }
        // Arguments are a JSON array; with none, the array is empty and only zero-parameter
        // methods can match.
        JsonArray json = words.length > 1 ? JsonParser.parseString(words[1]).getAsJsonArray() : new JsonArray();
        // The first public method with the right name and parameter count wins, and getMethods has
        // no fixed order among same-arity overloads.
        for (Method method : unity.getClass().getMethods()) {
            if (method.getName().equals(words[0]) && method.getParameterCount() == json.size()) {
                Object[] args = new Object[json.size()];
                for (int i = 0; i < args.length; i++) {
                    JsonElement value = json.get(i);
                    Class<?> type = method.getParameterTypes()[i];
                    // Converts each value by its parameter type: JSON null becomes null, numbers
                    // and booleans fill primitives, and an Intent is built as ACTION_VIEW on the
                    // string as a link. Anything else gets a string, which is the primitive's text
                    // or the raw JSON, so ["abc",{"k":1}] gives "abc" and "{\"k\":1}".
                    args[i] = value.isJsonNull() ? null : type == int.class ? value.getAsInt() : type == long.class ? value.getAsLong()
                            : type == double.class ? value.getAsDouble() : type == boolean.class ? value.getAsBoolean()
                            : type == Intent.class ? new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(value.getAsString()))
                            : value.isJsonPrimitive() ? value.getAsString() : value.toString();
                }
                // Void methods print "null".
                System.out.println(words[0] + " -> " + method.invoke(unity, args));
                return;
            }
        }
        // Reached when no method matches both the name and the argument count.
        System.out.println(words[0] + " -> not found");
    }

    private void air(String rest) throws Exception {
        // Splits into class, function and JSON arguments; "com.x.Ext init [5,true]" gives three
        // words, and without a third the call gets no arguments.
        String[] words = rest.split(" ", 3);
        FREContext context = contexts.get(words[0]);
        if (context == null) {
            // On the first use of a class, the extension is made through its no-argument
            // constructor, initialized, and asked for a context with an empty type; its event
            // counter starts at 0.
            FREExtension extension = (FREExtension) Class.forName(words[0]).getDeclaredConstructor().newInstance();
            extension.initialize();
            context = extension.createContext("");
            contexts.put(words[0], context);
            eventsPrinted.put(context, 0);
        }
        FREFunction function = context.getFunctions().get(words[1]);
        if (function == null) {
            System.out.println(words[1] + " -> not found");
            return;
        }
        JsonArray json = words.length > 2 ? JsonParser.parseString(words[2]).getAsJsonArray() : new JsonArray();
        FREObject[] args = new FREObject[json.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = toFREObject(json.get(i));
        }
        FREObject result = function.call(context, args);
        // Prints getValue of the result, or "null" when the function returns none.
        System.out.println(words[1] + " -> " + (result == null ? "null" : result.getValue()));
    }

    /** Presses the button of the newest dialog on screen, else of the open page; false when that ends the app. */
    private boolean press(String text) {
        // Page matches are added first and dialog matches after them in shown order, so the last
        // element is from the newest dialog, or from the page when no dialog matches.
        ArrayList<View> found = new ArrayList<View>();
        if (page != null && !page.isFinishing()) {
            page.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            }
        }
        // findViewsWithText also matches labels and other text views that contain the text, so
        // only Buttons are kept.
        found.removeIf(view -> !(view instanceof Button));
        if (found.isEmpty()) {
            System.out.println("no button " + text);
            // A missing button is only reported, and the script goes on.
            return true;
        }
        View button = found.get(found.size() - 1);
        // SystemExit.during returns a message when the click exits the app and null otherwise; the
        // message is printed and ends the run.
        String exit = SystemExit.during(button::performClick);
        if (exit != null) {
            System.out.println(exit);
        }
        return exit == null;
    }

    /** Android opens the activity the program started last (a page, an ad). */
    @SuppressWarnings("unchecked")
    private void open() throws Exception {
        // Builds the class named by the last started intent and passes that intent in; the
        // previous page is replaced but not destroyed.
        pageController = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(started.getComponent().getClassName()), started).setup();
        page = pageController.get();
    }

    /** The page in the last started web activity calls its JavaScript bridge's method message(json). */
    private void web(String rest) throws Exception {
        String[] words = rest.split(" ", 2);
        // A page that is absent or finishing is replaced with the last started activity.
        if (page == null || page.isFinishing()) {
            open();
        }
        // Expects the WebView to be the content view's first child, as it is when an activity
        // calls setContentView with a WebView; any other view makes the cast fail.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // Robolectric's WebView shadow keeps each added JavaScript interface in this map, from
        // bridge name to object.
        Map<String, Object> bridges = ReflectionHelpers.getField(shadowOf(webView), "javascriptInterfaces");
        for (Object bridge : bridges.values()) {
            for (Method method : bridge.getClass().getMethods()) {
                // Every method with this name, on every bridge, is invoked with the one string;
                // "web realNameSuccess {}" calls Bridge.realNameSuccess("{}").
                if (method.getName().equals(words[0])) {
                    method.invoke(bridge, words.length > 1 ? words[1] : "");
                }
            }
        }
        // Checked after the calls, so a finish() made during them ends the page at once.
        if (page.isFinishing()) {
            // Android ends the page that finished.
            pageController.pause().stop().destroy();
        }
    }

    /** A push message arrives; the JSON object's fields are its data, as text. */
    private void push(String rest) {
        android.os.Bundle data = new android.os.Bundle();
        // Each field becomes a string extra, and nested values keep their JSON text:
        // {"a":1,"b":{"c":2}} gives a="1" and b="{\"c\":2}".
        for (Map.Entry<String, JsonElement> field : JsonParser.parseString(rest).getAsJsonObject().entrySet()) {
            JsonElement value = field.getValue();
            data.putString(field.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        // A new service instance is created for each push, and "push" is passed as the sender.
        Robolectric.buildService(com.ixdanix.spilsdk.utils.gcm.GCMListenerService.class).create().get().onMessageReceived("push", data);
    }

    /** The player answers the system's permission dialog; the host's (or Unity's) activity hears the answer. */
    private void permission(String rest) {
        // Expects "<permission> granted" or "<permission> denied"; any second word except
        // "granted" counts as a denial, and a missing one throws.
        String[] words = rest.trim().split(" ");
        // Unity's activity gets the answer once it exists; until then, the host activity does.
        Activity activity = unity != null ? unity : this.activity;
        boolean granted = "granted".equals(words[1]);
        // Reusing the code of the last requestPermissions call lets the activity match the answer
        // to its request; 0 when it made none.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (granted) {
            shadowOf(activity.getApplication()).grantPermissions(words[0]);
        } else {
            shadowOf(activity.getApplication()).denyPermissions(words[0]);
        }
        // After a first refusal the system asks the app for a rationale next time.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(words[0], !granted);
        // The answer covers one permission, as single-element arrays.
        activity.onRequestPermissionsResult(request == null ? 0 : request.requestCode, new String[]{words[0]},
                new int[]{granted ? android.content.pm.PackageManager.PERMISSION_GRANTED : android.content.pm.PackageManager.PERMISSION_DENIED});
    }

    /**
     * Only JSON scalars and null convert; getAsJsonPrimitive throws for arrays and objects.
     */
    private static FREObject toFREObject(JsonElement element) throws Exception {
        if (element.isJsonNull()) {
            return FREObject.newObject((String) null);
        }
        JsonPrimitive value = element.getAsJsonPrimitive();
        if (value.isBoolean()) {
            return FREObject.newObject(value.getAsBoolean());
        }
        if (value.isNumber()) {
            double number = value.getAsDouble();
            // Whole numbers within int range become ints and the rest doubles: 3 gives int 3,
            // while 3.5 and 3e10 give doubles.
            return number == Math.rint(number) && Math.abs(number) <= Integer.MAX_VALUE
                    ? FREObject.newObject((int) number) : FREObject.newObject(number);
        }
        return FREObject.newObject(value.getAsString());
    }

    /** Lets the main looper and background work run until nothing more arrives for a while. */
    private void settle() throws Exception {
        // Counts quiet rounds in a row; the loop ends after 6 quiet rounds, about 150 ms at 25 ms
        // each, or after 200 rounds in all.
        int quiet = 0;
        for (int i = 0; i < 200 && quiet < 6; i++) {
            // The SDK sends its events one after another on its own thread: once a no-op queued
            // behind them has run, their answers wait on the main looper.
            Object sdk = ReflectionHelpers.getStaticField(com.ixdanix.spilsdk.SpilSdk.class, "instance");
            if (sdk != null) {
                ((java.util.concurrent.ExecutorService) ReflectionHelpers.getField(sdk, "eventSender"))
                        .submit(() -> { }).get(30, java.util.concurrent.TimeUnit.SECONDS);
            }
            // The round is busy if the main looper has pending tasks or OkHttp has calls running;
            // && binds tighter than ||, so the client is checked only when OkHttpUtils exists.
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || OkHttpUtils.getInstance() != null
                    && OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() > 0;
            // Runs the pending main-looper tasks, which may start more work; any busy round resets
            // the quiet count.
            ShadowLooper.idleMainLooper();
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(25);
        }
    }

    private void printEvents() {
        // Holds the list's lock while reading, so writers that lock the same list cannot add
        // partway through.
        synchronized (UnityPlayer.messages) {
            for (; unityPrinted < UnityPlayer.messages.size(); unityPrinted++) {
                String[] message = UnityPlayer.messages.get(unityPrinted);
                System.out.println("unity " + message[0] + " " + message[1] + " " + message[2]);
            }
        }
        for (Map.Entry<FREContext, Integer> entry : eventsPrinted.entrySet()) {
            List<String[]> events = entry.getKey().statusEvents;
            synchronized (events) {
                for (int i = entry.getValue(); i < events.size(); i++) {
                    System.out.println("event " + events.get(i)[0] + " " + events.get(i)[1]);
                }
                // Saves the size read so the next call starts after these events.
                entry.setValue(events.size());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void printOpened() throws Exception {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A dialog is printed once, and only while it is showing.
            if (dialog.isShowing() && dialogsPrinted.add(dialog)) {
                List<String> texts = new ArrayList<String>();
                List<String> buttons = new ArrayList<String>();
                collectTexts(dialog.getWindow().getDecorView(), texts, buttons);
                // The first non-empty text is taken as the title, so the output looks like "dialog
                // Title | body | OK, Cancel".
                String title = texts.isEmpty() ? "" : texts.remove(0);
                System.out.println("dialog " + title + " | " + String.join(" ", texts) + " | " + String.join(", ", buttons));
            }
        }
        Intent intent;
        // Drains Robolectric's queue of started activities, so each start is printed once.
        while ((intent = shadowOf(activity.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() == null) {
                // The system's own screen, such as its permission dialog.
                System.out.println("activity " + intent.getAction());
                continue;
            }
            System.out.println("activity " + intent.getComponent().getClassName() + " " + intent.getExtras());
            // Only intents that name a component are kept for open(), and the last one in the
            // queue wins.
            started = intent;
        }
        // Android runs the services the program started.
        while ((intent = shadowOf(activity.getApplication()).getNextStartedService()) != null) {
            System.out.println("service " + intent.getComponent().getClassName() + " " + intent.getExtras());
            // Each started service gets a new instance, which is created and given one start
            // command with flags 0 and start id 1.
            Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(intent.getComponent().getClassName()), intent).create().startCommand(0, 1);
        }
        // When several toasts appeared since the last print, only the latest one's text is
        // printed.
        if (ShadowToast.shownToastCount() > toastsPrinted) {
            toastsPrinted = ShadowToast.shownToastCount();
            System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Walks the tree depth first and skips INVISIBLE or GONE subtrees. Button is tested before
     * TextView because a Button is a TextView, and text views with empty text are left out.
     */
    private static void collectTexts(View view, List<String> texts, List<String> buttons) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof Button) {
            buttons.add(((Button) view).getText().toString());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts, buttons);
            }
        }
    }
}
