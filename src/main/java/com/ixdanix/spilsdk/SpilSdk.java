/*
 * Gives the game one shared object, made by getInstance, for sending events, reading stored state
 * and driving ads, permissions, images, Firebase and the SDK's managers. Most game calls either
 * delegate to a manager singleton fetched with the current context or use StorageUtil keys that
 * other methods read back, such as spilConfig, assetBundles and gdprStatus. trackEvent posts
 * events as JSON from one background thread, in the order they were tracked. Each answer is posted
 * back to the main looper, dropped if resetContext() replaced the instance, routed by event name
 * in processResponseEvent and then handed to the caller's listener. Callback objects start as
 * defaults; the setters swap them, and routing uses whichever is set when an answer arrives.
 */
package com.ixdanix.spilsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.ixdanix.spilsdk.ads.AdCallbacks;
import com.ixdanix.spilsdk.ads.admob.AdMobManager;
import com.ixdanix.spilsdk.ads.dfp.DFPManager;
import com.ixdanix.spilsdk.config.ConfigDataCallbacks;
import com.ixdanix.spilsdk.dailybonus.DailyBonusCallbacks;
import com.ixdanix.spilsdk.dailybonus.DailyBonusManager;
import com.ixdanix.spilsdk.events.Event;
import com.ixdanix.spilsdk.events.EventActionListener;
import com.ixdanix.spilsdk.events.internal.AdvertisementEvent;
import com.ixdanix.spilsdk.events.internal.IAPEvent;
import com.ixdanix.spilsdk.events.response.ResponseEvent;
import com.ixdanix.spilsdk.gamedata.SpilGameDataCallbacks;
import com.ixdanix.spilsdk.gamedata.SpilGameDataManager;
import com.ixdanix.spilsdk.gamedata.packages.PackagesCallbacks;
import com.ixdanix.spilsdk.gamedata.promotions.PromotionsCallbacks;
import com.ixdanix.spilsdk.gamedata.promotions.PromotionsManager;
import com.ixdanix.spilsdk.google.dynamiclinks.DeepLinkCallbacks;
import com.ixdanix.spilsdk.initialization.InitializationDataCallbacks;
import com.ixdanix.spilsdk.live.LiveEventCallbacks;
import com.ixdanix.spilsdk.live.LiveEventManager;
import com.ixdanix.spilsdk.mission.MissionConfigurationManager;
import com.ixdanix.spilsdk.models.ads.admob.AdMobMediationNetworks;
import com.ixdanix.spilsdk.models.gamedata.SpilGameData;
import com.ixdanix.spilsdk.models.gamedata.currencies.Currency;
import com.ixdanix.spilsdk.models.gamedata.items.Item;
import com.ixdanix.spilsdk.models.gamedata.perk.PerkItem;
import com.ixdanix.spilsdk.models.mission.ContainerConfiguration;
import com.ixdanix.spilsdk.models.mission.MissionConfiguration;
import com.ixdanix.spilsdk.models.userdata.UserData;
import com.ixdanix.spilsdk.models.userdata.inventory.Inventory;
import com.ixdanix.spilsdk.models.userdata.inventory.PlayerItem;
import com.ixdanix.spilsdk.models.userdata.inventory.UniquePlayerItem;
import com.ixdanix.spilsdk.models.userdata.mission.ContainerProgress;
import com.ixdanix.spilsdk.models.userdata.mission.MissionData;
import com.ixdanix.spilsdk.models.userdata.mission.MissionProgress;
import com.ixdanix.spilsdk.models.userdata.wallet.PlayerCurrency;
import com.ixdanix.spilsdk.models.userdata.wallet.Wallet;
import com.ixdanix.spilsdk.reward.RewardCallbacks;
import com.ixdanix.spilsdk.reward.RewardManager;
import com.ixdanix.spilsdk.social.SocialCallbacks;
import com.ixdanix.spilsdk.social.SocialManager;
import com.ixdanix.spilsdk.splashscreen.SplashScreenCallbacks;
import com.ixdanix.spilsdk.splashscreen.SplashScreenManager;
import com.ixdanix.spilsdk.tier.TieredEventsCallbacks;
import com.ixdanix.spilsdk.tier.TieredEventsManager;
import com.ixdanix.spilsdk.userdata.UserDataCallbacks;
import com.ixdanix.spilsdk.userdata.UserDataManager;
import com.ixdanix.spilsdk.userdata.missiondata.MissionDataManager;
import com.ixdanix.spilsdk.userdata.playerdata.PlayerDataManager;
import com.ixdanix.spilsdk.utils.IAP.IAPCallbacks;
import com.ixdanix.spilsdk.utils.IAP.IAPManager;
import com.ixdanix.spilsdk.utils.dialogs.DialogUtil;
import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.spilsdk.utils.gcm.GCMRegistrationIntentService;
import com.ixdanix.spilsdk.utils.gcm.GCMUtils;
import com.ixdanix.spilsdk.utils.gcm.RegisterDevice;
import com.ixdanix.spilsdk.utils.images.ImageLoadCallbacks;
import com.ixdanix.spilsdk.utils.images.ImageLoaderUtil;
import com.ixdanix.spilsdk.utils.images.cache.ImageFileNameGenerator;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.ixdanix.spilsdk.utils.permissions.PermissionCallbacks;
import com.ixdanix.spilsdk.utils.privacy.PrivacyPolicyActivity;
import com.ixdanix.spilsdk.utils.privacy.PrivacyPolicyCallbacks;
import com.ixdanix.spilsdk.utils.server.ServerDataCallbacks;
import com.ixdanix.spilsdk.utils.storage.StorageUtil;
import com.ixdanix.spilsdk.utils.userid.UserIDGenerator;
import com.ixdanix.spilsdk.web.WebViewActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's facade: both bridges and the SDK's own parts reach every feature through the one
 * instance. Events go to the server off the main thread; each answer comes back on the main
 * thread, is routed to the part that handles it, then handed to the event's listener.
 */
public class SpilSdk {
    /**
     * The one shared instance; the static methods below create, rebind and drop it under the class
     * lock.
     */
    private static SpilSdk instance;

    /**
     * Public, and replaced by resetContext(Context). requestPermission,
     * requestAllDangerousPermissions, onRequestPermissionsResult and checkPrivacyPolicy cast it to
     * Activity, so it must be one when those run.
     */
    public Context context;
    /**
     * checkPrivacyPolicy reads this to avoid opening a second popup; nothing in this class sets
     * it.
     */
    public boolean isShowingPrivacyPolicy;

    /**
     * One Gson shared by the player data parsing and the game data serialisation below.
     */
    private final Gson gson = new Gson();
    /**
     * Bound to the context first given to getInstance; resetContext(Context) does not rebuild it.
     */
    private final StorageUtil storageUtil;
    /**
     * Server answers are posted here, so routing and every callback run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so events reach the server one at a time and in the order they were
     * tracked.
     */
    private final ExecutorService eventSender = Executors.newSingleThreadExecutor();

    /**
     * Chooses the base URL; trackEvent reads it when an event is tracked, not when the event is
     * sent.
     */
    private SpilEnvironment environment = SpilEnvironment.PRODUCTION;
    private String pluginName;
    private String pluginVersion;
    /**
     * Starts as the context's package name; setApplicationPackageName can replace it.
     */
    private String applicationPackageName;

    /**
     * Default callback objects, replaced by the setters at the end of the class.
     */
    private AdCallbacks adCallbacks = new AdCallbacks();
    private ConfigDataCallbacks configDataCallbacks = new ConfigDataCallbacks();
    private DailyBonusCallbacks dailyBonusCallbacks = new DailyBonusCallbacks();
    private SpilGameDataCallbacks gameDataCallbacks = new SpilGameDataCallbacks();
    private PackagesCallbacks packagesCallbacks = new PackagesCallbacks();
    private PromotionsCallbacks promotionsCallbacks = new PromotionsCallbacks();
    private DeepLinkCallbacks deepLinkCallbacks = new DeepLinkCallbacks();
    private InitializationDataCallbacks initializationDataCallbacks = new InitializationDataCallbacks();
    private LiveEventCallbacks liveEventCallbacks = new LiveEventCallbacks();
    private RewardCallbacks rewardCallbacks = new RewardCallbacks();
    private SocialCallbacks socialCallbacks = new SocialCallbacks();
    private SplashScreenCallbacks splashScreenCallbacks = new SplashScreenCallbacks();
    private IAPCallbacks iapCallbacks = new IAPCallbacks();
    private PermissionCallbacks permissionCallbacks = new PermissionCallbacks();
    private PrivacyPolicyCallbacks privacyPolicyCallbacks = new PrivacyPolicyCallbacks();
    private ServerDataCallbacks serverDataCallbacks = new ServerDataCallbacks();
    private UserDataCallbacks userDataCallbacks = new UserDataCallbacks();
    private TieredEventsCallbacks tieredEventsCallbacks = new TieredEventsCallbacks();
    private ImageLoadCallbacks imageLoadCallbacks = new ImageLoadCallbacks();

    /**
     * Created on the first registerDevice call only, so repeated registrations do not stack
     * receivers.
     */
    private BroadcastReceiver registrationReceiver;

    private SpilSdk(Context context) {
        this.context = context;
        this.storageUtil = new StorageUtil(context);
        this.applicationPackageName = context.getPackageName();
    }

    /**
     * The context matters only on the first call. Later calls return the existing instance and
     * ignore their argument.
     */
    public static synchronized SpilSdk getInstance(Context context) {
        if (instance == null) {
            instance = new SpilSdk(context);
        }
        return instance;
    }

    /**
     * Binds the instance to a new activity.
     */
    public static synchronized void resetContext(Context context) {
        // Creates the instance if there is none, then points its context at the new one.
        // storageUtil and applicationPackageName keep the values taken from the first context.
        getInstance(context).context = context;
    }

    /**
     * Drops the instance, so that the next getInstance makes one bound to its caller, and the
     * tiered events it knew.
     */
    public static synchronized void resetContext() {
        if (instance != null) {
            // Tiered events are reset with the old instance's context before the reference is
            // dropped. Answers still pending for the old instance are discarded by the check in
            // trackEvent.
            TieredEventsManager.getInstance(instance.context).resetTieredEvents();
        }
        instance = null;
    }

    public Gson getGson() {
        return gson;
    }

    public StorageUtil getStorageUtil() {
        return storageUtil;
    }

    public void setEnvironment(SpilEnvironment environment) {
        // Affects only events tracked after this call; events already queued keep the URL computed
        // when they were tracked.
        this.environment = environment;
    }

    // Lifecycle

    public void onCreate() {
        LoggingUtil.v("SpilSdk.onCreate, environment " + environment.getName());
        // These three requests go through the single sender thread in this order: game data,
        // player data, then game version.
        sendEvent("requestGameData");
        sendEvent("requestPlayerData");
        requestGameVersion();
    }

    public void onStart() {
        LoggingUtil.v("SpilSdk.onStart");
    }

    public void onResume() {
        LoggingUtil.v("SpilSdk.onResume");
    }

    public void onPause() {
        LoggingUtil.v("SpilSdk.onPause");
    }

    public void onDestroy() {
        LoggingUtil.v("SpilSdk.onDestroy");
    }

    public void onBackPressed() {
        LoggingUtil.v("SpilSdk.onBackPressed");
    }

    /**
     * With showPrivacyPolicy set, a player who has not answered the privacy policy gets its popup.
     */
    public void init(boolean showPrivacyPolicy) {
        LoggingUtil.v("SpilSdk.init");
        // The stored asked-flag is checked here as well, so a player who already answered gets no
        // popup and, unlike checkPrivacyPolicy, no status callback.
        if (showPrivacyPolicy && !storageUtil.getBoolean("privacyPolicyPopupAsked2", false)) {
            checkPrivacyPolicy(true);
        }
    }

    public void setPluginInformation(String pluginName, String pluginVersion) {
        this.pluginName = pluginName;
        this.pluginVersion = pluginVersion;
    }

    public String getPluginName() {
        return pluginName;
    }

    public String getPluginVersion() {
        return pluginVersion;
    }

    public void setApplicationPackageName(String applicationPackageName) {
        this.applicationPackageName = applicationPackageName;
    }

    public String getApplicationPackageName() {
        return applicationPackageName;
    }

    // User identity

    /**
     * The SDK's own id for the player, made once and kept in storage.
     */
    public String getSpilUID() {
        // Generated on the first call and stored under spilUserId, so every later call, and later
        // launches, get the same id.
        String uid = storageUtil.getString("spilUserId", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            storageUtil.putString("spilUserId", uid);
        }
        return uid;
    }

    public String getUserId() {
        // Null until setUserId has stored one.
        return storageUtil.getString("userId", null);
    }

    public String getUserProvider() {
        return storageUtil.getString("userProvider", null);
    }

    public String getDeviceId() {
        return UserIDGenerator.getUniqueDeviceId(context);
    }

    // Events

    /**
     * An event the game names. Three names, in any case, are the SDK's own: "iappurchased" is a
     * purchase (with skuId and transactionId it goes with the SKU's price), "updateplayerdata"
     * sends its wallet and inventory texts as objects, "requestrewardvideo" asks for a video.
     */
    public void trackSpecialEvent(String eventName, JSONObject params) {
        // Lower-cased and trimmed only for matching, e.g. " IAPPurchased" takes the purchase
        // branch. The plain event keeps the name exactly as given.
        String special = eventName.toLowerCase().trim();
        // A plain event with the caller's name and params is what gets sent when no special branch
        // replaces it.
        Event event = new Event(context);
        event.setName(eventName);
        event.customData = params;
        if (special.equals("iappurchased")) {
            IAPEvent iapEvent = new IAPEvent(context);
            iapEvent.setIAPPurchasedEvent();
            iapEvent.customData = params;
            String sku = iapEvent.getCustomDataAsString("skuId");
            // When both ids are present, IAPManager handles the purchase and nothing is sent from
            // here. When either is missing, the IAP event itself is tracked below.
            if (sku != null && iapEvent.getCustomDataAsString("transactionId") != null) {
                processIAPPurchaseEvent(iapEvent, sku);
                return;
            }
            event = iapEvent;
        } else if (special.equals("updateplayerdata")) {
            // The fixed spelling is the one processResponseEvent matches, so the answer is routed
            // to processPlayerDataResponse.
            event.setName("updatePlayerData");
            for (String key : new String[]{"wallet", "inventory"}) {
                try {
                    if (params.has(key)) {
                        // Turns a string field into a nested object, e.g. a wallet string such as
                        // {"currencies":[]} becomes that object. A value that does not parse is
                        // logged and left as the string.
                        params.put(key, new JSONObject(params.getString(key)));
                    }
                } catch (JSONException e) {
                    LoggingUtil.e("The " + key + " of updatePlayerData is not a JSON object: " + e.getMessage());
                }
            }
            // Writes trackingOnly back as the boolean that getCustomDataAsBoolean reads from the
            // params.
            event.addCustomData("trackingOnly", event.getCustomDataAsBoolean("trackingOnly"));
        } else if (special.equals("requestrewardvideo")) {
            // The event sent is a fresh AdvertisementEvent; the game's params are not attached to
            // it.
            event = new AdvertisementEvent(context);
            ((AdvertisementEvent) event).setRequestRewardVideo();
        }
        trackEvent(event, null);
    }

    /**
     * Sends an event with no custom data.
     */
    public void sendEvent(String name) {
        Event event = new Event(context);
        event.setName(name);
        // Tracked with no listener, so only the routing in processResponseEvent acts on the
        // answer.
        trackEvent(event, null);
    }

    /**
     * Sends the event to the server off the main thread. An answer that cannot be read, or no
     * answer, is logged and handled as an error answer to the event; the listener hears only real
     * answers.
     */
    public void trackEvent(final Event event, final EventActionListener listener) {
        // Built on the calling thread from the environment current at this moment.
        final String url = environment.getBaseUrl() + "/events";
        eventSender.execute(new Runnable() {
            @Override
            public void run() {
                ResponseEvent response;
                boolean answered = false;
                try {
                    response = ResponseEvent.Build(post(url, event.toJSON().toString()));
                    // Set only after the body was posted and the answer was built, so a failure in
                    // building the answer also takes the error path.
                    answered = true;
                } catch (Exception e) {
                    LoggingUtil.e("Event " + event.getName() + " got no answer: " + e);
                    // String.valueOf turns an exception without a message into the text "null"
                    // instead of failing.
                    response = ResponseEvent.error(event.getName(), String.valueOf(e.getMessage()));
                }
                // Copied into finals so the main-thread runnable can capture them.
                final ResponseEvent responseEvent = response;
                // A listener passed with an event that got no answer is dropped; the error answer
                // still goes through the routing.
                final EventActionListener responseListener = answered ? listener : null;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An instance that resetContext() dropped no longer answers the game.
                        if (instance == SpilSdk.this) {
                            processResponseEvent(responseEvent, responseListener);
                        }
                    }
                });
            }
        });
    }

    private static String post(String address, String body) throws Exception {
        // Posts the body as UTF-8 JSON and returns the response body decoded as UTF-8.
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        // 15000 ms each for connecting and for reading. A timeout throws, and trackEvent turns
        // that into an error answer.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        OutputStream out = connection.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        out.close();
        // Any status outside 200 to 299 throws. For example, 404 divided by 100 is 4, so "HTTP
        // 404" is thrown, while 204 divided by 100 is 2 and passes.
        if (connection.getResponseCode() / 100 != 2) {
            throw new Exception("HTTP " + connection.getResponseCode());
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        InputStream in = connection.getInputStream();
        byte[] buffer = new byte[4096];
        // Reads until read returns -1 at the end of the stream, copying only the n bytes read each
        // time.
        for (int n; (n = in.read(buffer)) > 0; ) {
            answer.write(buffer, 0, n);
        }
        in.close();
        return answer.toString("UTF-8");
    }

    /**
     * Routes a server answer, by the name of the event it answers, to the part that handles it,
     * then hands it to the listener.
     */
    public void processResponseEvent(ResponseEvent responseEvent, EventActionListener listener) {
        // A null name becomes "" because a switch on a null String throws; the answer then falls
        // to the default case.
        String name = responseEvent.getName() == null ? "" : responseEvent.getName();
        JSONObject data = responseEvent.getData();
        switch (name) {
            case "requestConfig":
                // An error keeps the previously stored config and only reports ConfigServerError.
                if (responseEvent.isError()) {
                    configDataCallbacks.configError(ErrorCodes.ConfigServerError);
                } else {
                    // Stored as text under spilConfig, which getConfigAll and getConfigValue read.
                    storageUtil.putString("spilConfig", data.toString());
                    configDataCallbacks.configDataUpdated();
                }
                break;
            case "requestServerTime":
                // An answer without serverTime is treated like an error.
                if (responseEvent.isError() || !data.has("serverTime")) {
                    serverDataCallbacks.serverTimeRequestFailed(ErrorCodes.ServerTimeRequestError);
                } else {
                    serverDataCallbacks.serverTimeRequestSuccess(data.optLong("serverTime"));
                }
                break;
            case "requestRewardVideo":
                // The network the server names is what loadRewardVideo records for playVideo. The
                // reward type is null when the answer has none.
                if (responseEvent.isError() || !data.has("network")) {
                    adCallbacks.AdNotAvailable("rewardVideo");
                } else {
                    loadRewardVideo(data.optString("network"), data.optString("rewardType", null));
                }
                break;
            case "requestGameData":
                if (responseEvent.isError()) {
                    gameDataCallbacks.gameDataError(ErrorCodes.LoadFailed);
                } else {
                    SpilGameDataManager.getInstance(context).processGameData(data);
                }
                break;
            case "requestPlayerData":
            case "updatePlayerData":
                // Both names share one handler, which tells them apart by the event name.
                processPlayerDataResponse(responseEvent);
                break;
            case "notification":
                // Enabled by default. After disableNotifications, later notifications are dropped
                // rather than reported.
                if (storageUtil.getBoolean("notificationsEnabled", true)) {
                    rewardCallbacks.onNotificationReceived(data.toString());
                } else {
                    LoggingUtil.v("Notifications are disabled, notification dropped");
                }
                break;
            case "requestDailyBonus":
            case "collectDailyBonus":
                // The whole answer, error or not, goes to the manager, which makes its own checks.
                DailyBonusManager.getInstance(context).processResponseEvent(responseEvent);
                break;
            case "requestSplashScreen":
                SplashScreenManager.getInstance(context).processResponseEvent(responseEvent);
                break;
            case "requestLiveEvent":
                LiveEventManager.getInstance(context).processResponseEvent(responseEvent);
                break;
            case "requestRewardToken":
            case "claimToken":
                RewardManager.getInstance(context).processResponseEvent(responseEvent);
                break;
            case "iapPurchased":
                IAPManager.getInstance(context).processResponseEvent(responseEvent);
                break;
            case "requestAssetBundles":
                if (!responseEvent.isError()) {
                    // Only a successful answer replaces the stored list that getAssetBundle
                    // returns.
                    storageUtil.putString("assetBundles", data.toString());
                }
                break;
            case "requestGameVersion":
                // On an error, or when the answer has no status, the game hears nothing.
                if (!responseEvent.isError() && data.has("status")) {
                    initializationDataCallbacks.gameVersionStatus(data.optString("status"));
                }
                break;
            case "requestPromotions":
                // On an error the manager gets null instead of data; the same applies to packages
                // below.
                PromotionsManager.getInstance(context).processPromotions(responseEvent.isError() ? null : data);
                break;
            case "requestPackages":
                PromotionsManager.getInstance(context).processPackages(responseEvent.isError() ? null : data);
                break;
            case "requestTieredEvent":
                // The data is passed on without checking for an error, as it is for
                // claimTierReward below.
                TieredEventsManager.getInstance(context).processRequestTieredEvent(data);
                break;
            case "updateTierProgress":
                if (responseEvent.isError()) {
                    tieredEventsCallbacks.tieredEventsError(ErrorCodes.TieredEventUpdateProgressError);
                } else {
                    TieredEventsManager.getInstance(context).processUpdateTierProgress(data);
                }
                break;
            case "claimTierReward":
                TieredEventsManager.getInstance(context).processClaimTierReward(data);
                break;
            case "showTierProgress":
                if (responseEvent.isError() || !data.has("url")) {
                    tieredEventsCallbacks.tieredEventsError(ErrorCodes.TieredEventShowProgressError);
                } else {
                    // The page type tierProgress is what webViewOpened and webViewClosed map to
                    // the tiered event callbacks.
                    WebViewActivity.open(context, data.optString("url"), "tierProgress");
                }
                break;
            case "userLogin":
                SocialManager.processLoginResponse(context, responseEvent);
                break;
            case "userIdChangeRequest":
                SocialManager.processUserIdChangeRequest(context, data);
                break;
            case "requestUserData":
                UserDataManager.getInstance(context).processUserDataResponse(responseEvent);
                break;
            case "mergeUserData":
                UserDataManager.getInstance(context).processMergeResponse(responseEvent);
                break;
            case "requestOtherUsersGameState":
                UserDataManager.getInstance(context).processOtherUsersGameStateResponse(responseEvent);
                break;
            default:
                // Answers with no handler are only logged, but they still reach the listener
                // below.
                LoggingUtil.v("Response " + name + " has no handler");
        }
        // The listener runs after the routing, so it sees state the handler already updated. It
        // also runs for error answers that came from the server.
        if (listener != null) {
            listener.onResponse(responseEvent);
        }
    }

    // Config

    public void requestConfig() {
        sendEvent("requestConfig");
    }

    /**
     * The game config the server last gave, or null before it gave one.
     */
    public String getConfigAll() {
        // The text exactly as stored from the last successful requestConfig answer.
        return storageUtil.getString("spilConfig", null);
    }

    /**
     * One value of the game config, as text (objects and arrays as JSON), or null.
     */
    public String getConfigValue(String key) {
        String config = getConfigAll();
        if (config == null) {
            return null;
        }
        try {
            // With the config {"a":1,"b":{"c":2}}, key a gives "1", key b gives {"c":2}, and a
            // missing key gives null. An explicit JSON null gives the text "null".
            Object value = new JSONObject(config).opt(key);
            return value == null ? null : value.toString();
        } catch (JSONException e) {
            // Stored text that is not a JSON object yields null rather than an error.
            return null;
        }
    }

    // Server time

    public void requestServerTime() {
        sendEvent("requestServerTime");
    }

    // Ads

    private static final String MORE_APPS_LOCATION = "Default";

    /** The unit id startAdMob was given for each ad type; DFP uses the same units. */
    private final Map<String, String> adUnitIds = new HashMap<String, String>();
    /**
     * Which network playInterstitialDirect shows from. It starts as AdMob; startAdMob and
     * requestAd change it.
     */
    private String interstitialNetwork = "AdMob";
    /**
     * Null until a server answer or requestAd names a network; while it is null, playVideo reports
     * no ad.
     */
    private String rewardVideoNetwork;

    /**
     * Starts an AdMob unit of the type "banner", "interstitial" or "rewardVideo". The interstitial
     * loads at once; the banner loads on requestBannerAd, the rewarded video once the server or
     * requestAd names its network. With no app id, AdMob takes the one in the app's manifest. The
     * targeting and the networks go with the interstitial.
     */
    public void startAdMob(String appId, String adUnitId, String adType, Map<String, String> customTargeting, AdMobMediationNetworks mediationNetworks) {
        AdMobManager adMob = AdMobManager.getInstance();
        // AdMob is initialised on every call. A null appId falls back to the manifest value, which
        // is itself null when the meta-data is missing.
        adMob.initialise(context, appId != null ? appId : getManifestAdMobAppId());
        // Stored for every type, rewardVideo included, so later calls to requestAd and
        // loadRewardVideo find the unit.
        adUnitIds.put(adType, adUnitId);
        if ("banner".equals(adType)) {
            adMob.startAdMobBanner(context, adUnitId);
        } else if ("interstitial".equals(adType)) {
            // Starting an AdMob interstitial makes AdMob the interstitial network again, even
            // after requestAd chose DFP.
            interstitialNetwork = "AdMob";
            adMob.startAdMobInterstitial(context, adUnitId, customTargeting, mediationNetworks);
        }
    }

    private String getManifestAdMobAppId() {
        try {
            // The meta-data bundle is null when the manifest declares none, hence the check before
            // reading it.
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString("com.google.android.gms.ads.APPLICATION_ID");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Loads an interstitial or a rewarded video of the provider, "AdMob" or "DFP", which then
     * serves that type.
     */
    public void requestAd(String provider, String adType) {
        // For a rewarded video the provider is used as the network name, with no reward type.
        if ("rewardVideo".equals(adType)) {
            loadRewardVideo(provider, null);
        } else if (!"interstitial".equals(adType)) {
            // Types other than rewardVideo and interstitial are reported as unavailable.
            adCallbacks.AdNotAvailable(adType);
        } else if ("DFP".equals(provider)) {
            interstitialNetwork = provider;
            // DFP reuses the interstitial unit id that startAdMob stored; it is null if startAdMob
            // never received an interstitial.
            DFPManager.getInstance().startDFPInterstitial(context, adUnitIds.get(adType), null, null);
        } else {
            // Any provider other than DFP counts as AdMob.
            interstitialNetwork = "AdMob";
            AdMobManager.getInstance().startAdMobInterstitial(context, adUnitIds.get(adType), null, null);
        }
    }

    /**
     * Asks the server which network serves a rewarded video here; its answer loads one.
     */
    public void requestRewardVideo(String location, String rewardType) {
        AdvertisementEvent event = new AdvertisementEvent(context);
        event.setRequestRewardVideo();
        event.addCustomData("location", location);
        event.addCustomData("rewardType", rewardType);
        trackEvent(event, null);
    }

    /**
     * A loaded video is announced again (AdMob) or loaded anew (DFP).
     */
    private void loadRewardVideo(String network, String rewardType) {
        // Recorded before loading so that playVideo shows from this network. Any value other than
        // DFP selects AdMob.
        rewardVideoNetwork = network;
        // The unit id comes from startAdMob with the type rewardVideo; it is null if that call
        // never happened.
        String adUnitId = adUnitIds.get("rewardVideo");
        if ("DFP".equals(network)) {
            DFPManager dfp = DFPManager.getInstance();
            dfp.setVideoRewardType(rewardType);
            // isVideoEnabled decides between asking the running video manager for another ad and
            // starting it with the stored unit id.
            if (dfp.isVideoEnabled) {
                dfp.requestDFPRewardVideo(context);
            } else {
                dfp.startDFPRewardVideo(context, adUnitId, null, null);
            }
        } else {
            AdMobManager adMob = AdMobManager.getInstance();
            adMob.setVideoRewardType(rewardType);
            if (adMob.isVideoEnabled) {
                adMob.requestAdMobRewardVideo(context);
            } else {
                adMob.startAdMobRewardVideo(context, adUnitId, null, null);
            }
        }
    }

    /**
     * Plays the rewarded video of the network last named for it. Its reward is cleared first, so
     * that a video closed before its end counts as dismissed.
     */
    public void playVideo(String location, String rewardType) {
        if ("DFP".equals(rewardVideoNetwork)) {
            DFPManager dfp = DFPManager.getInstance();
            dfp.setVideoLocation(location);
            dfp.setVideoRewardType(rewardType);
            dfp.setVideoReward(null);
            dfp.showDFPRewardVideo(context);
        } else if (rewardVideoNetwork != null) {
            AdMobManager adMob = AdMobManager.getInstance();
            adMob.setVideoLocation(location);
            adMob.setVideoRewardType(rewardType);
            adMob.setVideoReward(null);
            adMob.showAdMobRewardVideo(context);
        } else {
            // Reached before any network was named, that is, before requestAd or a server answer
            // chose one.
            adCallbacks.AdNotAvailable("rewardVideo");
        }
    }

    public void playInterstitialDirect(String location) {
        LoggingUtil.v("Interstitial at " + location);
        if ("DFP".equals(interstitialNetwork)) {
            DFPManager.getInstance().showDFPInterstitial(context);
        } else {
            AdMobManager.getInstance().showAdMobInterstitial(context);
        }
    }

    public void requestBannerAd(String position, String size) {
        // Only AdMob serves banners here. The banner's unit was set by startAdMob with the type
        // banner.
        AdMobManager.getInstance().requestAdMobBanner(context, position, size);
    }

    public void showBannerAd() {
        AdMobManager.getInstance().showAdMobBanner(context);
    }

    public void hideBannerAd() {
        AdMobManager.getInstance().hideAdMobBanner(context);
    }

    /**
     * Starts Chartboost, which serves the more-apps page.
     */
    public void setupChartBoost(String appId, String appSignature) {
        Chartboost.startWithAppId(context, appId, appSignature);
        // Chartboost's more-apps events are passed to the shared adCallbacks under the type
        // moreApps.
        Chartboost.setDelegate(new ChartboostDelegate() {
            @Override
            public void didCacheMoreApps(String location) {
                adCallbacks.AdAvailable("moreApps");
            }

            @Override
            public void didDisplayMoreApps(String location) {
                adCallbacks.AdStart();
            }

            @Override
            public void didDismissMoreApps(String location) {
                // Reported with Chartboost as the network and close as the reason.
                adCallbacks.AdFinished("Chartboost", "moreApps", "close");
            }
        });
    }

    public void requestMoreApps() {
        // The same location is used to cache, check and show, so the page shown is the one cached
        // here.
        Chartboost.cacheMoreApps(MORE_APPS_LOCATION);
    }

    public void playMoreApps() {
        // A page not cached yet, because requestMoreApps has not run or has not finished, is
        // reported as unavailable.
        if (Chartboost.hasMoreApps(MORE_APPS_LOCATION)) {
            Chartboost.showMoreApps(MORE_APPS_LOCATION);
        } else {
            adCallbacks.AdNotAvailable("moreApps");
        }
    }

    // Game data, wallet and inventory

    /**
     * The server's wallet and inventory: the answer to requestPlayerData sets the player data up,
     * the answer to updatePlayerData brings the server's changes. With no answer to
     * requestPlayerData, play offline starts from the initial values. Mission data in either
     * answer replaces the player's mission progress.
     */
    private void processPlayerDataResponse(ResponseEvent responseEvent) {
        // The event name decides between first setup and applying the server's changes.
        boolean init = "requestPlayerData".equals(responseEvent.getName());
        JSONObject data = responseEvent.getData();
        if (responseEvent.isError()) {
            // Only the initial request falls back to offline data; a failed update leaves the
            // current data untouched.
            if (init) {
                getPlayerDataManager().initialisePlayerDataIfNoInternet(UserDataManager.getInstance(context).getUserData());
            }
            return;
        }
        // Mission data is applied before the wallet check, so an answer that carries only missions
        // still updates them.
        if (data.optJSONObject(MissionDataManager.MissionData) != null) {
            getMissionDataManager().processMissionData(gson.fromJson(data.optJSONObject(MissionDataManager.MissionData).toString(), MissionData.class));
        }
        Wallet wallet = null;
        Inventory inventory = null;
        if (data.optJSONObject("wallet") != null) {
            wallet = gson.fromJson(data.optJSONObject("wallet").toString(), Wallet.class);
            // Build runs right after parsing, before the wallet or inventory is handed to the
            // manager.
            wallet.Build();
        }
        if (data.optJSONObject("inventory") != null) {
            inventory = gson.fromJson(data.optJSONObject("inventory").toString(), Inventory.class);
            inventory.Build();
        }
        // An answer with neither wallet nor inventory changes nothing more.
        if (wallet == null && inventory == null) {
            return;
        }
        if (init) {
            getPlayerDataManager().processPlayerDataInit(wallet, inventory, true);
        } else {
            getPlayerDataManager().processPlayerDataUpdate(wallet, inventory);
        }
    }

    private PlayerDataManager getPlayerDataManager() {
        // Fetched on each call, so it follows whatever UserDataManager holds at that moment.
        return UserDataManager.getInstance(context).getPlayerDataManager();
    }

    /**
     * The game data in use as JSON, or null when none can be read.
     */
    public String getSpilGameData() {
        SpilGameData gameData = SpilGameDataManager.getInstance(context).getGameData();
        // Serialised with the shared Gson; null when the manager holds no game data.
        return gameData == null ? null : gson.toJson(gameData);
    }

    /**
     * Sends the player data to the server, which answers with its changes.
     */
    public void updatePlayerData() {
        getPlayerDataManager().pullPlayerDataChanges();
    }

    public String getWallet() {
        return getPlayerDataManager().getWallet();
    }

    public String getInventory() {
        return getPlayerDataManager().getInventory();
    }

    public void addCurrencyToWallet(int currencyId, int amount, String reason, String reasonDetails, String location, String transactionId) {
        getPlayerDataManager().updateWallet(currencyId, amount, reason, reasonDetails, location, transactionId, null);
    }

    public void subtractCurrencyFromWallet(int currencyId, int amount, String reason, String reasonDetails, String location, String transactionId) {
        // The amount is negated, e.g. 50 becomes -50, and takes the same updateWallet path as
        // additions.
        getPlayerDataManager().updateWallet(currencyId, -amount, reason, reasonDetails, location, transactionId, null);
    }

    public void addItemToInventory(int itemId, int amount, String reason, String reasonDetails, String location, String transactionId) {
        getPlayerDataManager().updateInventoryWithItem(itemId, amount, PlayerDataManager.Add, reason, reasonDetails, location, transactionId, null);
    }

    public void subtractItemFromInventory(int itemId, int amount, String reason, String reasonDetails, String location, String transactionId) {
        // Unlike the wallet, the amount stays positive and the Subtract flag chooses the
        // direction.
        getPlayerDataManager().updateInventoryWithItem(itemId, amount, PlayerDataManager.Subtract, reason, reasonDetails, location, transactionId, null);
    }

    /**
     * Caps the currency's balance; what later additions bring above it goes to its overflow.
     */
    public void setCurrencyLimit(int currencyId, int limit) {
        SpilGameData gameData = SpilGameDataManager.getInstance(context).getGameData();
        Currency currency = gameData == null ? null : gameData.getCurrenciesMap().get(currencyId);
        PlayerCurrency playerCurrency = getPlayerDataManager().getPlayerCurrency(currencyId);
        // Both the game's currency and the player's currency must exist. If either is missing,
        // CurrencyNotFound is reported and nothing changes.
        if (currency == null || playerCurrency == null) {
            userDataCallbacks.userDataError(ErrorCodes.CurrencyNotFound);
            return;
        }
        currency.setLimit(limit);
        playerCurrency.setLimit(limit);
        // The user data is stored again so the new limit on the player's currency is kept.
        UserDataManager.getInstance(context).updateUserData(UserDataManager.getInstance(context).getUserData());
    }

    /**
     * Caps the item's amount; what later additions bring above it goes to its overflow.
     */
    public void setItemLimit(int itemId, int limit) {
        Item item = SpilGameDataManager.getInstance(context).getItem(itemId);
        if (item == null) {
            userDataCallbacks.userDataError(ErrorCodes.ItemNotFound);
            return;
        }
        // The game's item is capped even when the player owns none of it. The player's copy is
        // capped, and the user data stored, only when it exists.
        item.setLimit(limit);
        UserData userData = UserDataManager.getInstance(context).getUserData();
        PlayerItem playerItem = userData == null ? null : userData.getInventory().getItemsMap().get(itemId);
        if (playerItem != null) {
            playerItem.setLimit(limit);
            UserDataManager.getInstance(context).updateUserData(userData);
        }
    }

    public void resetWallet() {
        getPlayerDataManager().resetWallet();
    }

    public void resetInventory() {
        getPlayerDataManager().resetInventory();
    }

    public void resetPlayerData() {
        getPlayerDataManager().resetPlayerData(true);
    }

    /**
     * Brings the SDK's data about the player back to its initial values.
     */
    public void resetData() {
        // Resets the player data only, through resetPlayerData with true.
        resetPlayerData();
    }

    // Notifications

    /**
     * Keeps the sender id and registers the device for push messages; when the registration
     * service has the token, it is sent to the server with the device.
     */
    public void registerDevice(String senderId, String platform) {
        // Stored under projectID before registering.
        storageUtil.putString("projectID", senderId);
        if (registrationReceiver == null) {
            registrationReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    sendPushKey();
                }
            };
            // Listens locally for the registration service's completion broadcast; each broadcast
            // sends the current token.
            LocalBroadcastManager.getInstance(context).registerReceiver(registrationReceiver,
                    new IntentFilter(GCMRegistrationIntentService.REGISTRATION_COMPLETE));
        }
        // Registration runs on every call, even when the receiver already exists.
        RegisterDevice.register(context, senderId);
    }

    private void sendPushKey() {
        String pushKey = GCMUtils.getGCMID(context);
        // An empty token is logged and not sent to the server.
        if (pushKey.isEmpty()) {
            LoggingUtil.e("Registration completed without a push token");
            return;
        }
        Event event = new Event(context);
        event.setName("registerDevice");
        event.addCustomData("pushKey", pushKey);
        trackEvent(event, null);
    }

    public void enableNotifications() {
        // processResponseEvent reads this flag for each notification answer.
        storageUtil.putBoolean("notificationsEnabled", true);
    }

    public void disableNotifications() {
        storageUtil.putBoolean("notificationsEnabled", false);
    }

    // Firebase remote config

    /**
     * @param defaults a JSON object of the keys and their default values.
     */
    public void setFirebaseRemoteConfigDefaults(String defaults) {
        try {
            JSONObject json = new JSONObject(defaults);
            Map<String, Object> values = new HashMap<String, Object>();
            // Copies each top-level key with its parsed value, e.g. {"speed":2,"name":"x"} gives
            // speed mapped to 2 and name mapped to "x".
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, json.get(key));
            }
            FirebaseRemoteConfig.getInstance().setDefaults(values);
        } catch (JSONException e) {
            // On text that is not valid JSON, earlier defaults stay as they were.
            LoggingUtil.e("Firebase remote config defaults are not a JSON object: " + e.getMessage());
        }
    }

    public void requestFirebaseRemoteConfig(long cacheExpirationSeconds) {
        FirebaseRemoteConfig.getInstance().fetch(cacheExpirationSeconds).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    // Activated before the callback fires, so getters called from that callback
                    // already see the new values.
                    FirebaseRemoteConfig.getInstance().activateFetched();
                    configDataCallbacks.firebaseRemoteConfigUpdated();
                } else {
                    // A failed fetch is only logged; the game gets no callback.
                    LoggingUtil.e("Firebase remote config could not be fetched: " + task.getException());
                }
            }
        });
    }

    // The second argument of the getters (a namespace from AIR, a default value from Unity) is not
    // used: the values live in the default namespace, and a key without one gives the type's default.

    public boolean getBooleanFirebaseRemoteConfig(String key, String namespace) {
        return FirebaseRemoteConfig.getInstance().getBoolean(key);
    }

    public double getDoubleFirebaseRemoteConfig(String key, String namespace) {
        return FirebaseRemoteConfig.getInstance().getDouble(key);
    }

    public long getLongFirebaseRemoteConfig(String key, String namespace) {
        return FirebaseRemoteConfig.getInstance().getLong(key);
    }

    public String getStringFirebaseRemoteConfig(String key, String namespace) {
        return FirebaseRemoteConfig.getInstance().getString(key);
    }

    // Permissions

    private static final int PERMISSION_REQUEST_CODE = 4242;

    public void requestPermission(String permission, String title, String message) {
        requestPermission(permission, title, message, false);
    }

    /**
     * Answers at once for a granted permission; otherwise asks the system, after showing the title
     * and message when the permission calls for a rationale. The answer comes through
     * onRequestPermissionsResult.
     */
    public void requestPermission(final String permission, String title, String message, boolean parentalGate) {
        // The context must be an Activity here; the cast fails otherwise.
        final Activity activity = (Activity) context;
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            // A permission already held is answered at once and is never reported as permanently
            // denied.
            permissionCallbacks.permissionResponse(permission, true, false);
        } else if (title != null && message != null && activity.shouldShowRequestPermissionRationale(permission)) {
            // The dialog cannot be cancelled, so the only way out is OK, which then asks the
            // system.
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.requestPermissions(new String[]{permission}, PERMISSION_REQUEST_CODE);
                        }
                    })
                    .show();
        } else {
            activity.requestPermissions(new String[]{permission}, PERMISSION_REQUEST_CODE);
        }
    }

    public void requestAllDangerousPermissions() {
        requestAllDangerousPermissions(false);
    }

    /**
     * Asks at once for every dangerous permission the app's manifest declares and does not hold yet.
     */
    public void requestAllDangerousPermissions(boolean parentalGate) {
        PackageManager packageManager = context.getPackageManager();
        String[] declared;
        try {
            // The manifest's requested permissions, or null when it declares none; the loop treats
            // null as an empty list.
            declared = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        List<String> missing = new ArrayList<String>();
        for (String permission : declared == null ? new String[0] : declared) {
            try {
                PermissionInfo info = packageManager.getPermissionInfo(permission, 0);
                // The masked base level must be dangerous, so a dangerous permission with extra
                // flag bits still matches, while normal and signature permissions do not.
                if ((info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS
                        && context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A permission that this device does not define is skipped.
                LoggingUtil.v("Permission " + permission + " is not known on this device");
            }
        }
        // When nothing is missing, no request is made and no callback fires.
        if (!missing.isEmpty()) {
            ((Activity) context).requestPermissions(missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * A denied permission is permanently denied when the system no longer asks for a rationale,
     * that is when the player chose not to be asked again.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes are left to whoever asked for them.
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        // Bounded by both arrays, so arrays of different lengths cannot be overrun.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            // Example: a denied permission with no rationale due gives true; a denied one whose
            // rationale is still due gives false.
            boolean permanentlyDenied = !granted && !((Activity) context).shouldShowRequestPermissionRationale(permissions[i]);
            permissionCallbacks.permissionResponse(permissions[i], granted, permanentlyDenied);
        }
    }

    // Web view pages

    /**
     * A page of the given type (see WebViewActivity) opened.
     */
    public void webViewOpened(String type) {
        // A null type becomes "" because a switch on a null String throws.
        switch (type == null ? "" : type) {
            case "dailyBonus":
                dailyBonusCallbacks.dailyBonusOpen();
                break;
            case "splashScreen":
                splashScreenCallbacks.splashScreenOpen();
                break;
            case "liveEvent":
                liveEventCallbacks.liveEventStageOpen();
                break;
            case "tierProgress":
                tieredEventsCallbacks.tieredEventProgressOpen();
                break;
            default:
                // Other types, such as helpCenter from showZendeskWebViewHelpCenter, are only
                // logged.
                LoggingUtil.v("Web view opened: " + type);
        }
    }

    /**
     * A page of the given type closed.
     */
    public void webViewClosed(String type) {
        switch (type == null ? "" : type) {
            case "dailyBonus":
                dailyBonusCallbacks.dailyBonusClosed();
                break;
            case "splashScreen":
                splashScreenCallbacks.splashScreenClosed();
                break;
            case "liveEvent":
                liveEventCallbacks.liveEventStageClosed();
                break;
            case "tierProgress":
                tieredEventsCallbacks.tieredEventProgressClosed();
                break;
            default:
                LoggingUtil.v("Web view closed: " + type);
        }
    }

    // Daily bonus, splash screen, live events, reward tokens, in-app purchases, asset bundles, game version

    public void requestDailyBonus() {
        DailyBonusManager.getInstance(context).requestDailyBonus();
    }

    public void showDailyBonus() {
        DailyBonusManager.getInstance(context).showDailyBonus();
    }

    public String getDailyBonusConfig() {
        return DailyBonusManager.getInstance(context).getDailyBonusConfig();
    }

    public void collectDailyBonus() {
        DailyBonusManager.getInstance(context).collectDailyBonus();
    }

    public void requestSplashScreen(String trigger) {
        SplashScreenManager.getInstance(context).requestSplashScreen(trigger);
    }

    public void showSplashScreen() {
        SplashScreenManager.getInstance(context).showSplashScreen();
    }

    public void requestLiveEvent() {
        LiveEventManager.getInstance(context).requestLiveEvent();
    }

    public void openLiveEvent() {
        LiveEventManager.getInstance(context).openLiveEvent();
    }

    public String getLiveEventConfig() {
        return LiveEventManager.getInstance(context).getLiveEventConfig();
    }

    public long getLiveEventStartDate() {
        // The key names which of the stored dates the manager returns.
        return LiveEventManager.getInstance(context).getLiveEventDate("startDate");
    }

    public long getLiveEventEndDate() {
        return LiveEventManager.getInstance(context).getLiveEventDate("endDate");
    }

    public void claimToken(String token, String rewardType) {
        RewardManager.getInstance(context).claimToken(token, rewardType);
    }

    public void processIAPPurchaseEvent(IAPEvent event, String sku) {
        // Called from trackSpecialEvent when a purchase carries both skuId and transactionId.
        IAPManager.getInstance(context).processIAPPurchaseEvent(event, sku);
    }

    public void requestAssetBundles() {
        sendEvent("requestAssetBundles");
    }

    /**
     * The server's last answer to requestAssetBundles (its list of asset bundles), or null.
     */
    public String getAssetBundle() {
        // Text exactly as stored by the last successful requestAssetBundles answer.
        return storageUtil.getString("assetBundles", null);
    }

    /**
     * Sends the app's version; the server's answer carries its status for that version.
     */
    private void requestGameVersion() {
        Event event = new Event(context);
        event.setName("requestGameVersion");
        try {
            // If the version name is unknown, the event still goes out, just without appVersion.
            event.addCustomData("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            LoggingUtil.e("The app's version is not known: " + e.getMessage());
        }
        trackEvent(event, null);
    }

    // Privacy policy

    /**
     * Reports the player's stored answer to the privacy policy. Before the player answered, shows
     * the privacy popup when showPopup is set and the popup is not on screen already.
     */
    public void checkPrivacyPolicy(boolean showPopup) {
        // Once the player has answered, the stored status is reported, false if none was stored,
        // and no popup is shown.
        if (storageUtil.getBoolean("privacyPolicyPopupAsked2", false)) {
            privacyPolicyCallbacks.privacyPolicyStatus(storageUtil.getBoolean("privacyPolicyStatus2", false));
        } else if (showPopup && !isShowingPrivacyPolicy) {
            // The context must be an Activity for the popup.
            PrivacyPolicyActivity.showPopup((Activity) context);
        }
    }

    public void showPrivacyPolicySettings() {
        context.startActivity(new Intent(context, PrivacyPolicyActivity.class));
    }

    /**
     * The privacy value is gdprStatus, which the ad managers read: 1 allows personalised content,
     * 2 personalised ads, 3 both.
     */
    public void savePrivValue(int privValue) {
        storageUtil.putInt("gdprStatus", privValue);
    }

    public int getPrivValue() {
        // -1 when no value was ever saved.
        return storageUtil.getInt("gdprStatus", -1);
    }

    // Images

    /**
     * The image loader, set up on first use: images are cached on disk under the names
     * ImageFileNameGenerator gives, and images on the SDK's host come from the server that the
     * "spilsdk.server" setting names.
     */
    private ImageLoaderUtil getImageLoaderUtil() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The loader is a process-wide singleton configured only on the first call; later calls
        // reuse that configuration.
        if (!imageLoader.isInited()) {
            imageLoader.init(new ImageLoaderConfiguration.Builder(context)
                    .diskCacheFileNameGenerator(new ImageFileNameGenerator())
                    .defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheOnDisk(true).build())
                    .imageDownloader(new BaseImageDownloader(context) {
                        @Override
                        protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
                            // Every download URL passes through onServer, so an address on the
                            // SDK's host keeps its path but goes to the server that spilsdk.server
                            // names.
                            return super.createConnection(SpilEnvironment.onServer(url), extra);
                        }
                    })
                    .build());
        }
        // Called only after the loader is initialised above, so every image method below gets a
        // ready loader.
        return ImageLoaderUtil.getInstance(context);
    }

    /**
     * Downloads the image into the disk cache; imageLoadCallbacks, else the SDK's, hear the
     * outcome.
     */
    public void requestImage(String url, int id, String imageType, ImageLoadCallbacks imageLoadCallbacks) {
        getImageLoaderUtil().requestImage(url, id, imageType, imageLoadCallbacks);
    }

    /**
     * The cached image's local path, or null when it is not cached.
     */
    public String getImagePath(String url) {
        return getImageLoaderUtil().getImageLocalPath(url);
    }

    public void preloadItemAndBundleImages() {
        getImageLoaderUtil().preloadImages();
    }

    public void clearDiskCache() {
        getImageLoaderUtil().clearDiskCache();
    }

    // Bundles, gacha, unique items, promotions and packages

    public void buyBundle(int bundleId, String reason, String reasonDetails, String location, String transactionId, ArrayList<PerkItem> perks) {
        getPlayerDataManager().buyBundle(bundleId, reason, reasonDetails, location, transactionId, perks);
    }

    public void openGacha(int gachaId, String reason, String reasonDetails, String location, ArrayList<PerkItem> perks) {
        getPlayerDataManager().openGacha(gachaId, reason, reasonDetails, location, perks);
    }

    /**
     * Makes one of the item with this unique id (a new one when null); addUniqueItemToInventory
     * gives it to the player.
     */
    public UniquePlayerItem createUniqueItem(int itemId, String uniqueId) {
        return getPlayerDataManager().createUniqueItem(itemId, uniqueId);
    }

    public void addUniqueItemToInventory(UniquePlayerItem item, String reason, String reasonDetails, String location, String transactionId) {
        getPlayerDataManager().addUniqueItemToInventory(item, reason, reasonDetails, location, transactionId);
    }

    public void updateUniqueItemFromInventory(UniquePlayerItem item, String reason, String reasonDetails, String location, String transactionId) {
        getPlayerDataManager().updateUniqueItemFromInventory(item, reason, reasonDetails, location, transactionId);
    }

    public void removeUniqueItemFromInventory(UniquePlayerItem item, String reason, String reasonDetails, String location, String transactionId) {
        getPlayerDataManager().removeUniqueItemFromInventory(item, reason, reasonDetails, location, transactionId);
    }

    public void requestPromotions() {
        PromotionsManager.getInstance(context).requestPromotions();
    }

    public String getAllPromotions() {
        return PromotionsManager.getInstance(context).getAllPromotions();
    }

    public String getBundlePromotion(int bundleId) {
        return PromotionsManager.getInstance(context).getBundlePromotion(bundleId);
    }

    public String getPackagePromotion(String packageId) {
        return PromotionsManager.getInstance(context).getPackagePromotion(packageId);
    }

    public void showPromotionScreen(int promotionId) {
        PromotionsManager.getInstance(context).showPromotionScreen(promotionId);
    }

    public void requestPackages() {
        PromotionsManager.getInstance(context).requestPackages();
    }

    public String getAllPackages() {
        return PromotionsManager.getInstance(context).getAllPackages();
    }

    public String getPackage(String packageId) {
        return PromotionsManager.getInstance(context).getPackage(packageId);
    }

    // Tiered events

    public void requestTieredEvents() {
        TieredEventsManager.getInstance(context).requestTieredEvents();
    }

    public String getAllTieredEvents() {
        return TieredEventsManager.getInstance(context).getAllTieredEvents();
    }

    public String getTieredEventProgress(int tieredEventId) {
        return TieredEventsManager.getInstance(context).getTieredEventProgress(tieredEventId);
    }

    /**
     * Asks the server for the tiered event's progress page; its answer opens it.
     */
    public void showTierProgress(int tieredEventId) {
        TieredEventsManager.getInstance(context).showTierProgress(tieredEventId);
    }

    // Missions

    private MissionDataManager getMissionDataManager() {
        return UserDataManager.getInstance(context).getMissionDataManager();
    }

    /**
     * The missions of the container, or every mission when containerId is null.
     */
    public ArrayList<MissionConfiguration> getMissionsConfiguration(String containerId) {
        return MissionConfigurationManager.getInstance(context).getMissionsConfiguration(containerId);
    }

    public ArrayList<ContainerConfiguration> getContainersConfiguration() {
        return MissionConfigurationManager.getInstance(context).getContainersConfiguration();
    }

    public ArrayList<MissionProgress> getUserAllMissionProgress() {
        return getMissionDataManager().getUserAllMissionProgress(MissionDataManager.Status.NULL);
    }

    public ArrayList<ContainerProgress> getUserAllContainerProgress() {
        return getMissionDataManager().getUserAllContainerProgress(MissionDataManager.Status.NULL);
    }

    public void updateContainerProgress(ArrayList<ContainerProgress> containerProgress, String reason, String reasonDetails, String location, String transactionId) {
        getMissionDataManager().updateContainerProgress(containerProgress, reason, reasonDetails, location, transactionId);
    }

    public void updateMissionProgress(ArrayList<MissionProgress> missionProgress, String reason, String reasonDetails, String location, String transactionId) {
        getMissionDataManager().updateMissionProgress(missionProgress, reason, reasonDetails, location, transactionId);
    }

    public void updateContainerAndMissionProgress(ArrayList<ContainerProgress> containerProgress, ArrayList<MissionProgress> missionProgress,
                                                  String reason, String reasonDetails, String location, String transactionId) {
        getMissionDataManager().updateContainerAndMissionProgress(containerProgress, missionProgress, reason, reasonDetails, location, transactionId);
    }

    public void claimContainersReward(ArrayList<ContainerProgress> containerProgress, String reason, String reasonDetails, String location, String transactionId) {
        getMissionDataManager().claimContainersReward(containerProgress, reason, reasonDetails, location, transactionId);
    }

    public void claimMissionsReward(ArrayList<MissionProgress> missionProgress, String reason, String reasonDetails, String location, String transactionId) {
        getMissionDataManager().claimMissionsReward(missionProgress, reason, reasonDetails, location, transactionId);
    }

    public void resetMissionData() {
        getMissionDataManager().resetMissionDataProgress();
    }

    // User accounts, user data sync and game states

    /**
     * The game's own id for the player, sent with every event; a login sets it to the account's.
     */
    public void setUserId(String provider, String userId) {
        storageUtil.putString("userProvider", provider);
        storageUtil.putString("userId", userId);
    }

    public void confirmUserIdChange() {
        SocialManager.confirmUserIdChange(context);
    }

    public void userLogin(String socialId, String socialProvider, String socialToken, String socialValidationData) {
        SocialManager.userLogin(context, socialId, socialProvider, socialToken, socialValidationData);
    }

    public void userLogout(boolean clearUserData) {
        SocialManager.userLogout(context, clearUserData);
    }

    public void userPlayAsGuest() {
        SocialManager.userPlayAsGuest(context);
    }

    public boolean isLoggedIn() {
        return SocialManager.isLoggedIn(context);
    }

    public void showUnauthorizedDialog(String title, String message, String loginButtonText, String guestButtonText) {
        DialogUtil.showUnauthorizedDialog(context, title, message, loginButtonText, guestButtonText);
    }

    public void requestUserData() {
        UserDataManager.getInstance(context).requestUserData();
    }

    public void mergeUserData(String mergeData, String mergeType) {
        UserDataManager.getInstance(context).mergeUserData(mergeData, mergeType);
    }

    public void showMergeConflictDialog(String title, String message, String localButtonText, String remoteButtonText, String mergeButtonText) {
        DialogUtil.showMergeConflictDialog(context, title, message, localButtonText, remoteButtonText, mergeButtonText);
    }

    public void showSyncErrorDialog(String title, String message, String buttonText) {
        DialogUtil.showNativeDialog(context, title, message, buttonText);
    }

    public void showMergeFailedDialog(String title, String message, String tryAgainButtonText, String mergeData, String mergeType) {
        DialogUtil.showMergeFailedDialog(context, title, message, tryAgainButtonText, mergeData, mergeType);
    }

    public void showNativeDialog(String title, String message, String buttonText) {
        DialogUtil.showNativeDialog(context, title, message, buttonText);
    }

    /**
     * Opens the help centre page; the tags are not passed on.
     */
    public void showZendeskWebViewHelpCenter(String url, String tags) {
        // The type helpCenter has no case in webViewOpened or webViewClosed, so those only log it.
        WebViewActivity.open(context, url, "helpCenter");
    }

    /**
     * The listener hears the server's answer.
     */
    public void setPrivateGameState(String gameState, EventActionListener listener) {
        // private is the key that getPrivateGameState reads back; public works the same way below.
        UserDataManager.getInstance(context).setGameState("private", gameState, listener);
    }

    public String getPrivateGameState() {
        return UserDataManager.getInstance(context).getGameState("private");
    }

    public void setPublicGameState(String gameState, EventActionListener listener) {
        UserDataManager.getInstance(context).setGameState("public", gameState, listener);
    }

    public String getPublicGameState() {
        return UserDataManager.getInstance(context).getGameState("public");
    }

    /**
     * @param userIds the users' ids as a JSON array.
     */
    public void requestOtherUsersGameState(String provider, String userIds) {
        UserDataManager.getInstance(context).requestOtherUsersGameState(provider, userIds);
    }

    // Log and crash reporting

    public String getLog() {
        return LoggingUtil.getLog();
    }

    public void clearLog() {
        LoggingUtil.clearLog();
    }

    public void recordCustomException(String title, String message, String stackTrace) {
        // Recorded only when Crashlytics can be reached at runtime.
        if (isCrashlyticsInitialised()) {
            // For example, title Crash and message npe give the exception text "Crash: npe",
            // followed by the stack trace on the next line.
            FirebaseCrashlytics.getInstance().recordException(new Exception(title + ": " + message + "\n" + stackTrace));
        }
    }

    public boolean isCrashlyticsInitialised() {
        try {
            return FirebaseCrashlytics.getInstance() != null;
        } catch (NoClassDefFoundError e) {
            return false;
        }
    }

    // Callbacks

    public void setAdCallbacks(AdCallbacks adCallbacks) {
        // Response routing reads this field each time an answer runs, so answers already queued
        // use the new object. The same holds for the other callback setters.
        this.adCallbacks = adCallbacks;
    }

    public AdCallbacks getAdCallbacks() {
        return adCallbacks;
    }

    public void setConfigDataCallbacks(ConfigDataCallbacks configDataCallbacks) {
        this.configDataCallbacks = configDataCallbacks;
    }

    public void setDailyBonusCallbacks(DailyBonusCallbacks dailyBonusCallbacks) {
        this.dailyBonusCallbacks = dailyBonusCallbacks;
    }

    public DailyBonusCallbacks getDailyBonusCallbacks() {
        return dailyBonusCallbacks;
    }

    public void setGameDataCallbacks(SpilGameDataCallbacks gameDataCallbacks) {
        this.gameDataCallbacks = gameDataCallbacks;
    }

    public SpilGameDataCallbacks getGameDataCallbacks() {
        return gameDataCallbacks;
    }

    public void setPackagesCallbacks(PackagesCallbacks packagesCallbacks) {
        this.packagesCallbacks = packagesCallbacks;
    }

    public PackagesCallbacks getPackagesCallbacks() {
        return packagesCallbacks;
    }

    public void setPromotionsCallbacks(PromotionsCallbacks promotionsCallbacks) {
        this.promotionsCallbacks = promotionsCallbacks;
    }

    public PromotionsCallbacks getPromotionsCallbacks() {
        return promotionsCallbacks;
    }

    public void setDeepLinkCallbacks(DeepLinkCallbacks deepLinkCallbacks) {
        this.deepLinkCallbacks = deepLinkCallbacks;
    }

    public DeepLinkCallbacks getDeepLinkCallbacks() {
        return deepLinkCallbacks;
    }

    public void setInitializationDataCallbacks(InitializationDataCallbacks initializationDataCallbacks) {
        this.initializationDataCallbacks = initializationDataCallbacks;
    }

    public InitializationDataCallbacks getInitializationDataCallbacks() {
        return initializationDataCallbacks;
    }

    public void setLiveEventCallbacks(LiveEventCallbacks liveEventCallbacks) {
        this.liveEventCallbacks = liveEventCallbacks;
    }

    public LiveEventCallbacks getLiveEventCallbacks() {
        return liveEventCallbacks;
    }

    public void setRewardCallbacks(RewardCallbacks rewardCallbacks) {
        this.rewardCallbacks = rewardCallbacks;
    }

    public RewardCallbacks getRewardCallbacks() {
        return rewardCallbacks;
    }

    public void setSocialCallbacks(SocialCallbacks socialCallbacks) {
        this.socialCallbacks = socialCallbacks;
    }

    public SocialCallbacks getSocialCallbacks() {
        return socialCallbacks;
    }

    public void setSplashScreenCallbacks(SplashScreenCallbacks splashScreenCallbacks) {
        this.splashScreenCallbacks = splashScreenCallbacks;
    }

    public SplashScreenCallbacks getSplashScreenCallbacks() {
        return splashScreenCallbacks;
    }

    public void setIapCallbacks(IAPCallbacks iapCallbacks) {
        this.iapCallbacks = iapCallbacks;
    }

    public IAPCallbacks getIapCallbacks() {
        return iapCallbacks;
    }

    public void setPermissionCallbacks(PermissionCallbacks permissionCallbacks) {
        this.permissionCallbacks = permissionCallbacks;
    }

    public void setPrivacyPolicyCallbacks(PrivacyPolicyCallbacks privacyPolicyCallbacks) {
        this.privacyPolicyCallbacks = privacyPolicyCallbacks;
    }

    public PrivacyPolicyCallbacks getPrivacyPolicyCallbacks() {
        return privacyPolicyCallbacks;
    }

    public void setServerDataCallbacks(ServerDataCallbacks serverDataCallbacks) {
        this.serverDataCallbacks = serverDataCallbacks;
    }

    public void setUserDataCallbacks(UserDataCallbacks userDataCallbacks) {
        this.userDataCallbacks = userDataCallbacks;
    }

    public UserDataCallbacks getUserDataCallbacks() {
        return userDataCallbacks;
    }

    public void setTieredEventCallbacks(TieredEventsCallbacks tieredEventsCallbacks) {
        this.tieredEventsCallbacks = tieredEventsCallbacks;
    }

    public TieredEventsCallbacks getTieredEventCallbacks() {
        return tieredEventsCallbacks;
    }

    public void setImageLoadCallbacks(ImageLoadCallbacks imageLoadCallbacks) {
        this.imageLoadCallbacks = imageLoadCallbacks;
    }

    public ImageLoadCallbacks getImageLoadCallbacks() {
        return imageLoadCallbacks;
    }
}
