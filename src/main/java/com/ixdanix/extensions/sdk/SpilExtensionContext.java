/*
 * Connects an AIR native extension on Android to the SpilSdk: ActionScript calls come in through
 * the named functions built in getFunctions, and SDK callbacks go back out as status events. Each
 * function is an SPFREFunction that reads positional FREObject arguments, calls a wrapper method
 * on this context and turns any string result into an FREObject. Most wrappers log and then
 * forward to the shared spilSdk field, which AttachBridge assigns from the current activity.
 * AttachBridge also installs SDK listeners that turn callback data into JSON strings passed to
 * dispatchStatusEventAsync. init runs the SDK's init and then its create, start and resume steps
 * in that order, while activity destruction reaches onDestroy through the wrapper listener that
 * the constructor registers and dispose removes.
 */
package com.ixdanix.extensions.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.adobe.air.ActivityResultCallback;
import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.StateChangeCallback;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.google.gson.reflect.TypeToken;
import com.ixdanix.spilsdk.SpilEnvironment;
import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.activities.interfaces.SpilActivityInterface;
import com.ixdanix.spilsdk.ads.AdCallbacks;
import com.ixdanix.spilsdk.ads.OnAdsListener;
import com.ixdanix.spilsdk.config.ConfigDataCallbacks;
import com.ixdanix.spilsdk.config.OnConfigDataListener;
import com.ixdanix.spilsdk.dailybonus.DailyBonusCallbacks;
import com.ixdanix.spilsdk.dailybonus.OnDailyBonusListener;
import com.ixdanix.spilsdk.events.Event;
import com.ixdanix.spilsdk.events.EventActionListener;
import com.ixdanix.spilsdk.events.internal.AdvertisementEvent;
import com.ixdanix.spilsdk.events.internal.IAPEvent;
import com.ixdanix.spilsdk.events.response.ResponseEvent;
import com.ixdanix.spilsdk.gamedata.OnGameDataListener;
import com.ixdanix.spilsdk.gamedata.SpilGameDataCallbacks;
import com.ixdanix.spilsdk.gamedata.packages.OnPackageListener;
import com.ixdanix.spilsdk.gamedata.packages.PackagesCallbacks;
import com.ixdanix.spilsdk.gamedata.promotions.OnPromotionListener;
import com.ixdanix.spilsdk.gamedata.promotions.PromotionsCallbacks;
import com.ixdanix.spilsdk.google.dynamiclinks.DeepLinkCallbacks;
import com.ixdanix.spilsdk.google.dynamiclinks.OnDeepLinkListener;
import com.ixdanix.spilsdk.initialization.InitializationDataCallbacks;
import com.ixdanix.spilsdk.initialization.OnIntializationData;
import com.ixdanix.spilsdk.live.LiveEventCallbacks;
import com.ixdanix.spilsdk.live.OnLiveEventListener;
import com.ixdanix.spilsdk.models.gamedata.gacha.GachaContent;
import com.ixdanix.spilsdk.models.gamedata.perk.PerkAddition;
import com.ixdanix.spilsdk.models.gamedata.perk.PerkGachaWeight;
import com.ixdanix.spilsdk.models.gamedata.perk.PerkItem;
import com.ixdanix.spilsdk.models.gamedata.perk.PerkPriceReduction;
import com.ixdanix.spilsdk.models.image.ImageContext;
import com.ixdanix.spilsdk.models.tier.TieredEventProgress;
import com.ixdanix.spilsdk.models.userdata.UpdatedUserData;
import com.ixdanix.spilsdk.models.userdata.inventory.PlayerItem;
import com.ixdanix.spilsdk.models.userdata.inventory.UniquePlayerItem;
import com.ixdanix.spilsdk.models.userdata.mission.UpdatedMissionData;
import com.ixdanix.spilsdk.models.userdata.wallet.PlayerCurrency;
import com.ixdanix.spilsdk.reward.OnRewardListener;
import com.ixdanix.spilsdk.reward.RewardCallbacks;
import com.ixdanix.spilsdk.social.OnSocialListener;
import com.ixdanix.spilsdk.social.SocialCallbacks;
import com.ixdanix.spilsdk.splashscreen.OnSplashScreenListener;
import com.ixdanix.spilsdk.splashscreen.SplashScreenCallbacks;
import com.ixdanix.spilsdk.tier.OnTieredEventListener;
import com.ixdanix.spilsdk.tier.TieredEventsCallbacks;
import com.ixdanix.spilsdk.userdata.OnUserDataListener;
import com.ixdanix.spilsdk.userdata.UserDataCallbacks;
import com.ixdanix.spilsdk.utils.IAP.IAPCallbacks;
import com.ixdanix.spilsdk.utils.IAP.OnIAPListener;
import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.spilsdk.utils.images.ImageLoadCallbacks;
import com.ixdanix.spilsdk.utils.images.OnImageLoadListener;
import com.ixdanix.spilsdk.utils.permissions.OnPermissionListener;
import com.ixdanix.spilsdk.utils.permissions.PermissionCallbacks;
import com.ixdanix.spilsdk.utils.privacy.OnPrivacyPolicyListener;
import com.ixdanix.spilsdk.utils.privacy.PrivacyPolicyCallbacks;
import com.ixdanix.spilsdk.utils.server.OnServerDataListener;
import com.ixdanix.spilsdk.utils.server.ServerDataCallbacks;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends FREContext, which supplies dispatchStatusEventAsync to the listeners and receives the
 * function map from getFunctions. The ActivityResultCallback and StateChangeCallback interfaces
 * let the constructor register this object with the AIR activity wrapper, so Android lifecycle
 * changes arrive in onActivityStateChanged without any ActionScript call.
 */
public class SpilExtensionContext extends FREContext implements SpilActivityInterface, ActivityResultCallback, StateChangeCallback {
    /**
     * Log tag for every log line in this class, including the failure lines written by
     * SPFREFunction.call. It is a public, non-final static, so assigning it anywhere changes the
     * tag for all later logs from every instance.
     */
    public static String TAG = "[SpilEx]";

    /**
     * SDK instance behind most wrappers. It starts out null and, within this class, is assigned
     * only in AttachBridge from getInstance with the current activity. The lifecycle methods,
     * init, trackSpecialEvent and the forwarding wrappers all dereference it.
     */
    SpilSdk spilSdk;

    /**
     * Activity wrapper, fetched by the field initializer before the constructor body runs, so the
     * listener registration in the constructor can already use it. dispose sets it to null, which
     * makes a second dispose skip its removal block.
     */
    AndroidActivityWrapper aaw = AndroidActivityWrapper.GetAndroidActivityWrapper();

    /**
     * Run by ffiOnActivate. The SDK is resumed first and then asked to check the privacy policy
     * with false, the same flag that onDestroy uses; the ActionScript-facing checkPrivacyPolicy
     * passes true, so these lifecycle checks and the explicit request differ only in that
     * argument.
     */
    void OnActivate() {
        Log.d(TAG, "OnActivate");
        OnResume();

        Log.d(TAG, "CheckPrivacyPolicy onActivate");
        spilSdk.checkPrivacyPolicy(false);
    }

    /**
     * Run by ffiOnDeactivate as the counterpart of OnActivate; the SDK ends up paused.
     */
    void OnDeactivate() {
        Log.d(TAG, "OnDeactivate");
        // The SDK's isShowingPrivacyPolicy flag is cleared before the pause, so the
        // checkPrivacyPolicy(false) made by the next OnActivate starts with the flag already set
        // to false.
        spilSdk.isShowingPrivacyPolicy = false;
        OnPause();
    }

    /**
     * Chooses the SDK environment from stored data and then runs the SDK's onCreate. In this class
     * it is reached only from init, after spilSdk.init has run, so it needs spilSdk to be set
     * already.
     */
    void OnCreate() {
        Log.d(TAG, "OnCreate");

        // getString falls back to the production name, so when nothing is stored under
        // unitySdkEnvironment, as on a fresh install, the SDK runs in production.
        String environment = spilSdk.getStorageUtil().getString("unitySdkEnvironment", SpilEnvironment.PRODUCTION.getName());
        // The test is an exact, case-sensitive String.equals against the production name. Any
        // other stored text, such as the staging name or a differently cased production name,
        // selects STAGING, so there are only two outcomes.
        if (environment.equals(SpilEnvironment.PRODUCTION.getName())) {
            spilSdk.setEnvironment(SpilEnvironment.PRODUCTION);
        } else {
            spilSdk.setEnvironment(SpilEnvironment.STAGING);
        }
        spilSdk.onCreate();
        try {
            // Class.forName loads and initializes android.os.AsyncTask on the thread that runs
            // OnCreate. Any Throwable, including a missing class or an initializer error, is
            // swallowed, so creation goes on either way.
            Class.forName("android.os.AsyncTask");
        } catch(Throwable ignore) {
            // ignored
        }
    }

    /**
     * Reached only from init, between OnCreate and OnResume, so the SDK sees create, start and
     * resume in the same order as an Android activity.
     */
    void OnStart() {
        Log.d(TAG, "OnStart");
        spilSdk.onStart();
    }

    /**
     * Reached through OnDeactivate, after the privacy flag has been cleared.
     */
    void OnPause() {
        Log.d(TAG, "OnPause");
        spilSdk.onPause();
    }

    /**
     * Reached from OnActivate and as the last lifecycle step of init.
     */
    void OnResume() {
        Log.d(TAG, "OnResume");
        spilSdk.onResume();
    }

    /**
     * Run by ffiOnBack; the back press goes to the SDK's onBackPressed and nothing is returned to
     * ActionScript.
     */
    void OnBack() {
        Log.d(TAG, "OnBack");
        spilSdk.onBackPressed();
    }

    /**
     * Run from onActivityStateChanged when the wrapper reports DESTROYED, not from ActionScript.
     * The SDK's onDestroy runs first, and the privacy check with false follows only after it
     * returns.
     */
    void onDestroy() {
        Log.d(TAG, "onDestroy");
        spilSdk.onDestroy();

        Log.d(TAG, "CheckPrivacyPolicy onDestroy");
        spilSdk.checkPrivacyPolicy(false);
    }

    void OnNewIntent(Intent intent) {
        Log.d(TAG, "OnNewIntent");
    }

    void OnStop() {
        Log.d(TAG, "OnStop");
    }

    void OnRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        Log.d(TAG, "Called SpilExtensionContext.onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)");
    }

    /**
     * Run by ffiAttachBridge. Rebinds spilSdk to the current AIR activity and then hands the SDK
     * one listener object per feature. Listener methods with data build a JSONObject from their
     * arguments and call dispatchStatusEventAsync(code, json), where the code is the event name
     * ActionScript listens for and the level argument carries the JSON text. Methods without data
     * send the literal "{}". When a put throws JSONException, the event is not sent and only a
     * debug log line remains.
     */
    void AttachBridge() {
        Log.d(TAG, "AttachBridge");
        // getActivity is inherited from FREContext and gives the Android activity hosting the AIR
        // application; that activity is what getInstance receives.
        Activity spilActivity = getActivity();

        Log.d(TAG, "Activity reference: " + spilActivity);

        // resetContext is called on the current reference before getInstance. The instance
        // returned for this activity then replaces the field, and every setter call below
        // registers its listener on that replacement.
        this.spilSdk.resetContext();
        this.spilSdk = this.spilSdk.getInstance(spilActivity);

        // Deep links are sent as {url, payload}. payloadJson is a JSONObject, so it nests as an
        // object rather than as quoted text, and Android's org.json removes a key whose value is
        // null, so a null url or payload just leaves that key out.
        DeepLinkCallbacks deepLinkCallbacks = new DeepLinkCallbacks(new OnDeepLinkListener() {
            @Override
            public void onDeepLinkReceived(String url, JSONObject payloadJson) {
                JSONObject args = new JSONObject();
                try {
                    args.put("url", url);
                    args.put("payload", payloadJson);
                    dispatchStatusEventAsync("DEEP_LINK_RECEIVED", args.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event DEEP_LINK_RECEIVED. Arguments could not be parsed as JSON");
                }
            }
        });
        this.spilSdk.setDeepLinkCallbacks(deepLinkCallbacks);

        // User id and game version listener; of its three methods, only UserIdChangeCompleted
        // sends no data.
        InitializationDataCallbacks initializationData = new InitializationDataCallbacks(new OnIntializationData() {
            // The proposed id goes under newUid. A null id gives "{}", because org.json drops null
            // values instead of writing a JSON null.
            @Override
            public void UserIdChangeRequest(String newUid) {
                JSONObject args = new JSONObject();
                try {
                    args.put("newUid", newUid);
                    dispatchStatusEventAsync("REQUEST_USER_ID_CHANGE", args.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event REQUEST_USER_ID_CHANGE. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void UserIdChangeCompleted() {
                dispatchStatusEventAsync("CONFIRM_USER_ID_CHANGE", "{}");
            }

            // The version string is passed on under the key version; nothing here compares or
            // checks it.
            @Override
            public void GameVersionStatus(String version) {
                JSONObject args = new JSONObject();
                try {
                    args.put("version", version);
                    dispatchStatusEventAsync("GAME_VERSION_STATUS", args.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event GAME_VERSION_STATUS. Arguments could not be parsed as JSON");
                }
            }
        });
        this.spilSdk.setInitializationDataCallbacks(initializationData);

        // Tiered event listener. Availability, opening and closing of the progress view, and
        // errors pass through as empty payloads or flat error objects, while TieredEventUpdated
        // serializes the whole progress model.
        TieredEventsCallbacks tieredEvents = new TieredEventsCallbacks(new OnTieredEventListener() {
            @Override
            public void TieredEventsAvailable() {
                Log.d(TAG, "TieredEventsAvailable");
                dispatchStatusEventAsync("TIERED_EVENTS_AVAILABLE", "{}");
            }

            @Override
            public void TieredEventsNotAvailable() {
                Log.d(TAG, "TieredEventsNotAvailable");
                dispatchStatusEventAsync("TIERED_EVENTS_NOT_AVAILABLE", "{}");
            }

            // Expects a non-null progress object, because its getters are called without a check
            // and the catch below handles only JSONException. The payload is flat: ids, amounts
            // and the completed flag at the top level, beside the two tier lists.
            @Override
            public void TieredEventUpdated(TieredEventProgress tieredProgress) {
                Log.d(TAG, "TieredEventUpdated");
                JSONObject args = new JSONObject ();
                try {
                    args.put("tieredEventId", tieredProgress.getTieredEventId ());
                    args.put("currentTierId", tieredProgress.getCurrentTierId ());
                    args.put("previousAmount", tieredProgress.getPreviousAmount ());
                    args.put("completed", tieredProgress.isCompleted ());
                    args.put("currentAmount", tieredProgress.getCurrentAmount ());
                    // completedTiers and claimableTiers are wrapped in new JSONArray objects, so
                    // in the payload they serialize as JSON arrays rather than as the text of the
                    // collection.
                    args.put("completedTiers", new JSONArray (tieredProgress.getCompletedTiers ()));
                    args.put("claimableTiers", new JSONArray (tieredProgress.getClaimableTiers ()));
                    args.put("completed", tieredProgress.isCompleted ());
                    dispatchStatusEventAsync("TIERED_EVENT_UPDATED", args.toString ());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event TIERED_EVENT_UPDATED. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void TieredEventProgressOpen() {
                Log.d(TAG, "TieredEventProgressOpen");
                dispatchStatusEventAsync("TIERED_EVENT_PROGRESS_OPEN", "{}");
            }

            @Override
            public void TieredEventProgressClosed() {
                Log.d(TAG, "TieredEventProgressClosed");
                dispatchStatusEventAsync("TIERED_EVENT_PROGRESS_CLOSED", "{}");
            }

            // Error shape shared by most *_ERROR events in this listener set: {id, name, message}
            // at the top level, or "{}" when error is null. REWARD_TOKEN_CLAIM_FAILED and
            // IMAGE_LOAD_FAILED nest the same three fields under an error key instead, so
            // ActionScript handlers must read the two families differently.
            @Override
            public void TieredEventError(ErrorCodes error) {
                Log.d(TAG, "TieredEventError");
                JSONObject args = new JSONObject ();
                try {
                    if (error != null){
                        args.put("id",error.getId ());
                        args.put("name",error.getName ());
                        args.put("message",error.getMessage ());
                    }
                    dispatchStatusEventAsync("TIERED_EVENTS_ERROR", args.toString ());

                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event TIERED_EVENTS_ERROR. Arguments could not be parsed as JSON");
                }
            }
        });

        this.spilSdk.setTieredEventCallbacks(tieredEvents);

        // Reward listener covering token arrival, claim success, claim failure and incoming
        // notification data.
        RewardCallbacks rewardCallbacks = new RewardCallbacks(new OnRewardListener() {
            // rewards is a JSONArray and nests as an array; token and rewardType go in as strings.
            // The key here is rewards, plural, while REWARD_TOKEN_CLAIMED below uses reward, so
            // the handlers must read different keys.
            @Override
            public void onRewardTokenReceived(String token, JSONArray rewards, String rewardType) {
                JSONObject args = new JSONObject ();
                try {
                    args.put("token", token);
                    args.put("rewards", rewards);
                    args.put("rewardType", rewardType);
                    dispatchStatusEventAsync("REWARD_TOKEN_RECEIVED", args.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event REWARD_TOKEN_RECEIVED. Arguments could not be parsed as JSON");
                }
            }

            // The claimed reward array goes under the singular key reward, next to rewardType.
            @Override
            public void onRewardTokenClaimed(JSONArray reward, String rewardType) {
                JSONObject args = new JSONObject ();
                try {
                    args.put("reward", reward);
                    args.put("rewardType", rewardType);
                    dispatchStatusEventAsync("REWARD_TOKEN_CLAIMED", args.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event REWARD_TOKEN_CLAIMED. Arguments could not be parsed as JSON");
                }
            }

            // Unlike the flat error payloads, the failure nests as {rewardType, error:{id, name,
            // message}}. With a null error only rewardType is sent, and with both null the payload
            // is "{}".
            @Override
            public void onRewardTokenClaimFailed(String rewardType, ErrorCodes error) {
                JSONObject args = new JSONObject ();
                try {
                    args.put("rewardType", rewardType);
                    if (error != null) {
                        JSONObject errorObj = new JSONObject ();
                        errorObj.put ("id", error.getId ());
                        errorObj.put ("name", error.getName ());
                        errorObj.put ("message", error.getMessage ());
                        args.put ("error", errorObj);
                    }
                    dispatchStatusEventAsync ("REWARD_TOKEN_CLAIM_FAILED", args.toString ());
                } catch (JSONException e) {
                    Log.d (TAG, "ERROR. Could not fire event REWARD_TOKEN_CLAIM_FAILED. Arguments could not be parsed as JSON");
                }
            }

            // notificationData is put as a String, so any JSON inside it arrives escaped as a
            // string value rather than as a nested object, and ActionScript has to parse it a
            // second time.
            @Override
            public void onNotificationReceived(String notificationData) {
                JSONObject args = new JSONObject ();
                try {
                    args.put("notificationData", notificationData);
                    dispatchStatusEventAsync("NOTIFICATION_RECEIVED", args.toString ());
                } catch (JSONException e) {
                    Log.d (TAG, "ERROR. Could not fire event NOTIFICATION_RECEIVED. Arguments could not be parsed as JSON");
                }
            }
        });
        this.spilSdk.setRewardCallbacks(rewardCallbacks);

        // Ad listener: availability per ad type, ad start and ad finish.
        AdCallbacks nativeAdCallbacks = new AdCallbacks(new OnAdsListener() {
            // The SDK's ad type string is passed on unchanged under type; AD_NOT_AVAILABLE below
            // uses the same shape.
            @Override
            public void AdAvailable(String type) {
                JSONObject args = new JSONObject ();
                try {
                    args.put("type", type);
                    dispatchStatusEventAsync("AD_AVAILABLE", args.toString ());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event AD_AVAILABLE. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void AdNotAvailable(String type) {
                JSONObject args = new JSONObject ();
                try {
                    args.put("type", type);
                    dispatchStatusEventAsync("AD_NOT_AVAILABLE", args.toString ());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event AD_NOT_AVAILABLE. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void AdStart() {
                dispatchStatusEventAsync("AD_STARTED", "{}");
            }

            // response is passed as the level exactly as received, without the JSONObject wrapping
            // used everywhere else, so the content of AD_FINISHED is whatever text the SDK
            // produces.
            @Override
            public void AdFinished(String response) {
                dispatchStatusEventAsync("AD_FINISHED", response);
            }
        });
        this.spilSdk.setAdCallbacks(nativeAdCallbacks);

        // Config listener; CONFIG_UPDATED and FIREBASE_REMOTE_CONFIG_UPDATED carry no data, and
        // only errors carry fields.
        ConfigDataCallbacks configDataCallBacks = new ConfigDataCallbacks(new OnConfigDataListener() {
            @Override
            public void ConfigDataUpdated() {
                dispatchStatusEventAsync("CONFIG_UPDATED", "{}");
            }

            // Flat error shape, matching TIERED_EVENTS_ERROR.
            @Override
            public void ConfigError(ErrorCodes error) {
                JSONObject args = new JSONObject ();
                try {
                    if (error != null){
                        args.put("id",error.getId ());
                        args.put("name",error.getName ());
                        args.put("message",error.getMessage ());
                    }
                    dispatchStatusEventAsync("CONFIG_ERROR", args.toString ());

                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event CONFIG_ERROR. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void FirebaseRemoteConfigUpdated() {
                dispatchStatusEventAsync("FIREBASE_REMOTE_CONFIG_UPDATED", "{}");
            }
        });
        this.spilSdk.setConfigDataCallbacks(configDataCallBacks);

        // User data listener: sync, merge, lock and player data callbacks. Most send small flat
        // payloads; PlayerDataUpdated and PlayerDataNewUniqueItem serialize whole models field by
        // field.
        UserDataCallbacks userDataCallbacks = new UserDataCallbacks(new OnUserDataListener() {
            @Override
            public void UserDataAvailable() {
                dispatchStatusEventAsync("USER_DATA_AVAILABLE", "{}");
            }

            // Builds {reason, bundleId, gachaId, updatedData:{currencies, items, uniqueItems,
            // perkItems}}; with a null updatedData only reason is sent. Each model is copied
            // getter by getter into plain JSON, so a field added to a model class is not sent
            // until a matching put is added here.
            @Override
            public void PlayerDataUpdated(String reason, UpdatedUserData updatedData) {
                JSONObject args = new JSONObject ();
                // Declared outside the loop but given a new object on each pass, so no two array
                // entries share one JSONObject.
                JSONObject uniqueItemJson;
                try{
                    args.put("reason", reason);

                    if(updatedData != null){
                        // bundleId and gachaId sit beside reason at the top level of the payload,
                        // not inside updatedData.
                        args.put("bundleId", updatedData.bundleId);
                        args.put("gachaId", updatedData.gachaId);

                        JSONObject updatedDataJson = new JSONObject ();

                        JSONArray currencyArray = new JSONArray ();
                        // currencies, items and uniqueItems are iterated without a null check, so
                        // the SDK has to supply them as lists, possibly empty. perkItems and each
                        // item's content are the only lists here that are allowed to be null.
                        for (PlayerCurrency currency : updatedData.currencies){
                            JSONObject currencyJSON = new JSONObject();
                            currencyJSON.put("id", currency.getId ());
                            currencyJSON.put("name", currency.getName ());
                            currencyJSON.put("initialValue", currency.getInitialValue ());
                            currencyJSON.put("type", currency.getType ());
                            currencyJSON.put("currentBalance", currency.getCurrentBalance ());
                            currencyJSON.put("delta", currency.getDelta ());
                            currencyJSON.put("displayName", currency.getDisplayName ());
                            currencyJSON.put("displayDescription", currency.getDisplayDescription ());
                            currencyJSON.put("imageUrl", currency.getImageUrl ());
                            currencyJSON.put("overflow", currency.getOverflow ());
                            currencyJSON.put("limit", currency.getLimit ());
                            currencyArray.put(currencyJSON);
                        }
                        updatedDataJson.put("currencies", currencyArray);

                        JSONArray itemsArray = new JSONArray ();
                        for (PlayerItem item : updatedData.items){
                            JSONObject itemJSON = new JSONObject();
                            itemJSON.put("id", item.getId ());
                            itemJSON.put("name", item.getName ());
                            itemJSON.put("initialValue", item.getInitialValue ());
                            itemJSON.put("type", item.getType ());
                            itemJSON.put("amount", item.getAmount ());
                            itemJSON.put("delta", item.getDelta ());
                            itemJSON.put("value", item.getValue ());
                            itemJSON.put("reportingName", item.getReportingName ());
                            itemJSON.put("displayName", item.getDisplayName ());
                            itemJSON.put("displayDescription", item.getDisplayDescription ());
                            itemJSON.put("imageUrl", item.getImageUrl ());
                            itemJSON.put("overflow", item.getOverflow ());
                            itemJSON.put("isGacha", item.isGacha ());
                            JSONArray items = new JSONArray ();
                            // An item whose content is null still gets content as an empty array
                            // rather than a missing key, so a receiver can always iterate it.
                            if(item.getContent () != null)
                            {
                                for (GachaContent ownedItem : item.getContent ()) {
                                    JSONObject ownedItemJson = new JSONObject();
                                    ownedItemJson.put("id", ownedItem.getId());
                                    ownedItemJson.put("type", ownedItem.getType());
                                    ownedItemJson.put("amount", ownedItem.getAmount());
                                    ownedItemJson.put("weight", ownedItem.getWeight());
                                    items.put(ownedItemJson);
                                }
                            }
                            itemJSON.put("content", items);
                            // properties is put as getProperties returns it: a JSONObject would
                            // nest, and another object type would be written as its text.
                            // createUniqueItem, by contrast, re-parses properties into a
                            // JSONObject first.
                            itemJSON.put("properties", item.getProperties ());
                            itemJSON.put("limit", item.getLimit ());
                            itemJSON.put("isUnique", item.isUnique ());
                            itemsArray.put(itemJSON);
                        }
                        updatedDataJson.put("items", itemsArray);

                        JSONArray uniqueItemsArray = new JSONArray ();
                        // Unique items carry the item fields except overflow, plus uniqueId,
                        // status and uniqueProperties. The same field list is repeated in
                        // PlayerDataNewUniqueItem and createUniqueItem, so a change to the unique
                        // item shape has to be made in all three places.
                        for (UniquePlayerItem uniqueItem : updatedData.uniqueItems){
                            uniqueItemJson = new JSONObject ();

                            uniqueItemJson.put("uniqueId", uniqueItem.getUniqueId ());
                            uniqueItemJson.put("amount", uniqueItem.getAmount ());
                            uniqueItemJson.put("delta", uniqueItem.getDelta ());
                            uniqueItemJson.put("status", uniqueItem.getStatus ());
                            uniqueItemJson.put("uniqueProperties", uniqueItem.getUniqueProperties ());
                            uniqueItemJson.put("id", uniqueItem.getId ());
                            uniqueItemJson.put("name", uniqueItem.getName ());
                            uniqueItemJson.put("initialValue", uniqueItem.getInitialValue ());
                            uniqueItemJson.put("type", uniqueItem.getType ());
                            uniqueItemJson.put("reportingName", uniqueItem.getReportingName ());
                            uniqueItemJson.put("displayName", uniqueItem.getDisplayName ());
                            uniqueItemJson.put("displayDescription", uniqueItem.getDisplayDescription ());
                            uniqueItemJson.put("imageUrl", uniqueItem.getImageUrl ());
                            uniqueItemJson.put("isGacha", uniqueItem.isGacha ());
                            uniqueItemJson.put("limit", uniqueItem.getLimit ());
                            uniqueItemJson.put("properties", uniqueItem.getProperties ());
                            uniqueItemJson.put("isUnique", uniqueItem.isUnique ());
                            JSONArray contentArray = new JSONArray ();
                            if(uniqueItem.getContent () != null)
                            {
                                for (GachaContent ownedItem : uniqueItem.getContent()) {
                                    JSONObject ownedItemJson = new JSONObject();
                                    ownedItemJson.put("id", ownedItem.getId ());
                                    ownedItemJson.put("type", ownedItem.getType ());
                                    ownedItemJson.put("amount", ownedItem.getAmount ());
                                    ownedItemJson.put("weight", ownedItem.getWeight ());
                                    contentArray.put(ownedItemJson);
                                }
                            }
                            uniqueItemJson.put("content", contentArray);
                            uniqueItemsArray.put(uniqueItemJson);
                        }
                        updatedDataJson.put("uniqueItems", uniqueItemsArray);

                        JSONArray perkItemsArray = new JSONArray();
                        // A null perkItems list still ends up as an empty perkItems array, because
                        // the array is created before this check and put after it.
                        if(updatedData.perkItems != null){
                            for (PerkItem perkItem : updatedData.perkItems) {
                                JSONObject perkItemJson = new JSONObject();

                                perkItemJson.put("name", perkItem.name);

                                JSONArray priceReductionArray = new JSONArray();
                                // priceReductions, additions and gachaWeights are public fields
                                // read directly and looped without null checks, so each PerkItem
                                // the SDK reports needs all three lists set, even if empty.
                                for (PerkPriceReduction pr : perkItem.priceReductions) {
                                    JSONObject prObj = new JSONObject();
                                    prObj.put("currencyId", pr.currencyId);
                                    prObj.put("discountValue", pr.discountValue);
                                    priceReductionArray.put(prObj);
                                }

                                perkItemJson.put("priceReductions", priceReductionArray);

                                JSONArray additionsArray = new JSONArray();
                                for (PerkAddition perkAddition : perkItem.additions) {
                                    JSONObject perkAdditionObj = new JSONObject();
                                    perkAdditionObj.put("id",perkAddition.id);
                                    perkAdditionObj.put("type",perkAddition.type);
                                    perkAdditionObj.put("additionValue",perkAddition.additionValue);
                                    additionsArray.put(perkAdditionObj);
                                }
                                perkItemJson.put("additions", additionsArray);

                                JSONArray gachaWeightArray = new JSONArray();
                                for (PerkGachaWeight perkGachaWeight : perkItem.gachaWeights) {
                                    JSONObject gachaWeightObj = new JSONObject();
                                    gachaWeightObj.put("id", perkGachaWeight.id);
                                    gachaWeightObj.put("type", perkGachaWeight.type);
                                    gachaWeightObj.put("weight", perkGachaWeight.weight);
                                    gachaWeightArray.put(gachaWeightObj);
                                }
                                perkItemJson.put("gachaWeights", gachaWeightArray);

                                perkItemsArray.put(perkItemJson);
                            }
                        }
                        // perkItems is always put inside this branch, so a non-null updatedData
                        // always produces all four keys: currencies, items, uniqueItems and
                        // perkItems.
                        updatedDataJson.put("perkItems", perkItemsArray);
                        args.put("updatedData", updatedDataJson);
                    }
                    dispatchStatusEventAsync("PLAYER_DATA_UPDATED", args.toString ());

                } catch (JSONException e) {
                    // A JSONException anywhere in the nested build, such as a non-finite double
                    // passed to put, drops the whole PLAYER_DATA_UPDATED event; no partial payload
                    // is sent.
                    Log.d(TAG, "ERROR. Could not fire event PLAYER_DATA_UPDATED. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void UserDataError(ErrorCodes error) {
                JSONObject args = new JSONObject ();
                try {
                    if (error != null){
                        args.put("id",error.getId ());
                        args.put("name",error.getName ());
                        args.put("message",error.getMessage ());
                    }
                    dispatchStatusEventAsync("USER_DATA_ERROR", args.toString ());

                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event USER_DATA_ERROR. Arguments could not be parsed as JSON");
                }


            }

            // access is passed through as a string; nothing in this class interprets it.
            @Override
            public void GameStateUpdated(String access) {
                JSONObject args = new JSONObject();
                try{
                    args.put("access", access);
                    dispatchStatusEventAsync("GAME_STATE_UPDATED", args.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event GAME_STATE_UPDATED. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void PlayerDataEmptyGacha() {
                dispatchStatusEventAsync("PLAYER_DATA_EMPTY_GACHA", "{}");
            }

            // data nests as a JSON object beside the provider string.
            @Override
            public void OtherUsersGameStateLoaded(String provider, JSONObject data) {
                JSONObject args = new JSONObject();
                try {
                    args.put("provider", provider);
                    args.put("data", data);
                    dispatchStatusEventAsync("OTHER_USERS_GAME_STATE_DATA_LOADED", args.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event OTHER_USERS_GAME_STATE_DATA_LOADED. Arguments could not be parsed as JSON");
                }
            }

            // Both sides of the conflict nest as JSON objects under localData and remoteData in
            // one event, so ActionScript receives both versions at once.
            @Override
            public void UserDataMergeConflict(JSONObject localData, JSONObject remoteData) {
                JSONObject args = new JSONObject();
                try {
                    args.put("localData", localData);
                    args.put("remoteData", remoteData);
                    dispatchStatusEventAsync("USER_DATA_MERGE_CONFLICT", args.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event USER_DATA_MERGE_CONFLICT. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void UserDataMergeSuccessful() {
                dispatchStatusEventAsync("USER_DATA_MERGE_SUCCESSFUL", "{}");
            }

            // mergeData nests as an object and mergeType stays a string.
            @Override
            public void UserDataMergeFailed(JSONObject mergeData, String mergeType) {
                JSONObject args = new JSONObject();
                try {
                    args.put("mergeData", mergeData);
                    args.put("mergeType", mergeType);
                    dispatchStatusEventAsync("USER_DATA_MERGE_FAILED", args.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event USER_DATA_MERGE_FAILED. Arguments could not be parsed as JSON");
                }
            }

            // Lock and sync errors carry no details, unlike USER_DATA_ERROR, which sends the flat
            // error fields.
            @Override
            public void UserDataLockError() {
                dispatchStatusEventAsync("USER_DATA_LOCK_ERROR", "{}");
            }

            @Override
            public void UserDataSyncError() {
                dispatchStatusEventAsync("USER_DATA_SYNC_ERROR", "{}");
            }

            // Only the merge type string is sent, under mergeType.
            @Override
            public void UserDataHandleMerge(String mergeType) {
                JSONObject args = new JSONObject();
                try {
                    args.put("mergeType", mergeType);
                    dispatchStatusEventAsync("USER_DATA_HANDLE_MERGE", args.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event USER_DATA_HANDLE_MERGE. Arguments could not be parsed as JSON");
                }
            }

            // The unique item's fields sit at the top level of the payload, not under a wrapping
            // key; a null item yields "{}". The content array is always present for a non-null
            // item, empty when the item has no content.
            @Override
            public void PlayerDataNewUniqueItem(UniquePlayerItem newUniqueItem) {
                try {
                    JSONObject args = new JSONObject ();
                    if(newUniqueItem != null){
                        args.put("uniqueId", newUniqueItem.getUniqueId ());
                        args.put("amount", newUniqueItem.getAmount ());
                        args.put("delta", newUniqueItem.getDelta ());
                        args.put("status", newUniqueItem.getStatus ());
                        args.put("uniqueProperties", newUniqueItem.getUniqueProperties ());
                        args.put("id", newUniqueItem.getId ());
                        args.put("name", newUniqueItem.getName ());
                        args.put("initialValue", newUniqueItem.getInitialValue ());
                        args.put("type", newUniqueItem.getType ());
                        args.put("reportingName", newUniqueItem.getReportingName ());
                        args.put("displayName", newUniqueItem.getDisplayName ());
                        args.put("displayDescription", newUniqueItem.getDisplayDescription ());
                        args.put("imageUrl", newUniqueItem.getImageUrl ());
                        args.put("isGacha", newUniqueItem.isGacha ());
                        args.put("limit", newUniqueItem.getLimit ());
                        args.put("properties", newUniqueItem.getProperties ());
                        args.put("isUnique", newUniqueItem.isUnique ());
                        JSONArray itemsArray = new JSONArray ();
                        if(newUniqueItem.getContent () != null)
                        {
                            for (GachaContent ownedItem : newUniqueItem.getContent()) {
                                JSONObject ownedItemJson = new JSONObject();
                                ownedItemJson.put("id", ownedItem.getId());
                                ownedItemJson.put("type", ownedItem.getType());
                                ownedItemJson.put("amount", ownedItem.getAmount ());
                                ownedItemJson.put("weight", ownedItem.getWeight ());
                                itemsArray.put(ownedItemJson);
                            }
                        }
                        args.put("content", itemsArray);
                    }
                    dispatchStatusEventAsync("USER_DATA_NEW_UNIQUE_ITEM", args.toString ());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event USER_DATA_NEW_UNIQUE_ITEM. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void MissionDataUpdated(String reason, UpdatedMissionData updatedMissionData) {
            }
        });
        this.spilSdk.setUserDataCallbacks(userDataCallbacks);

        // Game data listener with one data-less availability event and a flat error event.
        SpilGameDataCallbacks gameDataCallbacks = new SpilGameDataCallbacks(new OnGameDataListener() {
            @Override
            public void GameDataAvailable() {
                dispatchStatusEventAsync("GAME_DATA_AVAILABLE", "{}");
            }

            @Override
            public void GameDataError(ErrorCodes error) {
                JSONObject args = new JSONObject ();
                try {
                    if (error != null){
                        args.put("id",error.getId ());
                        args.put("name",error.getName ());
                        args.put("message",error.getMessage ());
                    }
                    dispatchStatusEventAsync("GAME_DATA_ERROR", args.toString ());

                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event GAME_DATA_ERROR. Arguments could not be parsed as JSON");
                }
            }
        });
        this.spilSdk.setGameDataCallbacks(gameDataCallbacks);

        // Splash screen listener. SplashScreenAvailable carries the type and SplashScreenData the
        // payload string; the remaining methods send "{}" or the flat error shape.
        SplashScreenCallbacks splashScreenCallbacks = new SplashScreenCallbacks(new OnSplashScreenListener() {
            @Override
            public void SplashScreenOpen() {
                dispatchStatusEventAsync("SPLASH_SCREEN_OPEN", "{}");
            }

            @Override
            public void SplashScreenOpenShop() {
                dispatchStatusEventAsync("SPLASH_SCREEN_OPEN_SHOP", "{}");
            }

            @Override
            public void SplashScreenClosed() {
                dispatchStatusEventAsync("SPLASH_SCREEN_CLOSED", "{}");
            }

            @Override
            public void SplashScreenAvailable(String type) {
                JSONObject args = new JSONObject ();
                try {
                    args.put("type", type);
                    dispatchStatusEventAsync("SPLASH_SCREEN_AVAILABLE", args.toString ());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event SPLASH_SCREEN_AVAILABLE. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void SplashScreenNotAvailable() {
                dispatchStatusEventAsync("SPLASH_SCREEN_NOT_AVAILABLE", "{}");
            }

            // payload is put as a String, so structured content in it reaches ActionScript as text
            // that still needs parsing.
            @Override
            public void SplashScreenData(String payload) {
                JSONObject args = new JSONObject ();
                try {
                    args.put("payload", payload);
                    dispatchStatusEventAsync("SPLASH_SCREEN_DATA", args.toString ());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event SPLASH_SCREEN_DATA. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void SplashScreenError(ErrorCodes error) {
                JSONObject args = new JSONObject ();
                try {
                    if (error != null){
                        args.put("id",error.getId ());
                        args.put("name",error.getName ());
                        args.put("message",error.getMessage ());
                    }
                    dispatchStatusEventAsync("SPLASH_SCREEN_ERROR", args.toString ());

                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event SPLASH_SCREEN_ERROR. Arguments could not be parsed as JSON");
                }
            }
        });

        this.spilSdk.setSplashScreenCallbacks(splashScreenCallbacks);

        // Daily bonus listener; availability carries a type, the reward carries a string, and
        // open, closed and not-available send "{}".
        DailyBonusCallbacks dailyBonusCallbacks = new DailyBonusCallbacks(new OnDailyBonusListener() {
            @Override
            public void DailyBonusAvailable(String type) {
                JSONObject args = new JSONObject ();
                try {
                    args.put("type", type);
                    dispatchStatusEventAsync("DAILY_BONUS_AVAILABLE", args.toString ());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event DAILY_BONUS_AVAILABLE. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void DailyBonusOpen() {
                dispatchStatusEventAsync("DAILY_BONUS_OPEN", "{}");
            }

            @Override
            public void DailyBonusClosed() {
                dispatchStatusEventAsync("DAILY_BONUS_CLOSED", "{}");
            }

            @Override
            public void DailyBonusNotAvailable() {
                dispatchStatusEventAsync("DAILY_BONUS_NOT_AVAILABLE", "{}");
            }

            @Override
            public void DailyBonusError(ErrorCodes error) {
                JSONObject args = new JSONObject ();
                try {
                    if (error != null){
                        args.put("id",error.getId ());
                        args.put("name",error.getName ());
                        args.put("message",error.getMessage ());
                    }
                    dispatchStatusEventAsync("DAILY_BONUS_ERROR", args.toString ());

                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event DAILY_BONUS_ERROR. Arguments could not be parsed as JSON");
                }
            }

            // The reward string goes under the key data, not reward; LIVE_EVENT_REWARD and
            // IAP_VALID use the same data key for their strings.
            @Override
            public void DailyBonusReward(String reward) {
                JSONObject args = new JSONObject ();
                try {
                    args.put("data", reward);
                    dispatchStatusEventAsync("DAILY_BONUS_REWARD", args.toString ());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event DAILY_BONUS_REWARD. Arguments could not be parsed as JSON");
                }
            }
        });

        this.spilSdk.setDailyBonusCallbacks(dailyBonusCallbacks);

        // Image listener for single downloads and for the completion of a preload batch.
        ImageLoadCallbacks imageLoadCallbacks = new ImageLoadCallbacks(new OnImageLoadListener() {
            // Sends {localPath, imageContext:{id, imageType, imageUrl}}. With a null imageContext
            // only localPath is present, so a receiver cannot count on the context being there.
            @Override
            public void ImageLoadSuccess(String localPath, ImageContext imageContext) {
                Log.d(TAG, "Downloaded Image with localPath: " + localPath);
                JSONObject args = new JSONObject ();
                try {
                    args.put("localPath", localPath);
                    if (imageContext != null) {
                        JSONObject imgCntxt = new JSONObject();
                        imgCntxt.put("id", imageContext.id);
                        imgCntxt.put("imageType", imageContext.imageType);
                        imgCntxt.put("imageUrl", imageContext.imageUrl);
                        args.put("imageContext", imgCntxt);
                    }

                    dispatchStatusEventAsync("IMAGE_LOAD_SUCCESS", args.toString ());

                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event IMAGE_LOAD_SUCCESS. Arguments could not be parsed as JSON");
                }
            }


            // Either part may be missing: imageContext and error each nest only when non-null, so
            // with both null the payload is "{}". The error nests under error, as in
            // REWARD_TOKEN_CLAIM_FAILED.
            @Override
            public void ImageLoadFailed(ImageContext imageContext, ErrorCodes error) {
                Log.d(TAG, "Image request failed");
                JSONObject args = new JSONObject ();
                try {
                    if(imageContext != null){
                        JSONObject imgCntxt = new JSONObject();
                        imgCntxt.put("id", imageContext.id);
                        imgCntxt.put("imageType", imageContext.imageType);
                        imgCntxt.put("imageUrl", imageContext.imageUrl);
                        args.put("imageContext", imgCntxt);
                    }
                    if (error != null){
                        JSONObject errObj = new JSONObject();
                        errObj.put("id", error.getId());
                        errObj.put("name", error.getName());
                        errObj.put("message", error.getMessage());
                        args.put("error", errObj);
                    }

                    dispatchStatusEventAsync("IMAGE_LOAD_FAILED", args.toString ());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event IMAGE_LOAD_FAILED. Arguments could not be parsed as JSON");
                }
            }

            // Sent once the SDK reports that preloading is finished; ffiPreloadItemAndBundleImages
            // is the call that starts a preload.
            @Override
            public void ImagePreLoadingCompleted() {
                Log.d(TAG, "All images have been downloaded");
                dispatchStatusEventAsync("IMAGE_PRELOADING_COMPLETED", "{}");
            }
        });

        this.spilSdk.setImageLoadCallbacks(imageLoadCallbacks);

        // Server time listener.
        ServerDataCallbacks serverDataCallbacks = new ServerDataCallbacks(new OnServerDataListener() {
            // The long is sent as a string so its digits arrive exactly. For example,
            // "9007199254740993" stays intact, whereas a JSON number read as a double would become
            // 9007199254740992.
            @Override
            public void ServerTimeRequestSuccess(long serverTime) {
                JSONObject args = new JSONObject ();
                try {
                    args.put("serverTime", String.valueOf(serverTime));
                    dispatchStatusEventAsync("SERVER_TIME_REQUEST_SUCCESS", args.toString ());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event SERVER_TIME_REQUEST_SUCCESS. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void ServerTimeRequestFailed(ErrorCodes error) {
                JSONObject args = new JSONObject ();
                try{
                    if (error != null){
                        args.put("id",error.getId ());
                        args.put("name",error.getName ());
                        args.put("message",error.getMessage ());
                    }
                    dispatchStatusEventAsync("SERVER_TIME_REQUEST_FAILED", args.toString ());

                } catch (JSONException e	) {
                    Log.d(TAG, "ERROR. Could not fire event SERVER_TIME_REQUEST_FAILED. Arguments could not be parsed as JSON");
                }
            }
        });
        this.spilSdk.setServerDataCallbacks(serverDataCallbacks);

        // Social login listener: login success, login failure, logout, auth errors and login
        // requests.
        SocialCallbacks socialCallbacks = new SocialCallbacks(new OnSocialListener() {
            // resetData and isGuest go in as JSON booleans; socialProvider and socialId are
            // strings and are left out when null.
            @Override
            public void OnLoginSuccessful(boolean resetData, String socialProvider, String socialId, boolean isGuest) {
                JSONObject args = new JSONObject ();
                try{
                    args.put("resetData", resetData);
                    args.put("socialProvider", socialProvider);
                    args.put("socialId", socialId);
                    args.put("isGuest", isGuest);

                    dispatchStatusEventAsync("LOGIN_SUCCESSFUL", args.toString ());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event LOGIN_SUCCESSFUL. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void OnLoginFailed(ErrorCodes error) {
                JSONObject args = new JSONObject ();
                try {
                    if (error != null){
                        args.put("id",error.getId ());
                        args.put("name",error.getName ());
                        args.put("message",error.getMessage ());
                    }
                    dispatchStatusEventAsync("LOGIN_FAILED", args.toString ());

                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event LOGIN_FAILED. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void OnLogoutSuccessful() {
                dispatchStatusEventAsync("LOGOUT_SUCCESSFUL", "{}");
            }

            @Override
            public void OnLogoutFailed(ErrorCodes error) {
                JSONObject args = new JSONObject ();
                try {
                    if (error != null){
                        args.put("id",error.getId ());
                        args.put("name",error.getName ());
                        args.put("message",error.getMessage ());
                    }
                    dispatchStatusEventAsync("LOGOUT_FAILED", args.toString ());

                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event LOGOUT_FAILED. Arguments could not be parsed as JSON");
                }
            }

            // Auth errors use the flat error shape, like LOGIN_FAILED and LOGOUT_FAILED.
            @Override
            public void OnAuthError(ErrorCodes error) {
                JSONObject args = new JSONObject ();
                try {
                    if (error != null){
                        args.put("id",error.getId ());
                        args.put("name",error.getName ());
                        args.put("message",error.getMessage ());
                    }

                    dispatchStatusEventAsync("AUTH_ERROR", args.toString ());

                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event AUTH_ERROR. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void OnRequestLogin() {
                dispatchStatusEventAsync("REQUEST_LOGIN", "{}");
            }
        });
        this.spilSdk.setSocialCallbacks(socialCallbacks);

        // Privacy policy listener with a single status callback.
        PrivacyPolicyCallbacks privacyPolicyCallbacks = new PrivacyPolicyCallbacks(new OnPrivacyPolicyListener() {
            // accepted is a JSON boolean, e.g. {"accepted":true}.
            @Override
            public void PrivacyPolicyStatus(boolean accepted) {
                JSONObject args = new JSONObject ();
                try{
                    args.put("accepted", accepted);
                    dispatchStatusEventAsync("PRIVACY_POLICY_STATUS", args.toString ());

                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event PRIVACY_POLICY_STATUS. Arguments could not be parsed as JSON");
                }
            }
        });
        this.spilSdk.setPrivacyPolicyCallbacks(privacyPolicyCallbacks);

        // Purchase validation listener: valid, invalid, server error and purchase requests.
        IAPCallbacks iapCallbacks = new IAPCallbacks(new OnIAPListener() {
            @Override
            public void IAPValid(String data) {
                JSONObject args = new JSONObject ();
                try{
                    args.put("data", data);
                    dispatchStatusEventAsync("IAP_VALID", args.toString ());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event IAP_VALID. Arguments could not be parsed as JSON");
                }
            }

            // The error text goes under message, the same key the flat error objects use, but
            // without id or name.
            @Override
            public void IAPInvalid(String error) {
                JSONObject args = new JSONObject ();
                try{
                    args.put("message", error);
                    dispatchStatusEventAsync("IAP_INVALID", args.toString ());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event IAP_INVALID. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void IAPServerError(ErrorCodes errorCode) {
                JSONObject args = new JSONObject ();
                try {
                    if (errorCode != null){
                        args.put("id",errorCode.getId ());
                        args.put("name",errorCode.getName ());
                        args.put("message",errorCode.getMessage ());
                    }
                    dispatchStatusEventAsync("IAP_SERVER_ERROR", args.toString ());

                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event IAP_SERVER_ERROR. Arguments could not be parsed as JSON");
                }
            }

            // skuId and campaignName are passed as strings; either is left out when null.
            @Override
            public void IAPRequestPurchase(String skuId, String campaignName) {
                JSONObject args = new JSONObject ();
                try{
                    args.put("skuId", skuId);
                    args.put("campaignName", campaignName);
                    dispatchStatusEventAsync("IAP_REQUEST_PURCHASE", args.toString ());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event IAP_REQUEST_PURCHASE. Arguments could not be parsed as JSON");
                }
            }
        });
        this.spilSdk.setIapCallbacks (iapCallbacks);

        // Live event listener; only errors, the requirements flag, used external items and rewards
        // carry data.
        LiveEventCallbacks liveEventCallbacks = new LiveEventCallbacks(new OnLiveEventListener() {
            @Override
            public void LiveEventAvailable() {
                dispatchStatusEventAsync("LIVE_EVENT_AVAILABLE", "{}");
            }

            @Override
            public void LiveEventNotAvailable() {
                dispatchStatusEventAsync("LIVE_EVENT_NOT_AVAILABLE", "{}");
            }

            @Override
            public void LiveEventStageOpen() {
                dispatchStatusEventAsync("LIVE_EVENT_STAGE_OPEN", "{}");
            }

            @Override
            public void LiveEventStageClosed() {
                dispatchStatusEventAsync("LIVE_EVENT_STAGE_CLOSED", "{}");
            }

            @Override
            public void LiveEventError(ErrorCodes error) {
                JSONObject args = new JSONObject ();
                try {
                    if (error != null){
                        args.put("id",error.getId ());
                        args.put("name",error.getName ());
                        args.put("message",error.getMessage ());
                    }
                    dispatchStatusEventAsync("LIVE_EVENT_ERROR", args.toString ());

                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event LIVE_EVENT_ERROR. Arguments could not be parsed as JSON");
                }
            }

            // metRequirements is sent as a JSON boolean.
            @Override
            public void LiveEventMetRequirements(boolean metRequirements) {
                JSONObject args = new JSONObject ();
                try{
                    args.put("metRequirements", metRequirements);
                    dispatchStatusEventAsync("LIVE_EVENT_MET_REQUIREMENTS", args.toString ());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event LIVE_EVENT_MET_REQUIREMENTS. Arguments could not be parsed as JSON");
                }
            }

            // items is put as a string, so any list it holds reaches ActionScript as text.
            @Override
            public void LiveEventUsedExternalItems(String items) {
                JSONObject args = new JSONObject ();
                try{
                    args.put("items", items);
                    dispatchStatusEventAsync("LIVE_EVENT_USED_EXTERNAL_ITEMS", args.toString ());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event LIVE_EVENT_USED_EXTERNAL_ITEMS. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void LiveEventReward(String rewardList) {
                JSONObject args = new JSONObject ();
                try {
                    args.put("data", rewardList);
                    dispatchStatusEventAsync("LIVE_EVENT_REWARD", args.toString ());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event LIVE_EVENT_REWARD. Arguments could not be parsed as JSON");
                }
            }

            @Override
            public void LiveEventCompleted() {
                dispatchStatusEventAsync("LIVE_EVENT_COMPLETED", "{}");
            }
        });

        this.spilSdk.setLiveEventCallbacks(liveEventCallbacks);

        // Permission listener with a single response callback.
        PermissionCallbacks permissionCallbacks = new PermissionCallbacks(new OnPermissionListener() {
            // The permission name is a string and granted and permanentlyDenied are separate JSON
            // booleans, so {granted:false, permanentlyDenied:false} and {granted:false,
            // permanentlyDenied:true} reach ActionScript as different answers.
            @Override
            public void PermissionResponse(String permission, boolean granted, boolean permanentlyDenied) {
                JSONObject args = new JSONObject ();
                try{
                    args.put("permission", permission);
                    args.put("granted", granted);
                    args.put("permanentlyDenied", permanentlyDenied);

                    dispatchStatusEventAsync("PERMISSION_RESPONSE", args.toString ());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event PERMISSION_RESPONSE. Arguments could not be parsed as JSON");
                }
            }
        });
        this.spilSdk.setPermissionCallbacks(permissionCallbacks);

        // Promotions listener: availability, plus purchase counts per promotion.
        PromotionsCallbacks promotionsCallbacks = new PromotionsCallbacks(new OnPromotionListener() {
            @Override
            public void PromotionsAvailable() {
                dispatchStatusEventAsync("PROMOTIONS_AVAILABLE", "{}");
            }

            @Override
            public void PromotionsNotAvailable() {
                dispatchStatusEventAsync("PROMOTIONS_NOT_AVAILABLE", "{}");
            }

            // promotionId and amountPurchased go in as JSON integers and maxAmountReached as a
            // boolean, e.g. {"promotionId":5,"amountPurchased":2,"maxAmountReached":false}.
            @Override
            public void PromotionAmountBought(int promotionId, int amountPurchased, boolean maxAmountReached) {
                JSONObject args = new JSONObject();
                try {
                    args.put("promotionId", promotionId);
                    args.put("amountPurchased", amountPurchased);
                    args.put("maxAmountReached", maxAmountReached);

                    dispatchStatusEventAsync("PROMOTION_AMOUNT_BOUGHT", args.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "ERROR. Could not fire event PERMISSION_RESPONSE. Arguments could not be parsed as JSON");
                }
            }
        });
        this.spilSdk.setPromotionsCallbacks(promotionsCallbacks);

        // Packages listener with two data-less events.
        PackagesCallbacks packagesCallbacks = new PackagesCallbacks(new OnPackageListener() {
            @Override
            public void PackagesAvailable() {
                dispatchStatusEventAsync("PACKAGES_AVAILABLE", "{}");
            }

            @Override
            public void PackagesNotAvailable() {
                dispatchStatusEventAsync("PACKAGES_NOT_AVAILABLE", "{}");
            }
        });
        this.spilSdk.setPackagesCallbacks(packagesCallbacks);

    }

    /**
     * Returns the SDK's user id unchanged; ffiGetSpilUserId turns a null into a null result for
     * ActionScript.
     */
    public String getSpilUserId() {
        Log.d(TAG, "getSpilUserId");
        return this.spilSdk.getSpilUID();
    }

    /**
     * Run by ffiSetPluginInformation; the name and version strings are passed unchanged and may be
     * null.
     */
    public void setPluginInformation(String pluginName, String pluginVersion) {
        Log.d(TAG, "setPluginInformation");
        this.spilSdk.setPluginInformation(pluginName, pluginVersion);
    }

    /**
     * Run by ffiRegisterDevice; senderId and platform are passed unchanged.
     */
    public void registerDevice(String senderId, String platform) {
        Log.d(TAG, "registerDevice");
        this.spilSdk.registerDevice(senderId, platform);
    }

    /**
     * Run by ffiRequestGameConfig; this wrapper returns nothing itself, and the CONFIG_UPDATED and
     * CONFIG_ERROR events are the SDK's callbacks.
     */
    public void requestGameConfig() {
        Log.d(TAG, "requestGameConfig");
        this.spilSdk.requestConfig();
    }

    /**
     * Run by ffiConfirmUserIdChange and forwarded without arguments.
     */
    public void confirmUserIdChange() {
        Log.d(TAG, "confirmUserIdChange");
        this.spilSdk.confirmUserIdChange();
    }

    /**
     * Run by ffiShowNativeDialog with three strings, each null when the ActionScript argument is
     * null.
     */
    public void showNativeDialog(String title, String message, String okButtonText) {
        Log.d(TAG, "showNativeDialog");
        this.spilSdk.showNativeDialog(title, message, okButtonText);
    }

    public void requestAssetBundles() {
        Log.d(TAG, "requestAssetBundles");
        throw new RuntimeException("Not implemented.");
    }

    public String getAssetBundles() {
        Log.d(TAG, "getAssetBundles");
        throw new RuntimeException("Not implemented.");
    }

    /**
     * The explicit check requested from ActionScript passes true, while OnActivate and onDestroy
     * pass false.
     */
    public void checkPrivacyPolicy() {
        Log.d(TAG, "checkPrivacyPolicy");
        this.spilSdk.checkPrivacyPolicy(true);
    }

    public void showPrivacyPolicySettings() {
        Log.d(TAG, "showPrivacyPolicySettings");
        this.spilSdk.showPrivacyPolicySettings();
    }

    /**
     * Run by ffiSavePrivValue, whose single argument is read as a required int.
     */
    public void savePrivValue(int priv) {
        Log.d(TAG, "savePrivValue");
        this.spilSdk.savePrivValue(priv);
    }

    /**
     * The SDK value is converted with String.valueOf so it can travel as an FREObject string;
     * ActionScript receives, e.g., "2" rather than the number 2.
     */
    public String getPrivValue() {
        Log.d(TAG, "getPrivValue");
        return String.valueOf(spilSdk.getPrivValue());
    }

    /**
     * Access the configuration data
     */
    public String getConfigAll() {
        Log.d(TAG, "getConfigAll");
        return spilSdk.getConfigAll();
    }

    /**
     * key is null when ffiGetConfigValue receives a null argument; what the SDK returns for that
     * is up to the SDK.
     */
    public String getConfigValue(String key) {
        Log.d(TAG, "getConfigValue");
        return spilSdk.getConfigValue(key);
    }

    /**
     * Entry point for ffiTrackEvent. It rejects a null name, turns the data text into a JSONObject
     * and hands both to trackSpecialEvent, which does the routing.
     */
    public void trackEvent(String eventName, String data) {
        Log.d(TAG, "trackEvent");

        // If the eventName is null, don't do anything
        if (eventName == null) {
            Log.d(TAG, "Error: Tried to send event but eventName was null. Aborting event sending.");
            return;
        }
        // Create JSON object from given data
        try {
            JSONObject parameters = null;
            // Both a real null and the four-character text null become an empty parameter object,
            // so an event without data is still tracked.
            if (data == null || data.equals("null")) {
                parameters = new JSONObject();
            } else {
                // Any other text must be a JSON object; input such as "[1,2]" or "abc" makes the
                // constructor throw, and the catch below drops the event.
                parameters = new JSONObject(data);
            }
            trackSpecialEvent(eventName, parameters);

        } catch (JSONException e) {
            // Parse failures are only printed, so a malformed data string drops the event without
            // any status event going back to ActionScript.
            e.printStackTrace();
        }
    }

    /**
     * Copies params into an SDK Event and routes three names specially: iappurchased,
     * updateplayerdata and requestrewardvideo. Names are compared after toLowerCase and trim, so "
     * UpdatePlayerData" matches. Each path that goes through spilSdk.trackEvent sends the SDK's
     * response back as APP_EVENT_RESPONSE; an IAP event that has both skuId and transactionId goes
     * to processIAPPurchaseEvent instead, and no event is dispatched from here.
     */
    public void trackSpecialEvent (String eventName, JSONObject params) {

        Log.d(TAG, "Called SpilSdkBase.trackSpecialEvent(String eventName, HashMap<String, String> parameters)");
        // params has to be non-null because of this toString call; trackEvent ensures that by
        // substituting an empty object.
        Log.d(TAG, "TrackSpecialEvent: " + eventName + " Data: " + params.toString());

        // Create spil event with custom data
        Event spilEvent = new Event(this.spilSdk.context);
        spilEvent.setName(eventName);

        try {
            // Iterates by index over names(). For an empty object length is 0, so names(), which
            // returns null in that case, is never read.
            for (int i = 0; i < params.length(); i++) {
                String dataLabel = params.names().getString(i);
                // Values keep their parsed types. From
                // {"level":3,"big":3000000000,"score":2.5,"ok":true}, org.json gives Integer 3,
                // Long 3000000000 (too large for an int), Double 2.5 and Boolean true, and each
                // goes to its own addCustomData overload.
                if (params.get(dataLabel) instanceof String) {
                    spilEvent.addCustomData(dataLabel, params.getString(dataLabel));
                } else if (params.get(dataLabel) instanceof Integer) {
                    spilEvent.addCustomData(dataLabel, params.getInt(dataLabel));
                } else if (params.get(dataLabel) instanceof Boolean) {
                    spilEvent.addCustomData(dataLabel, params.getBoolean(dataLabel));
                } else if (params.get(dataLabel) instanceof Double) {
                    spilEvent.addCustomData(dataLabel, params.getDouble(dataLabel));
                } else if (params.get(dataLabel) instanceof Long) {
                    spilEvent.addCustomData(dataLabel, params.getLong(dataLabel));
                } else if (params.get(dataLabel) instanceof  JSONObject) {
                    spilEvent.addCustomData(dataLabel, params.getJSONObject(dataLabel));
                } else if (params.get(dataLabel) instanceof  JSONArray) {
                    spilEvent.addCustomData(dataLabel, params.getJSONArray(dataLabel));
                } else {
                    String invalidParameterType = "INVALID PARAMETER TYPE";
                    spilEvent.addCustomData(dataLabel, invalidParameterType);
                }
            }

            // Matches "iappurchased" after lowercasing and trimming, so "IapPurchased " takes this
            // branch too.
            if (eventName.toLowerCase().trim().equals("iappurchased")) {
                IAPEvent iApPurchasedEvent = new IAPEvent(spilSdk.context);
                iApPurchasedEvent.setIAPPurchasedEvent();
                // customData is assigned by reference, so the IAP event carries exactly the fields
                // collected above and nothing is copied.
                iApPurchasedEvent.customData = spilEvent.customData;

                String SKU = iApPurchasedEvent.getCustomDataAsString("skuId");
                String transactionId = iApPurchasedEvent.getCustomDataAsString("transactionId");

                // Only when both skuId and transactionId are present does the SDK look up price
                // and currency through processIAPPurchaseEvent; the return then ends the method
                // without any APP_EVENT_RESPONSE from here.
                if (SKU != null && transactionId != null) {
                    Log.d(TAG, "iappurchased detected, retrieving price and currency for SKU \"" + SKU + "\"");
                    spilSdk.processIAPPurchaseEvent(iApPurchasedEvent, SKU);

                    return;
                } else {
                    // Missing skuId or transactionId is logged as test mode: the IAP event is
                    // tracked directly, and its response is forwarded like any other event's.
                    Log.d(TAG, "iappurchased detected in test mode");
                    spilSdk.trackEvent(iApPurchasedEvent, new EventActionListener() {
                        @Override
                        public void onResponse(ResponseEvent responseEvent) {
                            dispatchStatusEventAsync("APP_EVENT_RESPONSE", responseEvent.toJSONString(false));
                        }
                    });
                }
            } else if (eventName.toLowerCase().trim().equals("updateplayerdata")) {
                // Convert the wallet and inventory strings to JSON objects
               if (spilEvent.customData.has("wallet")) {
                    try {
                        // The wallet value is read back as text and parsed first. Only on success
                        // is the string entry removed and replaced by a nested object; on a parse
                        // error the remove is skipped and the original string entry stays.
                        JSONObject wallet = new JSONObject(spilEvent.getCustomDataAsString("wallet"));
                        spilEvent.customData.remove("wallet");
                        spilEvent.addCustomData("wallet", wallet);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (spilEvent.customData.has("inventory")) {
                    try {
                        // The same parse-then-replace order as for wallet applies to inventory, so
                        // a malformed inventory string is kept as it was.
                        JSONObject inventory = new JSONObject(spilEvent.getCustomDataAsString("inventory"));
                        spilEvent.customData.remove("inventory");
                        spilEvent.addCustomData("inventory", inventory);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // trackingOnly is read through getCustomDataAsBoolean and written back under the
                // same key, so the event carries it as a boolean value whatever form it arrived
                // in.
                boolean trackingOnly = spilEvent.getCustomDataAsBoolean("trackingOnly");
                spilEvent.addCustomData("trackingOnly", trackingOnly);

                spilSdk.trackEvent(spilEvent, new EventActionListener() {
                    @Override
                    public void onResponse(ResponseEvent responseEvent) {
                        dispatchStatusEventAsync("APP_EVENT_RESPONSE", responseEvent.toJSONString(false));
                    }
                });
            } else if (eventName.toLowerCase().trim().equals("requestrewardvideo")) {
                // A new AdvertisementEvent is tracked here; the custom data parsed into spilEvent
                // is not attached to it.
                AdvertisementEvent requestRewardVideoEvent = new AdvertisementEvent(spilSdk.context);
                requestRewardVideoEvent.setRequestRewardVideo();
                spilSdk.trackEvent(requestRewardVideoEvent, new EventActionListener() {
                    @Override
                    public void onResponse(ResponseEvent responseEvent) {
                        dispatchStatusEventAsync("APP_EVENT_RESPONSE", responseEvent.toJSONString(false));
                    }
                });

            } else {
                // Every other name is tracked with the custom data copied above, and the SDK's
                // reply comes back as APP_EVENT_RESPONSE.
                spilSdk.trackEvent(spilEvent, new EventActionListener() {
                    @Override
                    public void onResponse(ResponseEvent responseEvent) {
                        dispatchStatusEventAsync("APP_EVENT_RESPONSE", responseEvent.toJSONString(false));
                    }
                });
            }
        } catch (JSONException e) {
            // A JSONException while copying parameters aborts before any tracking, so nothing is
            // sent and only a stack trace is printed.
            e.printStackTrace();
        }
    }

    public void requestMoreApps() {
        Log.d(TAG, "requestMoreApps");
        this.spilSdk.requestMoreApps();
    }

    public void playMoreApps() {
        Log.d(TAG, "playMoreApps");
        this.spilSdk.playMoreApps();
    }

    /**
     * Run by ffiPlayVideo with location and rewardType strings, each null when its argument is
     * null.
     */
    public void playVideo(String location, String rewardType) {
        Log.d(TAG, "playVideo");
        this.spilSdk.playVideo(location, rewardType);
    }

    public void requestAd(String provider, String adType, boolean parentalGate) {
        Log.d(TAG, "requestAd");
        this.spilSdk.requestAd(provider, adType);
    }

    public void requestDailyBonus() {
        Log.d(TAG, "requestDailyBonus");
        this.spilSdk.requestDailyBonus();
    }

    public void showDailyBonus() {
        Log.d(TAG, "showDailyBonus");
        this.spilSdk.showDailyBonus();
    }

    public String getDailyBonusConfig() {
        Log.d(TAG, "getDailyBonusConfig");
        return this.spilSdk.getDailyBonusConfig();
    }

    public void collectDailyBonus() {
        Log.d(TAG, "collectDailyBonus");
        this.spilSdk.collectDailyBonus();
    }

    /**
     * trigger is null when the ActionScript argument is null.
     */
    public void requestSplashScreen(String trigger) {
        Log.d(TAG, "requestSplashScreen");
        this.spilSdk.requestSplashScreen(trigger);
    }

    public void showSplashScreen() {
        Log.d(TAG, "showSplashScreen");
        this.spilSdk.showSplashScreen();
    }

    /**
     * Access the game data
     */
    public String getSpilGameData() {
        Log.d(TAG, "getSpilGameData");
        return this.spilSdk.getSpilGameData();
    }

    public String getContainersConfiguration() {
        Log.d(TAG, "getContainersConfiguration");
        throw new RuntimeException("This feature was not implemented: Missions");
    }

    public String getMissionsConfiguration() {
        Log.d(TAG, "getMissionsConfiguration");
        throw new RuntimeException("This feature was not implemented: Missions");
    }

    public void requestPackages() {
        Log.d(TAG, "requestPackages");
        this.spilSdk.requestPackages();
    }

    public String getAllPackages() {
        Log.d(TAG, "getAllPackages");
        return this.spilSdk.getAllPackages();
    }

    /**
     * Run by ffiGetPackage; the returned text is wrapped for ActionScript only when it is
     * non-null.
     */
    public String getPackage(String key) {
        Log.d(TAG, "getPackage");
        return this.spilSdk.getPackage(key);
    }

    public void requestPromotions() {
        Log.d(TAG, "requestPromotions");
        this.spilSdk.requestPromotions();
    }

    public String getAllPromotions() {
        Log.d(TAG, "getAllPromotions");
        return this.spilSdk.getAllPromotions();
    }

    public String getBundlePromotion(int bundleId) {
        Log.d(TAG, "getBundlePromotion");
        return this.spilSdk.getBundlePromotion(bundleId);
    }

    /**
     * Run by ffiGetPackagePromotion with a nullable package id string.
     */
    public String getPackagePromotion(String packageId) {
        Log.d(TAG, "getPackagePromotion");
        return this.spilSdk.getPackagePromotion(packageId);
    }

    /**
     * Run by ffiShowPromotionScreen, whose single argument is read as a required int.
     */
    public void showPromotionScreen(int promotionId) {
        Log.d(TAG, "showPromotionScreen");
        this.spilSdk.showPromotionScreen(promotionId);
    }

    /**
     * User data
     */
    public void setUserId(String provider, String userId) {
        // Takes the provider first and then the user id, the same order as ffiSetUserId's two
        // arguments.
        Log.d(TAG, "setUserId");
        this.spilSdk.setUserId(provider, userId);
    }

    /**
     * Called by ffiGetUserId; the SDK's user id is returned as is, and a null becomes a null
     * FREObject.
     */
    public String getUserId_2() {
        Log.d(TAG, "getUserId");
        return this.spilSdk.getUserId();
    }

    public String getUserProvider() {
        Log.d(TAG, "getUserProvider");
        return this.spilSdk.getUserProvider();
    }

    /**
     * The SDK method takes a second argument, passed as null here; only the game state string
     * comes from ActionScript.
     */
    public void setPrivateGameState(String gameState) {
        Log.d(TAG, "setPrivateGameState");
        this.spilSdk.setPrivateGameState(gameState, null);
    }

    public String getPrivateGameState() {
        Log.d(TAG, "getPrivateGameState");
        return this.spilSdk.getPrivateGameState();
    }

    /**
     * Same form as setPrivateGameState: the game state string and a null second argument.
     */
    public void setPublicGameState(String gameState) {
        Log.d(TAG, "setPublicGameState");
        this.spilSdk.setPublicGameState(gameState, null);
    }

    public String getPublicGameState() {
        Log.d(TAG, "getPublicGameState");
        return this.spilSdk.getPublicGameState();
    }

    /**
     * Despite its get prefix it returns nothing; it forwards the provider and the id string to
     * requestOtherUsersGameState.
     */
    public void getOtherUsersGameState (String provider, String otherUserIds) {
        Log.d(TAG, "getOtherUsersGameState");
        this.spilSdk.requestOtherUsersGameState(provider, otherUserIds);
    }

    /**
     * Player data
     */
    public void updatePlayerData() {
        // Run by ffiUpdatePlayerData and forwarded without arguments.
        Log.d(TAG, "updatePlayerData");
        this.spilSdk.updatePlayerData();
    }

    public String getWallet() {
        Log.d(TAG, "getWallet");
        return this.spilSdk.getWallet();
    }

    public String getInventory() {
        Log.d(TAG, "getInventory");
        return this.spilSdk.getInventory();
    }

    /**
     * Takes reason, location, reasonDetails, transactionId in that order from ActionScript, while
     * the SDK call takes reasonDetails before location, so those two are swapped in the forwarded
     * call. For example, location "shop" and reasonDetails "sale" arrive at the SDK as ...,
     * "sale", "shop", ...
     */
    public void addCurrencyToWallet(int currencyId, int delta, String reason, String location, String reasonDetails, String transactionId) {
        Log.d(TAG, "addCurrencyToWallet");
        this.spilSdk.addCurrencyToWallet(currencyId, delta, reason, reasonDetails, location, transactionId);
    }

    /**
     * Same reordering as addCurrencyToWallet: reasonDetails moves ahead of location in the SDK
     * call.
     */
    public void subtractCurrencyFromWallet(int currencyId, int delta, String reason, String location, String reasonDetails, String transactionId) {
        Log.d(TAG, "subtractCurrencyFromWallet");
        this.spilSdk.subtractCurrencyFromWallet(currencyId, delta, reason, reasonDetails, location, transactionId);
    }

    /**
     * Same argument layout and reordering as the wallet methods, applied to inventory items.
     */
    public void addItemToInventory(int itemId, int delta, String reason, String location, String reasonDetails, String transactionId) {
        Log.d(TAG, "addItemToInventory");
        this.spilSdk.addItemToInventory(itemId, delta, reason, reasonDetails, location, transactionId);
    }

    /**
     * Same reordering as addItemToInventory.
     */
    public void subtractItemFromInventory(int itemId, int delta, String reason, String location, String reasonDetails, String transactionId) {
        Log.d(TAG, "subtractItemFromInventory");
        this.spilSdk.subtractItemFromInventory(itemId, delta, reason, reasonDetails, location, transactionId);
    }

    /**
     * Parses the optional perk list, then buys the bundle with reasonDetails placed before
     * location, as in the wallet methods.
     */
    public void buyBundle(int bundleId, String reason, String location, String reasonDetails, String transactionId, String perkItemsJSON) {
        Log.d(TAG, "buyBundle");
        ArrayList<PerkItem> perksItems = null;
        // TypeToken captures ArrayList<PerkItem> as a full generic Type, so Gson builds PerkItem
        // elements rather than untyped maps.
        Type type  = new TypeToken<ArrayList<PerkItem>>(){}.getType();
        // A null JSON string leaves the list null and the SDK receives null. Malformed text makes
        // Gson throw, and when the call comes through ffiBuyBundle that exception reaches
        // SPFREFunction.call.
        if (perkItemsJSON != null){
            perksItems =  spilSdk.getGson().fromJson(perkItemsJSON,type);
        }
        this.spilSdk.buyBundle(bundleId, reason, reasonDetails, location, transactionId, perksItems);
    }

    /**
     * Same perk parsing as buyBundle, without a transaction id; reasonDetails again precedes
     * location in the SDK call.
     */
    public void openGacha(int gachaId, String reason, String location, String reasonDetails, String perkItemsJSON) {
        Log.d(TAG, "openGacha");
        ArrayList<PerkItem> perksItems = null;
        Type type  = new TypeToken<ArrayList<PerkItem>>(){}.getType();
        if (perkItemsJSON != null){
            perksItems =  spilSdk.getGson().fromJson(perkItemsJSON,type);
        }
        this.spilSdk.openGacha(gachaId, reason, reasonDetails, location, perksItems);
    }

    /**
     * Both values come from required int arguments of ffiSetCurrencyLimit.
     */
    public void setCurrencyLimit(int currencyId, int limitValue) {
        Log.d(TAG, "setCurrencyLimit");
        this.spilSdk.setCurrencyLimit(currencyId, limitValue);
    }

    /**
     * Both values come from required int arguments of ffiSetItemLimit.
     */
    public void setItemLimit(int itemId, int limitValue) {
        Log.d(TAG, "setItemLimit");
        this.spilSdk.setItemLimit(itemId, limitValue);
    }

    /**
     * Run by ffiResetData; resetInventory and resetWallet below forward to their narrower SDK
     * counterparts.
     */
    public void resetData() {
        Log.d(TAG, "resetData");
        this.spilSdk.resetData();
    }

    public void resetInventory() {
        Log.d(TAG, "resetInventory");
        this.spilSdk.resetInventory();
    }

    public void resetWallet() {
        Log.d(TAG, "resetWallet");
        this.spilSdk.resetWallet();
    }

    /**
     * Image & Caching
     */
    public String getImagePath(String imageUrl) {
        // Run by ffiGetImagePath, which wraps the returned path directly into an FREObject.
        Log.d(TAG, "getImagePath");
        return this.spilSdk.getImagePath(imageUrl);
    }

    /**
     * The fourth SDK argument is passed as null; only url, id and type come from ActionScript.
     * Results come back through the image listener as IMAGE_LOAD_SUCCESS or IMAGE_LOAD_FAILED.
     */
    public void requestImage(String imageUrl, int id, String imageType) {
        Log.d(TAG, "requestImage");
        this.spilSdk.requestImage(imageUrl, id, imageType, null);
    }

    public void clearDiskCache() {
        Log.d(TAG, "clearDiskCache");
        this.spilSdk.clearDiskCache();
    }

    public void preloadItemAndBundleImages() {
        Log.d(TAG, "preloadItemAndBundleImages");
        this.spilSdk.preloadItemAndBundleImages();
    }

    /**
     * Run by ffiInit. The SDK's own init receives the flag first; then OnCreate, OnStart and
     * OnResume run in that order, so the environment chosen in OnCreate is applied after init and
     * before the SDK's onCreate.
     */
    public void init(boolean showSpilPrivacyPolicy) {
        Log.d(TAG, "init");
        this.spilSdk.init(showSpilPrivacyPolicy);
        OnCreate();
        OnStart();
        OnResume();
        Log.d(TAG, "Spil initialised.");
    }

    public void enableNotifications() {
        Log.d(TAG, "enableNotifications");
        this.spilSdk.enableNotifications();
    }

    public void disableNotification() {
        Log.d(TAG, "disableNotification");
        this.spilSdk.disableNotifications();
    }

    public void clearLog() {
        Log.d(TAG, "clearLog");
        this.spilSdk.clearLog();
    }

    public String getLog() {
        Log.d(TAG, "getLog");
        return this.spilSdk.getLog();
    }

    /**
     * The first, fourth and fifth SDK parameters are passed as null; only the ad unit id and type
     * come from ActionScript.
     */
    public void startAdMob(String adUnitId, String type) {
        this.spilSdk.startAdMob(null, adUnitId, type, null, null);
    }

    /**
     * Forwards the app id and signature to setupChartBoost; both may be null.
     */
    public void startChartboost (String appId, String appSignature) {
        Log.d(TAG, "startChartboost");
        this.spilSdk.setupChartBoost(appId, appSignature);
    }


    /**
     * Direct SDK request. It is separate from the requestrewardvideo event name handled in
     * trackSpecialEvent, which tracks an AdvertisementEvent instead.
     */
    public void requestRewardVideo(String location, String rewardType) {
        Log.d(TAG, "requestRewardVideo");
        this.spilSdk.requestRewardVideo(location, rewardType);
    }

    /**
     * Forwards to playInterstitialDirect, whose name differs from this wrapper's.
     */
    public void showInterstitial(String provider) {
        Log.d(TAG, "showInterstitial");
        this.spilSdk.playInterstitialDirect(provider);
    }

    public void resetPlayerData () {
        Log.d(TAG, "resetPlayerData");
        spilSdk.resetPlayerData();
    }

    /**
     * Forwards the url and tags strings, either of which may be null, to the SDK method of the
     * same name.
     */
    public void showZendeskWebViewHelpCenter(String url, String tags) {
        Log.d(TAG, "showZendeskWebViewHelpCenter");
        spilSdk.showZendeskWebViewHelpCenter(url, tags);
    }

    public void requestUserData () {
        Log.d(TAG, "requestUserData");
        this.spilSdk.requestUserData();
    }

    /**
     * data and mergeType are passed as strings, null when the ActionScript argument is null.
     */
    public void mergeUserData (String data, String mergeType) {
        Log.d(TAG, "mergeUserData");
        this.spilSdk.mergeUserData(data, mergeType);
    }

    public void showMergeConflictDialog (String title, String message, String localButton, String remoteButton, String mergeButton) {
        Log.d(TAG, "showMergeConflictDialog");
        this.spilSdk.showMergeConflictDialog(title, message, localButton, remoteButton, mergeButton);
    }

    public void showSyncErrorDialog (String title, String message, String gotItButton) {
        Log.d(TAG, "showSyncErrorDialog");
        this.spilSdk.showSyncErrorDialog(title, message, gotItButton);
    }

    public void showMergeFailedDialog (String title, String message, String tryAgainButton, String mergeData, String mergeType) {
        Log.d(TAG, "showMergeFailedDialog");
        this.spilSdk.showMergeFailedDialog(title, message, tryAgainButton, mergeData, mergeType);
    }

    /**
     * Run by ffiClaimToken; the outcome comes back through the reward listener as
     * REWARD_TOKEN_CLAIMED or REWARD_TOKEN_CLAIM_FAILED.
     */
    public void claimToken (String token, String rewardType) {
        Log.d(TAG, "claimToken");
        this.spilSdk.claimToken(token, rewardType);
    }

    public void requestServerTime() {
        Log.d(TAG, "requestServerTime");
        this.spilSdk.requestServerTime();
    }

    /**
     * The SDK receives a fixed true; ffiRequestAllDangerousPermissions takes no arguments.
     */
    public void requestAllDangerousPermissions() {
        Log.d(TAG, "requestAllDangerousPermissions");
        this.spilSdk.requestAllDangerousPermissions(true);
    }

    /**
     * The trailing true is fixed here, while permission, title and message come from ActionScript.
     * Answers arrive as PERMISSION_RESPONSE through the permission listener.
     */
    public void requestDangerousPermission(String permission, String permissionTitle, String permissionMessage) {
        Log.d(TAG, "requestDangerousPermission");
        this.spilSdk.requestPermission(permission, permissionTitle, permissionMessage, true);
    }

    public void requestLiveEvent() {
        Log.d(TAG, "requestLiveEvent");
        this.spilSdk.requestLiveEvent();
    }

    public void openLiveEvent() {
        Log.d(TAG, "openLiveEvent");
        this.spilSdk.openLiveEvent();
    }

    /**
     * Run by ffiGetLiveEventConfig; a null config becomes a null FREObject there.
     */
    public String getLiveEventConfig() {
        Log.d(TAG, "getLiveEventConfig");
        return this.spilSdk.getLiveEventConfig();
    }

    /**
     * String.valueOf turns the SDK's value into text, e.g. 12345 becomes "12345", so ActionScript
     * receives a string rather than a number.
     */
    public String getLiveEventStartDate () {
        Log.d(TAG, "getLiveEventStartDate");
        return String.valueOf(this.spilSdk.getLiveEventStartDate());
    }

    public String getLiveEventEndDate() {
        Log.d(TAG, "getLiveEventEndDate");
        return String.valueOf(this.spilSdk.getLiveEventEndDate());
    }

    public void requestTieredEvents(){
        Log.d(TAG, "requestTieredEvents");
        this.spilSdk.requestTieredEvents();
    }

    public String getAllTieredEvents() {
        Log.d(TAG, "getAllTieredEvents");
        return this.spilSdk.getAllTieredEvents();
    }

    /**
     * tieredEventId comes from a required int argument, and the SDK's string is returned
     * unchanged.
     */
    public String getTieredEventProgress (int tieredEventId) {
        Log.d(TAG, "getTieredEventProgress");
        return this.spilSdk.getTieredEventProgress(tieredEventId);
    }

    /**
     * Forwards to showTierProgress, whose name differs from this wrapper's.
     */
    public void showTieredEventProgress (int tieredEventId) {
        Log.d(TAG, "showTieredEventProgress");
        this.spilSdk.showTierProgress(tieredEventId);
    }

    // -------------------------------------------
    // SOCIAL ---
    // -------------------------------------------

    public void userLogin(String userId, String provider, String token, String validationData) {
        // Four strings in the order userId, provider, token, validationData, each null when its
        // argument is null.
        Log.d(TAG, "userLogin");
        this.spilSdk.userLogin(userId, provider, token, validationData);
    }

    /**
     * global comes from a required bool argument of ffiUserLogout.
     */
    public void userLogout(boolean global) {
        Log.d(TAG, "userLogout");
        this.spilSdk.userLogout(global);
    }

    public void userPlayAsGuest () {
        Log.d(TAG, "userPlayAsGuest");
        this.spilSdk.userPlayAsGuest();
    }

    public void showUnauthorizedDialog (String title, String message, String loginBtnText, String playAsGuestBtnText) {
        Log.d(TAG, "showUnauthorizedDialog");
        this.spilSdk.showUnauthorizedDialog(title,message,loginBtnText,playAsGuestBtnText);
    }

    /**
     * String.valueOf turns the SDK's answer into text, so ActionScript has to compare the returned
     * string, e.g. against "true".
     */
    public String isLoggedIn () {
        Log.d(TAG, "isLoggedIn");
        return String.valueOf(this.spilSdk.isLoggedIn());
    }

    /**
     * Called by ffiGetDeviceId; a null id becomes a null FREObject there.
     */
    public String getDeviceId_2() {
        Log.d(TAG, "getDeviceId");
        return this.spilSdk.getDeviceId();
    }

    /**
     * Creates a unique item in the SDK and returns it as JSON text, using the same field list as
     * PlayerDataNewUniqueItem. A null model gives "{}", and a serialization failure gives null.
     */
    public String createUniqueItem(int itemId,  String uniqueId) {
        Log.d(TAG, "createUniqueItem");
        UniquePlayerItem model =  this.spilSdk.createUniqueItem(itemId,uniqueId);
        String json ;
        try {
            JSONObject args = new JSONObject ();
            if(model != null){
                args.put("uniqueId", model.getUniqueId ());
                args.put("amount", model.getAmount ());
                args.put("delta", model.getDelta ());
                args.put("status", model.getStatus ());
                // uniqueProperties and properties are rebuilt as JSONObject from their toString
                // text, with an empty object when null, so they always serialize as objects; a
                // toString that is not JSON object text throws JSONException.
                args.put("uniqueProperties", model.getUniqueProperties()!= null?new JSONObject(model.getUniqueProperties().toString()):new JSONObject());
                args.put("id", model.getId ());
                args.put("name", model.getName ());
                args.put("initialValue", model.getInitialValue ());
                args.put("type", model.getType ());
                args.put("reportingName", model.getReportingName ());
                args.put("displayName", model.getDisplayName ());
                args.put("displayDescription", model.getDisplayDescription ());
                args.put("imageUrl", model.getImageUrl ());
                args.put("isGacha", model.isGacha ());
                args.put("limit", model.getLimit ());
                args.put("properties", model.getProperties ()!= null?new JSONObject(model.getProperties().toString()):new JSONObject());
                args.put("isUnique", model.isUnique ());
                JSONArray itemsArray = new JSONArray ();
                if(model.getContent () != null)
                {
                    for (GachaContent ownedItem : model.getContent()) {
                        JSONObject ownedItemJson = new JSONObject();
                        ownedItemJson.put("id", ownedItem.getId());
                        ownedItemJson.put("type", ownedItem.getType());
                        ownedItemJson.put("amount", ownedItem.getAmount ());
                        ownedItemJson.put("weight", ownedItem.getWeight ());
                        itemsArray.put(ownedItemJson);
                    }
                }
                args.put("content", itemsArray);
            }
            // Reached with or without a model, so a null model still yields "{}" rather than null.
            json = args.toString ();
        } catch (JSONException e) {
            // On JSONException the method returns null, which ffiCreateUniqueItem turns into a
            // null result for ActionScript.
            json = null;
            Log.d(TAG, "ERROR. Could not call method CeateUniqueItem. Return value could not be parsed.");
        }
        return json;
    }

    /**
     * Gson rebuilds the model from the JSON string; a null string gives a null model, which is
     * passed on to the SDK. location and reasonDetails are reordered for the SDK as in the wallet
     * methods.
     */
    public void addUniqueItemToInventory(String uniqueItemJson, String reason, String location, String reasonDetails, String transactionId ) {
        Log.d(TAG, "addUniqueItemToInventory");
        UniquePlayerItem model =  this.spilSdk.getGson().fromJson(uniqueItemJson,UniquePlayerItem.class);
        spilSdk.addUniqueItemToInventory(model,reason,reasonDetails,location,transactionId);
    }
    /**
     * Same Gson rebuild and argument reordering as addUniqueItemToInventory.
     */
    public void updateUniqueItemFromInventory(String uniqueItemJson, String reason , String location , String reasonDetails , String transactionId ){
        Log.d(TAG, "updateUniqueItemFromInventory");
        UniquePlayerItem model =  this.spilSdk.getGson().fromJson(uniqueItemJson,UniquePlayerItem.class);
        spilSdk.updateUniqueItemFromInventory(model,reason,reasonDetails,location,transactionId);
    }

    /**
     * Same Gson rebuild and argument reordering as addUniqueItemToInventory.
     */
    public void removeUniqueItemFromInventory(String uniqueItemJson, String reason, String location, String reasonDetails, String transactionId) {
        Log.d(TAG, "removeUniqueItemFromInventory");
        UniquePlayerItem model = this.spilSdk.getGson().fromJson(uniqueItemJson, UniquePlayerItem.class);
        spilSdk.removeUniqueItemFromInventory(model, reason, reasonDetails, location, transactionId);
    }

    /**
     * position and size are passed as strings; ffiShowBannerAd and ffiHideBannerAd take no
     * arguments.
     */
    public void requestBannerAd(String position, String size){
        Log.d(TAG, "requestBannerAd");
        spilSdk.requestBannerAd(position,size);
    }
    public void showBannerAd(){
        Log.d(TAG, "showBannerAd");
        spilSdk.showBannerAd();
    }
    public void hideBannerAd(){
        Log.d(TAG, "hideBannerAd");
        spilSdk.hideBannerAd();
    }

    /**
     * Receives seconds already converted to long by ffiRequestFirebaseRemoteConfig.
     */
    public void requestFirebaseRemoteConfig(long defaultCacheExpirationSeconds){
        Log.d(TAG, "requestFirebaseRemoteConfig");
        spilSdk.requestFirebaseRemoteConfig(defaultCacheExpirationSeconds);
    }

    public void setFirebaseRemoteConfigDefaults(String defaultSettings){
        Log.d(TAG, "setFirebaseRemoteConfigDefaults");
        spilSdk.setFirebaseRemoteConfigDefaults(defaultSettings);
    }

    /**
     * String.valueOf turns the typed result into text, e.g. true becomes "true", so each remote
     * config getter hands ActionScript a string; the double and long variants below do the same,
     * and the string variant returns its value directly.
     */
    public String getBooleanFirebaseRemoteConfig(String key, String namespace){
        Log.d(TAG, "getBooleanFirebaseRemoteConfig");
        return String.valueOf(spilSdk.getBooleanFirebaseRemoteConfig(key, namespace));
    }
    public String getDoubleFirebaseRemoteConfig(String key, String namespace){
        Log.d(TAG, "getDoubleFirebaseRemoteConfig");
        return String.valueOf(spilSdk.getDoubleFirebaseRemoteConfig(key, namespace));
    }
    public String getLongFirebaseRemoteConfig(String key, String namespace){
        Log.d(TAG, "getLongFirebaseRemoteConfig");
        return String.valueOf(spilSdk.getLongFirebaseRemoteConfig(key, namespace));
    }
    public String getStringFirebaseRemoteConfig(String key, String namespace){
        Log.d(TAG, "getStringFirebaseRemoteConfig");
        return spilSdk.getStringFirebaseRemoteConfig(key, namespace);
    }
    /**
     * Boolean.toString gives exactly "true" or "false".
     */
    public String isCrashlyticsInitialised(){
        Log.d(TAG, "isCrashlyticsInitialised");
        return Boolean.toString(spilSdk.isCrashlyticsInitialised());
    }
    /**
     * title, message and stacktraceArray are passed as strings.
     */
    public void recordCustomException(String title, String message, String stacktraceArray){
        Log.d(TAG, "recordCustomException");
        spilSdk.recordCustomException(title, message, stacktraceArray);
    }
    /**
     * Run by ffiSetApplicationPackageName with a nullable string.
     */
    public void setApplicationPackageName(String packageName) {
        Log.d(TAG, "setApplicationPackageName");
        spilSdk.setApplicationPackageName(packageName);
    }

    public String getUserAllContainerProgress() {
        Log.d(TAG, "getUserAllContainerProgress");
        throw new RuntimeException("This feature was not implemented: Missions");
    }

    public String getUserAllMissionProgress() {
        Log.d(TAG, "getUserAllMissionProgress");
        throw new RuntimeException("This feature was not implemented: Missions");
    }
    
    public  void updateContainerAndMissionProgress(String containerProgressJson, String missionProgressJson, String reason, String reasonDetails, String location, String transactionId) {
        Log.d(TAG, "updateContainerAndMissionProgress");
        throw new RuntimeException("This feature was not implemented: Missions");
    }

    public  void updateContainerProgress(String containerProgressJson, String reason, String reasonDetails, String location, String transactionId) {
        Log.d(TAG, "updateContainerProgress");
        throw new RuntimeException("This feature was not implemented: Missions");
    }

    public  void updateMissionProgress(String missionProgressJson, String reason, String reasonDetails, String location, String transactionId) {
        Log.d(TAG, "updateMissionProgress");
        throw new RuntimeException("This feature was not implemented: Missions");
    }

    public  void claimContainersReward(String containerProgressJsonList, String reason, String reasonDetails, String location, String transactionId) {
        Log.d(TAG, "claimContainersReward");
        throw new RuntimeException("This feature was not implemented: Missions");
    }

    public  void claimMissionsReward(String missionProgressJsonList, String reason, String reasonDetails, String location, String transactionId) {
        Log.d(TAG, "claimMissionsReward");
        throw new RuntimeException("This feature was not implemented: Missions");
    }

    public void resetMissionData() {
        Log.d(TAG, "resetMissionData");
        throw new RuntimeException("This feature was not implemented: Missions");
    }

    /**
     * Registers this context for activity results and state changes on the wrapper fetched by the
     * field initializer; dispose undoes both registrations.
     */
    public SpilExtensionContext() {
        this.aaw.addActivityResultListener (this);
        this.aaw.addActivityStateChangeListner (this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onActivityStateChanged(AndroidActivityWrapper.ActivityState state) {
        Log.d(TAG, "onActivityStateChanged: " + state);
        switch(state){
            // DESTROYED is the one state handled here: the SDK is torn down and the stored privacy
            // flags are logged at verbose level; other states go to default and do nothing.
            case DESTROYED:
                this.onDestroy();
                // Both stored booleans default to false when absent, so a missing value is logged
                // as false.
                boolean isPrivacyPolicyAccepted = spilSdk.getStorageUtil().getBoolean("privacyPolicyStatus2", false);
                boolean privacyPolicyAsked = spilSdk.getStorageUtil().getBoolean("privacyPolicyPopupAsked2", false);

                Log.v(TAG, "isPrivacyPolicyAccepted: " + isPrivacyPolicyAccepted);
                Log.v(TAG, "privacyPolicyAsked: " + privacyPolicyAsked);
                Log.v(TAG, "isShowingPrivacyPolicy: " + spilSdk.isShowingPrivacyPolicy);


                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) { }

    @Override
    public void dispose() {
        if(this.aaw != null){
            this.aaw.removeActivityResultListener (this);
            this.aaw.removeActivityStateChangeListner (this);
            this.aaw = null;
        }
    }

    /**
     * Builds a new map on each call from ActionScript function names to SPFREFunction instances.
     * Arguments arrive by position as FREObject. String arguments are checked for null and passed
     * on as null, while int, bool and double arguments are read directly. A missing or wrongly
     * typed argument therefore throws inside callInternal, where SPFREFunction.call catches it and
     * returns null.
     */
    @Override
    public Map<String, FREFunction> getFunctions() {


        Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();

        // Takes no arguments and returns nothing; the SDK is resumed and the privacy check runs.
        functionMap.put("ffiOnActivate", new SPFREFunction() {

            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects)
                    throws FREWrongThreadException, IllegalStateException,
                    FRETypeMismatchException, FREInvalidObjectException {
                this.context.OnActivate();
                return null;
            }
        });

        // Takes no arguments; clears the privacy display flag and pauses the SDK.
        functionMap.put("ffiOnDeactivate", new SPFREFunction() {

            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects)
                    throws FREWrongThreadException, IllegalStateException,
                    FRETypeMismatchException, FREInvalidObjectException {
                this.context.OnDeactivate();
                return null;
            }
        });

        // Takes no arguments; forwards the back press.
        functionMap.put("ffiOnBack", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects)
                    throws FREWrongThreadException, IllegalStateException,
                    FRETypeMismatchException, FREInvalidObjectException {
                this.context.OnBack();
                return null;
            }
        });

        // Takes no arguments; the fixed true flag is added by the wrapper.
        functionMap.put("ffiRequestAllDangerousPermissions", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects)
                    throws FREWrongThreadException, IllegalStateException,
                    FRETypeMismatchException, FREInvalidObjectException {
                this.context.requestAllDangerousPermissions();
                return null;
            }
        });

        // Three nullable strings: permission, title, message. Fewer than three arguments raises
        // ArrayIndexOutOfBoundsException, which SPFREFunction.call catches.
        functionMap.put("ffiRequestDangerousPermission", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects)
                    throws FREWrongThreadException, IllegalStateException,
                    FRETypeMismatchException, FREInvalidObjectException {
                this.context.requestDangerousPermission(
                        freObjects[0] != null ? freObjects[0].getAsString() : null, // permission
                        freObjects[1] != null ? freObjects[1].getAsString() : null, // permissionTitle
                        freObjects[2] != null ? freObjects[2].getAsString() : null  // permissionMessage
                        );
                return null;
            }
        });

        // Two nullable strings, the ad unit id and the type.
        functionMap.put("ffiStartAdMob", new SPFREFunction() {

            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects)
                    throws FREWrongThreadException, IllegalStateException,
                    FRETypeMismatchException, FREInvalidObjectException {
                this.context.startAdMob(
                    freObjects[0] != null ? freObjects[0].getAsString() : null,
                    freObjects[1] != null ? freObjects[1].getAsString() : null
                );
                return null;
            }
        });

        // Two nullable strings, the app id and the signature.
        functionMap.put("ffiStartChartboost", new SPFREFunction() {

            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects)
                    throws FREWrongThreadException, IllegalStateException,
                    FRETypeMismatchException, FREInvalidObjectException {
                this.context.startChartboost(
                    freObjects[0] != null ? freObjects[0].getAsString() : null,
                    freObjects[1] != null ? freObjects[1].getAsString() : null
                );
                return null;

            }
        });

        // Two nullable strings: senderId, then platform.
        functionMap.put("ffiRegisterDevice", new SPFREFunction() {

            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects)
                    throws FREWrongThreadException, IllegalStateException,
                    FRETypeMismatchException, FREInvalidObjectException {
                this.context.registerDevice(
                    freObjects[0] != null ? freObjects[0].getAsString() : null,
                    freObjects[1] != null ? freObjects[1].getAsString() : null
                );
                return null;

            }
        });


        // Takes no arguments; any result arrives later through the config listener.
        functionMap.put("ffiRequestGameConfig", new SPFREFunction() {

            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects)
                    throws FREWrongThreadException, IllegalStateException,
                    FRETypeMismatchException, FREInvalidObjectException {
                this.context.requestGameConfig();
                return null;

            }
        });

        // Takes no arguments.
        functionMap.put("ffiConfirmUserIdChange", new SPFREFunction() {

            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects)
                    throws FREWrongThreadException, IllegalStateException,
                    FRETypeMismatchException, FREInvalidObjectException {
                this.context.confirmUserIdChange();
                return null;

            }
        });

        // Two nullable strings, event name then JSON data. The FRE exceptions and
        // IllegalStateException are caught here and printed; any other runtime exception from
        // trackEvent still reaches SPFREFunction.call.
        functionMap.put("ffiTrackEvent", new SPFREFunction() {

            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects)
                    throws FREWrongThreadException, IllegalStateException,
                    FRETypeMismatchException, FREInvalidObjectException {
                Log.d(TAG, "internal trackspilevent.");
                try {
                    this.context.trackEvent(
                        freObjects[0] != null ? freObjects[0].getAsString() : null,
                        freObjects[1] != null ? freObjects[1].getAsString() : null
                    );

                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (FRETypeMismatchException e) {
                    e.printStackTrace();
                } catch (FREInvalidObjectException e) {
                    e.printStackTrace();
                } catch (FREWrongThreadException e) {
                    e.printStackTrace();
                }

                return null;
            }
        });

        // Provider and ad type are nullable strings, while the third argument is read as a
        // required bool, so it has to be present and non-null.
        functionMap.put("ffiRequestAd", new SPFREFunction() {

            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects)
                    throws FREWrongThreadException, IllegalStateException,
                    FRETypeMismatchException, FREInvalidObjectException {
                this.context.requestAd(
                    freObjects[0] != null ? freObjects[0].getAsString() : null,
                    freObjects[1] != null ? freObjects[1].getAsString() : null,
                    freObjects[2].getAsBool()
                );
                return null;

            }
        });

        functionMap.put("ffiRequestMoreApps", new SPFREFunction() {

            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects)
                    throws FREWrongThreadException, IllegalStateException,
                    FRETypeMismatchException, FREInvalidObjectException {
                this.context.requestMoreApps();
                return null;

            }
        });


        functionMap.put("ffiPlayMoreApps", new SPFREFunction() {

            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects)
                    throws FREWrongThreadException, IllegalStateException,
                    FRETypeMismatchException, FREInvalidObjectException {
                this.context.playMoreApps();
                return null;

            }
        });


        functionMap.put("ffiPlayVideo", new SPFREFunction() {

            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects)
                    throws FREWrongThreadException, IllegalStateException,
                    FRETypeMismatchException, FREInvalidObjectException {
                this.context.playVideo(
                    freObjects[0] != null ? freObjects[0].getAsString() : null,
                    freObjects[1] != null ? freObjects[1].getAsString() : null
                );
                return null;

            }
        });

        // Only logs the first argument's text and never touches spilSdk, so it works before
        // AttachBridge has run.
        functionMap.put("ffiLogNative", new SPFREFunction() {

            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects)
                    throws FREWrongThreadException, IllegalStateException,
                    FRETypeMismatchException, FREInvalidObjectException {
                Log.d(TAG, "LogNative: " + (freObjects[0] != null ? freObjects[0].getAsString() : null));
                return null;
            }
        });


        // Two nullable strings, plugin name then version.
        functionMap.put("ffiSetPluginInformation", new SPFREFunction() {

            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects)
                    throws FREWrongThreadException, IllegalStateException,
                    FRETypeMismatchException, FREInvalidObjectException {
                this.context.setPluginInformation(
                    freObjects[0] != null ? freObjects[0].getAsString() : null,  // pluginName
                    freObjects[1] != null ? freObjects[1].getAsString() : null   // pluginVersion
                );
                return null;

            }
        });

        // Returns the full config as a string, or null when the SDK has none.
        functionMap.put("ffiGetConfigAll", new SPFREFunction() {

            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects)
                    throws FREWrongThreadException, IllegalStateException,
                    FRETypeMismatchException, FREInvalidObjectException {
                String json = this.context.getConfigAll();
                if (json != null) {
                    return FREObject.newObject(json);
                }

                return null;

            }
        });

        // One nullable key string; a null result from the SDK becomes null for ActionScript.
        functionMap.put("ffiGetConfigValue", new SPFREFunction() {

            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects)
                    throws FREWrongThreadException, IllegalStateException,
                    FRETypeMismatchException, FREInvalidObjectException {
                String json = this.context.getConfigValue(freObjects[0] != null ? freObjects[0].getAsString() : null);
                if (json != null) {
                    return FREObject.newObject(json);
                }

                return null;

            }
        });

        // Takes no arguments; availability arrives through the packages listener.
        functionMap.put("ffiRequestPackages", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                this.context.requestPackages();
                return null;
            }
        });
        // Returns the packages JSON text, or null.
        functionMap.put("ffiGetAllPackages", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                String json = this.context.getAllPackages();
                if(json != null){
                    return FREObject.newObject(json);
                }
                return null;
            }
        });
        functionMap.put("ffiGetPackage", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                String json = this.context.getPackage(freObjects[0]  != null ? freObjects[0].getAsString() : null);
                if(json != null){
                    return FREObject.newObject(json);
                }
                return null;
            }
        });

        // Takes no arguments; availability arrives through the promotions listener.
        functionMap.put("ffiRequestPromotions", new SPFREFunction(){
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                this.context.requestPromotions();
                return null;
            }
        });

        // Returns the promotions JSON text, or null.
        functionMap.put("ffiGetAllPromotions", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                String json = this.context.getAllPromotions();
                if(json != null){
                    return FREObject.newObject(json);
                }
                return null;
            }
        });

        // Reads the bundle id as an int and returns the SDK's promotion text, or null.
        functionMap.put("ffiGetBundlePromotion", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                String json = this.context.getBundlePromotion(freObjects[0] != null ? freObjects[0].getAsInt():null);
                if(json != null){
                    return FREObject.newObject(json);
                }
                return null;
            }
        });

        // One nullable package id string; a null result becomes null for ActionScript.
        functionMap.put("ffiGetPackagePromotion", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                String json = this.context.getPackagePromotion(freObjects[0] != null ? freObjects[0].getAsString() : null);
                if(json != null){
                    return FREObject.newObject(json);
                }
                return null;
            }
        });

        // The promotion id is a required int, so a null argument throws and is caught by
        // SPFREFunction.call.
        functionMap.put("ffiShowPromotionScreen", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                this.context.showPromotionScreen(freObjects[0].getAsInt());
                return null;
            }
        });

        // Takes no arguments; returns the SDK user id, or null.
        functionMap.put("ffiGetSpilUserId", new SPFREFunction() {

            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects)
                    throws FREWrongThreadException, IllegalStateException,
                    FRETypeMismatchException, FREInvalidObjectException {
                String id = this.context.getSpilUserId();
                if (id != null) {
                    return FREObject.newObject(id);
                }

                return null;

            }
        });

        // Two nullable strings, provider then user id.
        functionMap.put("ffiSetUserId", new SPFREFunction() {

            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects)
                    throws FREWrongThreadException, IllegalStateException,
                    FRETypeMismatchException, FREInvalidObjectException {
                this.context.setUserId(
                    freObjects[0] != null ? freObjects[0].getAsString() : null,
                    freObjects[1] != null ? freObjects[1].getAsString() : null
                );
                return null;

            }
        });

        // Routed to getUserId_2; returns the user id, or null.
        functionMap.put("ffiGetUserId", new SPFREFunction() {

            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects)
                    throws FREWrongThreadException, IllegalStateException,
                    FRETypeMismatchException, FREInvalidObjectException {
                String id = this.context.getUserId_2();
                if (id != null) {
                    return FREObject.newObject(id);
                }

                return null;

            }
        });

        // Takes no arguments; returns the provider string, or null.
        functionMap.put("ffiGetUserProvider", new SPFREFunction() {

            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects)
                    throws FREWrongThreadException, IllegalStateException,
                    FRETypeMismatchException, FREInvalidObjectException {
                String id = this.context.getUserProvider();
                if (id != null) {
                    return FREObject.newObject(id);
                }

                return null;

            }
        });

        // One nullable string holding the game state.
        functionMap.put("ffiSetPrivateGameState", new SPFREFunction() {

            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects)
                    throws FREWrongThreadException, IllegalStateException,
                    FRETypeMismatchException, FREInvalidObjectException {
                this.context.setPrivateGameState(
                    freObjects[0] != null ? freObjects[0].getAsString() : null
                );
                return null;

            }
        });

        // Returns the private game state text, or null.
        functionMap.put("ffiGetPrivateGameState", new SPFREFunction() {

            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects)
                    throws FREWrongThreadException, IllegalStateException,
                    FRETypeMismatchException, FREInvalidObjectException {
                String json = this.context.getPrivateGameState();
                if (json != null) {
                    return FREObject.newObject(json);
                }

                return null;

            }
        });

        // One nullable string holding the game state.
        functionMap.put("ffiSetPublicGameState", new SPFREFunction() {

            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects)
                    throws FREWrongThreadException, IllegalStateException,
                    FRETypeMismatchException, FREInvalidObjectException {
                this.context.setPublicGameState(
                    freObjects[0] != null ? freObjects[0].getAsString() : null
                );
                return null;

            }
        });

        // Returns the public game state text, or null.
        functionMap.put("ffiGetPublicGameState", new SPFREFunction() {

            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects)
                    throws FREWrongThreadException, IllegalStateException,
                    FRETypeMismatchException, FREInvalidObjectException {
                String json = this.context.getPublicGameState();
                if (json != null) {
                    return FREObject.newObject(json);
                }

                return null;

            }
        });

        // Two nullable strings; returns nothing to ActionScript.
        functionMap.put("ffiGetOtherUsersGameState", new SPFREFunction() {

            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects)
                    throws FREWrongThreadException, IllegalStateException,
                    FRETypeMismatchException, FREInvalidObjectException {
                this.context.getOtherUsersGameState(
                    freObjects[0] != null ? freObjects[0].getAsString() : null,
                    freObjects[1] != null ? freObjects[1].getAsString() : null
                );
                return null;

            }
        });

        // Returns the game data JSON text, or null.
        functionMap.put("ffiGetSpilGameData", new SPFREFunction() {

            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects)
                    throws FREWrongThreadException, IllegalStateException,
                    FRETypeMismatchException, FREInvalidObjectException {
                String json = this.context.getSpilGameData();
                if (json != null) {
                    return FREObject.newObject(json);
                }

                return null;

            }
        });

        // Returns the wallet JSON text from the SDK, or null when the SDK returns null.
        functionMap.put("ffiGetWallet", new SPFREFunction() {

            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects)
                    throws FREWrongThreadException, IllegalStateException,
                    FRETypeMismatchException, FREInvalidObjectException {

                String json = this.context.getWallet();
                if (json != null) {
                    return FREObject.newObject(json);
                }
                return null;
            }
        });

        // Returns the inventory JSON text, or null.
        functionMap.put("ffiGetInventory", new SPFREFunction() {

            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects)
                    throws FREWrongThreadException, IllegalStateException,
                    FRETypeMismatchException, FREInvalidObjectException {

                String json = this.context.getInventory();
                if (json != null) {
                    return FREObject.newObject(json);
                }
                return null;
            }
        });

        functionMap.put("ffiAddCurrencyToWallet", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                // The ids and deltas are required ints. The four strings may be null, in the order
                // reason, location, reasonDetails, transactionId.
                this.context.addCurrencyToWallet(
                        freObjects[0].getAsInt ()    ,
                        freObjects[1].getAsInt ()    ,
                        freObjects[2] != null ? freObjects[2].getAsString () : null  ,
                        freObjects[3] != null ? freObjects[3].getAsString () : null  ,
                        freObjects[4] != null ? freObjects[4].getAsString () : null  ,
                        freObjects[5] != null ? freObjects[5].getAsString () : null  );

                return null;
            }
        });

        functionMap.put("ffiSubtractCurrencyFromWallet", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                this.context.subtractCurrencyFromWallet(
                        freObjects[0].getAsInt ()    ,
                        freObjects[1].getAsInt ()    ,
                        freObjects[2] != null ? freObjects[2].getAsString () : null  ,
                        freObjects[3] != null ? freObjects[3].getAsString () : null  ,
                        freObjects[4] != null ? freObjects[4].getAsString () : null  ,
                        freObjects[5] != null ? freObjects[5].getAsString () : null  );

                return null;
            }
        });
        functionMap.put("ffiAddItemToInventory", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                this.context.addItemToInventory(
                        freObjects[0].getAsInt ()    ,
                        freObjects[1].getAsInt ()    ,
                        freObjects[2] != null ? freObjects[2].getAsString () : null  ,
                        freObjects[3] != null ? freObjects[3].getAsString () : null  ,
                        freObjects[4] != null ? freObjects[4].getAsString () : null  ,
                        freObjects[5] != null ? freObjects[5].getAsString () : null  );

                return null;
            }
        });
        functionMap.put("ffiSubtractItemFromInventory", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                this.context.subtractItemFromInventory(
                        freObjects[0].getAsInt ()    ,
                        freObjects[1].getAsInt ()    ,
                        freObjects[2] != null ? freObjects[2].getAsString () : null  ,
                        freObjects[3] != null ? freObjects[3].getAsString () : null  ,
                        freObjects[4] != null ? freObjects[4].getAsString () : null  ,
                        freObjects[5] != null ? freObjects[5].getAsString () : null  );
                return null;
            }
        });

        // Layout: a required int bundle id, then nullable reason, location, reasonDetails,
        // transactionId and perk list JSON, six arguments in all.
        functionMap.put("ffiBuyBundle", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                this.context.buyBundle(
                    freObjects[0] .getAsInt (),
                            freObjects[1] != null ? freObjects[1].getAsString () : null ,
                            freObjects[2]!= null ? freObjects[2].getAsString () : null ,
                            freObjects[3]!= null ? freObjects[3].getAsString () : null ,
                            freObjects[4]!= null ? freObjects[4].getAsString () : null ,
                            freObjects[5]!= null ? freObjects[5].getAsString () : null
                );
                return null;
            }
        });
        // Layout: a required int gacha id, then nullable reason, location, reasonDetails and perk
        // list JSON, five arguments in all.
        functionMap.put("ffiOpenGacha", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                this.context.openGacha(
                    freObjects[0] .getAsInt (),
                    freObjects[1] != null ? freObjects[1].getAsString () : null ,
                    freObjects[2] != null ? freObjects[2].getAsString () : null ,
                    freObjects[3] != null ? freObjects[3].getAsString () : null ,
                    freObjects[4] != null ? freObjects[4].getAsString () : null);
                return null;
            }
        });


        // Takes no arguments.
        functionMap.put("ffiUpdatePlayerData", new SPFREFunction() {

            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects)
                    throws FREWrongThreadException, IllegalStateException,
                    FRETypeMismatchException, FREInvalidObjectException {
                this.context.updatePlayerData();
                return null;

            }
        });

        // Takes no arguments; availability arrives through the daily bonus listener.
        functionMap.put("ffiRequestDailyBonus", new SPFREFunction() {

            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects)
                    throws FREWrongThreadException, IllegalStateException,
                    FRETypeMismatchException, FREInvalidObjectException {
                this.context.requestDailyBonus();
                return null;

            }
        });

        functionMap.put("ffiShowDailyBonus", new SPFREFunction() {

            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects)
                    throws FREWrongThreadException, IllegalStateException,
                    FRETypeMismatchException, FREInvalidObjectException {
                this.context.showDailyBonus();
                return null;

            }
        });

        // Wraps the daily bonus config text straight into an FREObject.
        functionMap.put("ffiGetDailyBonusConfig", new SPFREFunction() {

            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects)
                    throws FREWrongThreadException, IllegalStateException,
                    FRETypeMismatchException, FREInvalidObjectException {
                return FREObject.newObject(this.context.getDailyBonusConfig());
            }
        });

        // Takes no arguments.
        functionMap.put("ffiCollectDailyBonus", new SPFREFunction() {

            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects)
                    throws FREWrongThreadException, IllegalStateException,
                    FRETypeMismatchException, FREInvalidObjectException {
                this.context.collectDailyBonus();
                return null;
            }
        });

        // One nullable trigger string.
        functionMap.put("ffiRequestSplashScreen", new SPFREFunction() {

            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects)
                    throws FREWrongThreadException, IllegalStateException,
                    FRETypeMismatchException, FREInvalidObjectException {
                this.context.requestSplashScreen(
                    freObjects[0] != null ? freObjects[0].getAsString() : null
                );
                return null;
            }
        });

        functionMap.put("ffiShowSplashScreen", new SPFREFunction() {

            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects)
                    throws FREWrongThreadException, IllegalStateException,
                    FRETypeMismatchException, FREInvalidObjectException {
                this.context.showSplashScreen();
                return null;
            }
        });

        // Both ids are required ints; a null or missing one throws and is caught by
        // SPFREFunction.call.
        functionMap.put("ffiSetCurrencyLimit", new SPFREFunction() {


            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects)
                    throws FREWrongThreadException, IllegalStateException,
                    FRETypeMismatchException, FREInvalidObjectException {
                this.context.setCurrencyLimit(
                    freObjects[0].getAsInt(),  // currencyId
                    freObjects[1].getAsInt()   // limitValue
                );
                return null;
            }
        });

        functionMap.put("ffiSetItemLimit", new SPFREFunction() {

            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects)
                    throws FREWrongThreadException, IllegalStateException,
                    FRETypeMismatchException, FREInvalidObjectException {
                this.context.setItemLimit(
                    freObjects[0].getAsInt(),  // itemId
                    freObjects[1].getAsInt()   // limitValue
                );
                return null;
            }
        });

        // Takes no arguments.
        functionMap.put("ffiResetData", new SPFREFunction() {

            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects)
                    throws FREWrongThreadException, IllegalStateException,
                    FRETypeMismatchException, FREInvalidObjectException {
                this.context.resetData();
                return null;
            }
        });

        functionMap.put("ffiResetInventory", new SPFREFunction() {

            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects)
                    throws FREWrongThreadException, IllegalStateException,
                    FRETypeMismatchException, FREInvalidObjectException {
                this.context.resetInventory();
                return null;
            }
        });

        functionMap.put("ffiResetWallet", new SPFREFunction() {

            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects)
                    throws FREWrongThreadException, IllegalStateException,
                    FRETypeMismatchException, FREInvalidObjectException {
                this.context.resetWallet();
                return null;
            }
        });

        // Wraps the path returned for a nullable url straight into an FREObject.
        functionMap.put("ffiGetImagePath", new SPFREFunction() {

            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects)
                    throws FREWrongThreadException, IllegalStateException,
                    FRETypeMismatchException, FREInvalidObjectException {
                return FREObject.newObject(this.context.getImagePath(
                    freObjects[0] != null ? freObjects[0].getAsString() : null  // url
                ));
            }
        });

        // Three arguments: nullable url, required int id, nullable type string.
        functionMap.put("ffiRequestImage", new SPFREFunction() {


            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects)
                    throws FREWrongThreadException, IllegalStateException,
                    FRETypeMismatchException, FREInvalidObjectException {
                this.context.requestImage(
                    freObjects[0] != null ? freObjects[0].getAsString() : null, // imageUrl
                    freObjects[1].getAsInt(),                                   // id
                    freObjects[2] != null ? freObjects[2].getAsString() : null  // imageType
                );
                return null;
            }
        });

        // Takes no arguments.
        functionMap.put("ffiClearDiskCache", new SPFREFunction() {

            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects)
                    throws FREWrongThreadException, IllegalStateException,
                    FRETypeMismatchException, FREInvalidObjectException {
                this.context.clearDiskCache();
                return null;
            }
        });

        // Takes no arguments; IMAGE_PRELOADING_COMPLETED reports the end of the preload.
        functionMap.put("ffiPreloadItemAndBundleImages", new SPFREFunction() {


            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects)
                    throws FREWrongThreadException, IllegalStateException,
                    FRETypeMismatchException, FREInvalidObjectException {
                this.context.preloadItemAndBundleImages();
                return null;
            }
        });

        // One required bool, read unguarded; it becomes the flag passed to spilSdk.init.
        functionMap.put("ffiInit", new SPFREFunction() {

            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects)
                    throws FREWrongThreadException, IllegalStateException,
                    FRETypeMismatchException, FREInvalidObjectException {
                this.context.init(
                    freObjects[0].getAsBool()   // useDefaultPrivacyPolicy
                );
                return null;
            }
        });

        // Takes no arguments; rebinds spilSdk and installs the listeners.
        functionMap.put("ffiAttachBridge", new SPFREFunction() {

            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects)
                    throws FREWrongThreadException, IllegalStateException,
                    FRETypeMismatchException, FREInvalidObjectException {
                this.context.AttachBridge();
                return null;
            }
        });

        // Two nullable strings, location then reward type.
        functionMap.put("ffiRequestRewardVideo", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                this.context.requestRewardVideo(
                    freObjects[0] != null ? freObjects[0].getAsString() : null,
                    freObjects[1] != null ? freObjects[1].getAsString() : null
                );
                return null;
            }
        });

        // Takes no arguments.
        functionMap.put("ffiResetPlayerData", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                this.context.resetPlayerData();
                return null;
            }
        });

        // Two nullable strings, url then tags.
        functionMap.put("ffiShowHelpCenterWebview", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                this.context.showZendeskWebViewHelpCenter(
                    freObjects[0] != null ? freObjects[0].getAsString() : null,  // url
                    freObjects[1] != null ? freObjects[1].getAsString() : null   // tags
                );
                return null;
            }
        });

        // Takes no arguments.
        functionMap.put("ffiRequestUserData", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                this.context.requestUserData();
                return null;
            }
        });

        // Two nullable strings, data then merge type.
        functionMap.put("ffiMergeUserData", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                this.context.mergeUserData(
                    freObjects[0] != null ? freObjects[0].getAsString() : null,  // data
                    freObjects[1] != null ? freObjects[1].getAsString() : null   // mergeType
                );
                return null;
            }
        });

        // Five nullable strings for the dialog's title, message and three button labels.
        functionMap.put("ffiShowMergeConflictDialog", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                this.context.showMergeConflictDialog(
                    freObjects[0] != null ? freObjects[0].getAsString() : null,  // title
                    freObjects[1] != null ? freObjects[1].getAsString() : null,  // message
                    freObjects[2] != null ? freObjects[2].getAsString() : null,  // localButton
                    freObjects[3] != null ? freObjects[3].getAsString() : null,  // remoteButton
                    freObjects[4] != null ? freObjects[4].getAsString() : null   // mergeButton
                );
                return null;
            }
        });

        // Three nullable strings for the title, message and button label.
        functionMap.put("ffiShowSyncErrorDialog", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                this.context.showSyncErrorDialog(
                    freObjects[0] != null ? freObjects[0].getAsString() : null,  // title
                    freObjects[1] != null ? freObjects[1].getAsString() : null,  // message
                    freObjects[2] != null ? freObjects[2].getAsString() : null   // gotItButton
                );
                return null;
            }
        });

        // Five nullable strings, the last two being merge data and merge type.
        functionMap.put("ffiShowMergeFailedDialog", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                this.context.showMergeFailedDialog(
                    freObjects[0] != null ? freObjects[0].getAsString() : null,  // title
                    freObjects[1] != null ? freObjects[1].getAsString() : null,  // message
                    freObjects[2] != null ? freObjects[2].getAsString() : null,  // tryAgainButton
                    freObjects[3] != null ? freObjects[3].getAsString() : null,  // mergeData
                    freObjects[4] != null ? freObjects[4].getAsString() : null   // mergeType
                );
                return null;
            }
        });

        // Two nullable strings, token then reward type.
        functionMap.put("ffiClaimToken", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                this.context.claimToken(
                    freObjects[0] != null ? freObjects[0].getAsString() : null,  // token
                    freObjects[1] != null ? freObjects[1].getAsString() : null   // rewardType
                );
                return null;
            }
        });

        // Takes no arguments; the time arrives as SERVER_TIME_REQUEST_SUCCESS or
        // SERVER_TIME_REQUEST_FAILED.
        functionMap.put("ffiRequestServerTime", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                this.context.requestServerTime();
                return null;
            }
        });

        // Takes no arguments.
        functionMap.put("ffiRequestLiveEvent", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                this.context.requestLiveEvent();
                return null;
            }
        });

        // Takes no arguments.
        functionMap.put("ffiOpenLiveEvent", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                this.context.openLiveEvent();
                return null;
            }
        });

        // Returns the live event config text, or null.
        functionMap.put("ffiGetLiveEventConfig", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                String json = this.context.getLiveEventConfig();
                if (json != null) {
                    return FREObject.newObject(json);
                }
                return null;

            }
        });

        // Returns the start value as text from String.valueOf.
        functionMap.put("ffiGetLiveEventStartDate", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                String date = this.context.getLiveEventStartDate();
                if (date != null) {
                    return FREObject.newObject(date);
                }
                return null;

            }
        });

        // Returns the end value as text, converted the same way as the start value.
        functionMap.put("ffiGetLiveEventEndDate", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                String date = this.context.getLiveEventEndDate();
                if (date != null) {
                    return FREObject.newObject(date);
                }
                return null;

            }
        });

        // Takes no arguments; availability arrives through the tiered event listener.
        functionMap.put("ffiRequestTieredEvents", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                this.context.requestTieredEvents();
                return null;
            }
        });

        // Wraps the SDK's text straight into an FREObject.
        functionMap.put("ffiGetAllTieredEvents", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                return FREObject.newObject(this.context.getAllTieredEvents());
            }
        });

        // The tiered event id is a required int, and the SDK's progress text is wrapped straight
        // into an FREObject.
        functionMap.put("ffiGetTieredEventProgress", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                return FREObject.newObject(this.context.getTieredEventProgress(freObjects[0].getAsInt()));
            }
        });

        // The tiered event id is a required int.
        functionMap.put("ffiShowTieredEventProgress", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                this.context.showTieredEventProgress(freObjects[0].getAsInt());
                return null;
            }
        });

        // Social
        functionMap.put("ffiUserLogin", new SPFREFunction() {
            // Four nullable strings: user id, provider, token, validation data.
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                this.context.userLogin(
                    freObjects[0] != null ? freObjects[0].getAsString () : null,
                    freObjects[1] != null ? freObjects[1].getAsString () : null,
                    freObjects[2] != null ? freObjects[2].getAsString () : null,
                    freObjects[3] != null ? freObjects[3].getAsString () : null
                );

                return null;
            }
        });

        // One required bool, passed on as the global flag.
        functionMap.put("ffiUserLogout", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                this.context.userLogout(freObjects[0].getAsBool ());

                return null;
            }
        });

        // Takes no arguments.
        functionMap.put("ffiUserPlayAsGuest", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                this.context.userPlayAsGuest ();

                return null;
            }
        });

        // Four nullable strings for the title, message and two button labels.
        functionMap.put("ffiShowUnauthorizedDialog", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                this.context.showUnauthorizedDialog(
                    freObjects[0] != null ? freObjects[0].getAsString () : null,
                    freObjects[1] != null ? freObjects[1].getAsString () : null,
                    freObjects[2] != null ? freObjects[2].getAsString () : null,
                    freObjects[3] != null ? freObjects[3].getAsString () : null
                );

                return null;
            }
        });

        // Returns the login state as text, e.g. "true".
        functionMap.put("ffiIsLoggedIn", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                String output = this.context.isLoggedIn ();

                if (output != null) {
                    return FREObject.newObject(output);
                }

                return null;
            }
        });

        // Returns the device id, or null.
        functionMap.put("ffiGetDeviceId", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                String id = this.context.getDeviceId_2();
                if (id != null) {
                    return FREObject.newObject(id);
                }
                return null;
            }
        });

        // Takes no arguments; the wrapper passes true to the SDK check.
        functionMap.put("ffiCheckPrivacyPolicy", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                this.context.checkPrivacyPolicy();
                return null;
            }
        });

        // Takes no arguments.
        functionMap.put("ffiShowPrivacyPolicySettings", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                this.context.showPrivacyPolicySettings();
                return null;
            }
        });

        // The value is a required int.
        functionMap.put("ffiSavePrivValue", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                this.context.savePrivValue(freObjects[0].getAsInt());
                return null;
            }
        });

        // Returns the stored value as text.
        functionMap.put("ffiGetPrivValue", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                String output = this.context.getPrivValue();
                if (output != null) {
                    return FREObject.newObject(output);
                }
                return null;
            }
        });

        // Three nullable strings: title, message, button label.
        functionMap.put("ffiShowNativeDialog", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                this.context.showNativeDialog (
                        freObjects[0] != null ? freObjects[0].getAsString () : null,
                        freObjects[1] != null ? freObjects[1].getAsString () : null,
                        freObjects[2] != null ? freObjects[2].getAsString () : null
                );
                return null;
            }
        });
        // A required int item id and a nullable unique id string; returns the new item's JSON
        // text, or null on a serialization failure.
        functionMap.put("ffiCreateUniqueItem", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                String json = this.context.createUniqueItem(freObjects[0].getAsInt(),freObjects[1] != null ? freObjects[1].getAsString ():null);
                if (json != null) {
                    return FREObject.newObject(json);
                }
                return null;
            }
        });
        // Five nullable strings: item JSON, reason, location, reasonDetails, transactionId.
        functionMap.put("ffiAddUniqueItemToInventory", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                this.context.addUniqueItemToInventory(
                        freObjects[0] != null ? freObjects[0].getAsString () : null,
                        freObjects[1] != null ? freObjects[1].getAsString () : null,
                        freObjects[2] != null ? freObjects[2].getAsString () : null,
                        freObjects[3] != null ? freObjects[3].getAsString () : null,
                        freObjects[4] != null ? freObjects[4].getAsString () : null
                );
                return null;
            }
        });

        // Same five-string layout as ffiAddUniqueItemToInventory.
        functionMap.put("ffiUpdateUniqueItemFromInventory", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                this.context.updateUniqueItemFromInventory(
                        freObjects[0] != null ? freObjects[0].getAsString () : null,
                        freObjects[1] != null ? freObjects[1].getAsString () : null,
                        freObjects[2] != null ? freObjects[2].getAsString () : null,
                        freObjects[3] != null ? freObjects[3].getAsString () : null,
                        freObjects[4] != null ? freObjects[4].getAsString () : null
                );
                return null;
            }
        });

        // Same five-string layout as ffiAddUniqueItemToInventory.
        functionMap.put("ffiRemoveUniqueItemFromInventory", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                this.context.removeUniqueItemFromInventory(
                        freObjects[0] != null ? freObjects[0].getAsString () : null,
                        freObjects[1] != null ? freObjects[1].getAsString () : null,
                        freObjects[2] != null ? freObjects[2].getAsString () : null,
                        freObjects[3] != null ? freObjects[3].getAsString () : null,
                        freObjects[4] != null ? freObjects[4].getAsString () : null
                );
                return null;
            }
        });
        // Two nullable strings, position then size.
        functionMap.put("ffiRequestBannerAd", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                this.context.requestBannerAd(
                        freObjects[0] != null ? freObjects[0].getAsString () : null,
                        freObjects[1] != null ? freObjects[1].getAsString () : null
                );
                return null;
            }
        });

        functionMap.put("ffiShowBannerAd", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                this.context.showBannerAd();
                return null;
            }
        });
        functionMap.put("ffiHideBannerAd", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                this.context.hideBannerAd();
                return null;
            }
        });

        // One nullable provider string.
        functionMap.put("ffiShowInterstitial", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                this.context.showInterstitial(
                        freObjects[0] != null ? freObjects[0].getAsString () : null
                );
                return null;
            }
        });




        // FREObject offers no long reader, so the seconds are read as a double and cast. The cast
        // truncates toward zero, e.g. 3600.0 gives 3600 and 59.9 gives 59; a null argument gives
        // 0.
        functionMap.put("ffiRequestFirebaseRemoteConfig", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                this.context.requestFirebaseRemoteConfig(
                        freObjects[0] != null ? (long)freObjects[0].getAsDouble() : 0
                );
                return null;
            }
        });

        // One nullable string with the defaults.
        functionMap.put("ffiSetFirebaseRemoteConfigDefaults", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                this.context.setFirebaseRemoteConfigDefaults(
                        freObjects[0] != null ? freObjects[0].getAsString () : null
                );
                return null;
            }
        });
        // Two nullable strings, key then namespace; returns the value as text.
        functionMap.put("ffiGetBooleanFirebaseRemoteConfig", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                String output = this.context.getBooleanFirebaseRemoteConfig(
                        freObjects[0] != null ? freObjects[0].getAsString () : null,
                        freObjects[1] != null ? freObjects[1].getAsString () : null
                );
                if (output != null) {
                    return FREObject.newObject(output);
                }
                return null;
            }
        });
        // Same argument layout as the boolean getter; the double arrives as text, e.g. "2.5".
        functionMap.put("ffiGetDoubleFirebaseRemoteConfig", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                String output = this.context.getDoubleFirebaseRemoteConfig(
                        freObjects[0] != null ? freObjects[0].getAsString () : null,
                        freObjects[1] != null ? freObjects[1].getAsString () : null
                );
                if (output != null) {
                    return FREObject.newObject(output);
                }
                return null;
            }
        });
        // Same argument layout; the long arrives as its decimal text.
        functionMap.put("ffiGetLongFirebaseRemoteConfig", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                String output = this.context.getLongFirebaseRemoteConfig(
                        freObjects[0] != null ? freObjects[0].getAsString () : null,
                        freObjects[1] != null ? freObjects[1].getAsString () : null
                );
                if (output != null) {
                    return FREObject.newObject(output);
                }
                return null;
            }
        });
        // Same argument layout; the SDK string is returned unless it is null.
        functionMap.put("ffiGetStringFirebaseRemoteConfig", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                String output = this.context.getStringFirebaseRemoteConfig(
                        freObjects[0] != null ? freObjects[0].getAsString () : null,
                        freObjects[1] != null ? freObjects[1].getAsString () : null
                );
                if (output != null) {
                    return FREObject.newObject(output);
                }
                return null;
            }
        });


        // One nullable package name string.
        functionMap.put("ffiSetApplicationPackageName", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                this.context.setApplicationPackageName(
                        freObjects[0] != null ? freObjects[0].getAsString () : null
                );
                return null;
            }
        });

        // A new map is returned on each call, so the entries are not shared between calls.
        return functionMap;
    }

    /**
     * Inner class, so each instance is tied to the SpilExtensionContext that built it in
     * getFunctions.
     */
    abstract class SPFREFunction implements FREFunction {
        /**
         * The enclosing context, stored so that callInternal bodies can reach the wrappers as
         * this.context.
         */
        protected SpilExtensionContext context;

        /**
         * Captures the enclosing instance at construction; subclasses need no arguments.
         */
        public SPFREFunction() {
            this.context = SpilExtensionContext.this;
        }

        /**
         * Runs callInternal and catches any Exception, including null arguments, wrong types,
         * missing array slots and exceptions from the SDK. It logs the message at debug and error
         * level, prints the stack trace and returns null, so ActionScript gets null instead of an
         * error.
         */
        @Override
        public FREObject call(FREContext freContext, FREObject[] freObjects) {
            FREObject result = null;
            try {
                result = this.callInternal(freContext, freObjects);
            } catch (Exception e) {
                Log.d(SpilExtensionContext.TAG, "FFI Call failed-:" + e.getMessage());
                Log.e(SpilExtensionContext.TAG, String.valueOf(e.getMessage()));
                e.printStackTrace();
            }

            return result;
        }

        /**
         * Each ffi entry implements this. The declared FRE exceptions and IllegalStateException
         * come from reading FREObject arguments and creating results, and all of them end in the
         * catch in call.
         */
        protected abstract FREObject callInternal(FREContext freContext, FREObject[] freObjects)
                throws FREWrongThreadException, IllegalStateException,
                FRETypeMismatchException, FREInvalidObjectException;
    }
}
