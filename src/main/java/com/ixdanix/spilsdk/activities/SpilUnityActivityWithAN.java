/*
 * Bridges the Unity game layer, reached through the AndroidNativeBridge activity, to the SpilSdk
 * singleton, which nearly every method gets anew with SpilSdk.getInstance(this) before forwarding
 * its arguments. Data crosses the boundary as text: JSON strings are parsed into model lists or
 * objects with the SDK's own Gson, and booleans, numbers and SDK objects go back to Unity as
 * strings or JSON. Activity lifecycle callbacks call super first and then notify the SDK. The
 * environment choice is the one piece of shared state: setProductionEnvironment and
 * setStagingEnvironment save its name in SDK storage, and onCreate reads it back before the SDK's
 * own onCreate runs.
 */
package com.ixdanix.spilsdk.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.androidnative.AndroidNativeBridge;
import com.google.gson.reflect.TypeToken;
import com.ixdanix.spilsdk.SpilEnvironment;
import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.activities.interfaces.SpilActivityInterface;
import com.ixdanix.spilsdk.google.dynamiclinks.DeepLinkManager;
import com.ixdanix.spilsdk.models.gamedata.perk.PerkItem;
import com.ixdanix.spilsdk.models.userdata.inventory.UniquePlayerItem;
import com.ixdanix.spilsdk.models.userdata.mission.ContainerProgress;
import com.ixdanix.spilsdk.models.userdata.mission.MissionProgress;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unity activity built on AndroidNativeBridge that forwards all calls to the SpilSdk.
 */
public class SpilUnityActivityWithAN extends AndroidNativeBridge implements SpilActivityInterface {

    //Event Handling
    /*******************/

    @Override
    public void trackEvent(String eventName, String details) {
        // Turns the details text into a JSONObject and passes it, with the event name, to
        // trackSpecialEvent. Both a null reference and the literal text "null" lead to an empty
        // JSONObject, so the event is still tracked with no parameters. For example, details of
        // {"level":3} become an object whose level key holds 3.
        LoggingUtil.v("Called SpilUnityActivityInterfaceWithAN.trackEvent(String eventName, String parameters)");
        try {
            if (details != null && !details.equals("null")) {
                JSONObject eventDetails = new JSONObject(details);
                SpilSdk.getInstance(this).trackSpecialEvent(eventName, eventDetails);
            } else {
                SpilSdk.getInstance(this).trackSpecialEvent(eventName, new JSONObject());
            }
        } catch (JSONException e) {
            // Invalid JSON makes the JSONObject constructor throw before trackSpecialEvent is
            // called, so the event is dropped and only a stack trace is printed. The empty-object
            // branch is not used as a fallback in this case.
            e.printStackTrace();
        }
    }

    @Override
    public void recordCustomException(String source, String reason, String stackTrace) {
        SpilSdk.getInstance(this).recordCustomException(source, reason, stackTrace);
    }


    //General Functions
    /*******************/
    @Override
    public void userLogin(String userId, String provider, String token, String validationData) {
        // All four login values reach the SDK unchanged; this method neither checks nor trims
        // them, so null or empty values are passed along as they are.
        SpilSdk.getInstance(this).userLogin(userId, provider, token, validationData);
    }

    @Override
    public void userLogout(boolean clearUserData) {
        // The clearUserData flag goes to the SDK as is; what it clears is decided there.
        SpilSdk.getInstance(this).userLogout(clearUserData);
    }

    @Override
    public void userPlayAsGuest() {
        SpilSdk.getInstance(this).userPlayAsGuest();
    }


    @Override
    public void setPluginInformation(String pluginType, String pluginVersion) {
        SpilSdk.getInstance(this).setPluginInformation(pluginType, pluginVersion);
    }

    @Override
    public String getUserProvider() {
        return SpilSdk.getInstance(this).getUserProvider();
    }

    @Override
    public void registerDevice(String senderId, String platform) {
        LoggingUtil.v("Called SpilUnityActivityInterfaceWithAN.registerDevice(String projectID)");
        SpilSdk.getInstance(this).registerDevice(senderId, platform);
    }


    //Ad configuration
    /*******************/

    @Override
    public void requestBannerAd(String position, String size) {
        SpilSdk.getInstance(this).requestBannerAd(position, size);
    }

    @Override
    public void hideBannerAd() {
        SpilSdk.getInstance(this).hideBannerAd();
    }

    @Override
    public void showBannerAd() {
        SpilSdk.getInstance(this).showBannerAd();
    }

    /**
     * The location and reward type are passed unchanged. Unlike requestRewardVideo below, this
     * calls the SDK's play method rather than its request method.
     */
    @Override
    public void playVideo(String location, String rewardType) {
        LoggingUtil.v("Called SpilUnityActivityInterfaceWithAN.playVideo()");
        SpilSdk.getInstance(this).playVideo(location, rewardType);
    }

    @Override
    public void requestRewardVideo(String location, String rewardType) {
        LoggingUtil.v("Called SpilUnityActivityInterfaceWithAN.requestRewardVideo(String location)");
        SpilSdk.getInstance(this).requestRewardVideo(location, rewardType);
    }

    @Override
    public void requestAd(String provider, String adType, boolean parentalGate) {
        LoggingUtil.v("Called SpilUnityActivityInterfaceWithAN.requestAd(String provider, String adType, boolean parentalGate)");
        // Only the provider and ad type reach the SDK.
        SpilSdk.getInstance(this).requestAd(provider, adType);
    }

    /**
     * The location name goes to the SDK's playInterstitialDirect. No provider or ad type is given
     * here, unlike requestAd above.
     */
    @Override
    public void showInterstitial(String locationName) {
        LoggingUtil.v("Called SpilUnityActivityInterface.showInterstitial(String provider)");
        SpilSdk.getInstance(this).playInterstitialDirect(locationName);
    }


    //Remote Configuration
    /*******************/
    @Override
    public String getConfigAll() {
        LoggingUtil.v("Called SpilUnityActivityInterfaceWithAN.getConfigAll()");
        return SpilSdk.getInstance(this).getConfigAll();
    }

    @Override
    public String getConfigValue(String key) {
        LoggingUtil.v("Called SpilUnityActivityInterfaceWithAN.getConfigValue(String key)");
        return SpilSdk.getInstance(this).getConfigValue(key);
    }

    /**
     * The Unity-facing name maps to the SDK method requestConfig. getConfigAll and getConfigValue
     * above read configuration without requesting it.
     */
    @Override
    public void requestGameConfig() {
        LoggingUtil.v("Called SpilUnityActivityInterfaceWithAN.requestGameConfig()");
        SpilSdk.getInstance(this).requestConfig();
    }

    @Override
    public void requestMoreApps() {
        LoggingUtil.v("Called SpilUnityActivityInterfaceWithAN.requestMoreApps()");
        SpilSdk.getInstance(this).requestMoreApps();
    }

    @Override
    public void playMoreApps() {
        LoggingUtil.v("Called SpilUnityActivityInterfaceWithAN.playMoreApps()");
        SpilSdk.getInstance(this).playMoreApps();

    }


    //Dialogs
    /*******************/
    @Override
    public void showUnauthorizedDialog(String title, String message, String loginBtnText, String playAsGuestBtnText) {
        SpilSdk.getInstance(this).showUnauthorizedDialog(title, message, loginBtnText, playAsGuestBtnText);
    }

    @Override
    public void showSyncErrorDialog(String title, String message, String gotItButton) {
        SpilSdk.getInstance(this).showSyncErrorDialog(title, message, gotItButton);
    }

    @Override
    public void showNativeDialog(String title, String message, String buttonText) {
        SpilSdk.getInstance(this).showNativeDialog(title, message, buttonText);
    }

    @Override
    public void showZendeskWebViewHelpCenter(String url, String tags) {
        SpilSdk.getInstance(this).showZendeskWebViewHelpCenter(url, tags);
    }

    /**
     * Dialog to notify the user of a conflict while merging the cloud data and the local data
     */
    @Override
    public void showMergeConflictDialog(String title, String message, String localButton,
                                        String remoteButton, String mergeButton) {
        SpilSdk.getInstance(this).showMergeConflictDialog(title, message, localButton, remoteButton, mergeButton);
    }

    /**
     * mergeData and mergeType are forwarded along with the dialog texts. mergeUserData further
     * down takes the same pair of values.
     */
    @Override
    public void showMergeFailedDialog(String title, String message, String tryAgainButton,
                                      String mergeData, String mergeType) {
        SpilSdk.getInstance(this).showMergeFailedDialog(title, message, tryAgainButton, mergeData, mergeType);
    }


    //Assets
    /*******************/
    @Override
    public void requestImage(String imageUrl, int id, String imageType) {
        // Only three of the four SDK arguments come from Unity; the fourth is always passed as
        // null.
        SpilSdk.getInstance(this).requestImage(imageUrl, id, imageType, null);
    }

    @Override
    public void requestTieredEvents() {
        SpilSdk.getInstance(this).requestTieredEvents();
    }

    @Override
    public String getAllTieredEvents() {
        return SpilSdk.getInstance(this).getAllTieredEvents();
    }

    @Override
    public String getTieredEventProgress(int eventUid) {
        return SpilSdk.getInstance(this).getTieredEventProgress(eventUid);
    }

    /**
     * Maps to the SDK's showTierProgress with the same event uid. getTieredEventProgress above
     * returns the progress as a string instead of showing it.
     */
    @Override
    public void showTieredEventProgress(int eventUid) {
        SpilSdk.getInstance(this).showTierProgress(eventUid);
    }


    //Promotions
    /*******************/
    @Override
    public void requestPromotions() {
        SpilSdk.getInstance(this).requestPromotions();
    }

    @Override
    public String getAllPromotions() {
        return SpilSdk.getInstance(this).getAllPromotions();
    }


    //Packages
    /*******************/
    @Override
    public void requestPackages() {
        LoggingUtil.v("Called SpilUnityActivityInterfaceWithAN.requestPackages()");
        SpilSdk.getInstance(this).requestPackages();
    }

    @Override
    public String getPackage(String packageId) {
        LoggingUtil.v("Called SpilUnityActivityInterfaceWithAN.getPackage(String packageId)");
        return SpilSdk.getInstance(this).getPackage(packageId);
    }

    @Override
    public String getAllPackages() {
        LoggingUtil.v("Called SpilUnityActivityInterfaceWithAN.getAllPackages()");
        return SpilSdk.getInstance(this).getAllPackages();
    }

    @Override
    public String getPackagePromotion(String packageId) {
        return SpilSdk.getInstance(this).getPackagePromotion(packageId);
    }

    @Override
    public void showPromotionScreen(int promotionId) {
        SpilSdk.getInstance(this).showPromotionScreen(promotionId);
    }


    @Override
    public void requestSplashScreen(String trigger) {
        SpilSdk.getInstance(this).requestSplashScreen(trigger);
    }

    @Override
    public void showSplashScreen() {
        SpilSdk.getInstance(this).showSplashScreen();
    }


    //AdMob
    /*******************/
    @Override
    public void startAdMob(String adUnitId, String adType) {
        LoggingUtil.v("Called SpilUnityActivityInterfaceWithAN.startAdMobInterstitial(String adUnitId)");
        // Only the ad unit ID and ad type are supplied; the other three arguments are passed as
        // null.
        SpilSdk.getInstance(this).startAdMob(null, adUnitId, adType, null, null);

        // This notice is logged after the SDK call has already run. Nothing in this method limits
        // the call to debug builds.
        LoggingUtil.d("Manually starting DFP should only be done in DEBUG Mode!!!");
    }


    //Chartboost startup
    /*******************/
    @Override
    public void startChartboost(String appId, String appSignature) {
        LoggingUtil.v("Called SpilUnityActivityInterfaceWithAN.startChartboost(String appId, String appSignature)");
        // Maps to the SDK's setupChartBoost. The debug notice below is again logged only after
        // setup has been requested.
        SpilSdk.getInstance(this).setupChartBoost(appId, appSignature);

        LoggingUtil.d("Manually starting Chartboost should only be done in DEBUG Mode!!!");
    }

    //DailyBonus

    @Override
    public void showDailyBonus() {
        SpilSdk.getInstance(this).showDailyBonus();
    }

    @Override
    public void collectDailyBonus() {
        SpilSdk.getInstance(this).collectDailyBonus();
    }

    @Override
    public String getDailyBonusConfig() {
        return SpilSdk.getInstance(this).getDailyBonusConfig();
    }

    @Override
    public void requestDailyBonus() {
        SpilSdk.getInstance(this).requestDailyBonus();
    }


    // Wallet Related Calls
    /*******************/
    @Override
    public String getWallet() {
        return SpilSdk.getInstance(this).getWallet();
    }

    @Override
    public void addCurrencyToWallet(int currencyId, int amount, String reason, String location, String reasonDetails, String transactionId) {
        // The fourth and fifth SDK arguments are given as reasonDetails then location, which
        // reverses this method's parameter order. For example, (1, 50, "buy", "shop", "pack",
        // "tx1") reaches the SDK as 1, 50, "buy", "pack", "shop", "tx1". Keep this swap in line
        // with the SDK signature if either one changes.
        SpilSdk.getInstance(this).addCurrencyToWallet(currencyId, amount, reason, reasonDetails, location, transactionId);
    }

    @Override
    public void subtractCurrencyFromWallet(int currencyId, int amount, String reason, String location, String reasonDetails, String transactionId) {
        // Uses the same swap as addCurrencyToWallet: reasonDetails is passed before location, and
        // the amount is forwarded unchanged.
        SpilSdk.getInstance(this).subtractCurrencyFromWallet(currencyId, amount, reason, reasonDetails, location, transactionId);
    }

    @Override
    public void resetWallet() {
        SpilSdk.getInstance(this).resetWallet();
    }


    // Inventory Related Calls
    /*******************/
    @Override
    public String getInventory() {
        return SpilSdk.getInstance(this).getInventory();
    }

    @Override
    public void addItemToInventory(int itemId, int amount, String reason, String location, String reasonDetails, String transactionId) {
        // Inventory additions use the same argument reordering as the wallet methods, with
        // reasonDetails placed ahead of location in the SDK call.
        SpilSdk.getInstance(this).addItemToInventory(itemId, amount, reason, reasonDetails, location, transactionId);
    }

    @Override
    public void subtractItemFromInventory(int itemId, int amount, String reason, String location, String reasonDetails, String transactionId) {
        // Same reordering as addItemToInventory. Whatever rules apply to amounts larger than the
        // held quantity are left to the SDK.
        SpilSdk.getInstance(this).subtractItemFromInventory(itemId, amount, reason, reasonDetails, location, transactionId);
    }

    @Override
    public void resetInventory() {
        SpilSdk.getInstance(this).resetInventory();
    }


    // Game State & SpilUserId
    /*******************/

    @Override
    public String getPrivateGameState() {
        return SpilSdk.getInstance(this).getPrivateGameState();
    }

    @Override
    public void setPrivateGameState(String gameState) {
        // Only the game state text comes from Unity; the SDK's second argument is always null
        // here.
        SpilSdk.getInstance(this).setPrivateGameState(gameState, null);
    }

    @Override
    public String getPublicGameState() {
        return SpilSdk.getInstance(this).getPublicGameState();
    }

    @Override
    public void setPublicGameState(String gameState) {
        // Same pattern as setPrivateGameState: the public state is forwarded with null as the
        // second argument.
        SpilSdk.getInstance(this).setPublicGameState(gameState, null);
    }

    @Override
    public void getOtherUsersGameState(String provider, String userIds) {
        // Despite its name, this method returns nothing. It calls the SDK's
        // requestOtherUsersGameState with the provider and the userIds text unchanged.
        SpilSdk.getInstance(this).requestOtherUsersGameState(provider, userIds);
    }

    @Override
    public String isLoggedIn() {
        // Unity receives text, so String.valueOf turns the SDK result into a string; a true result
        // becomes "true".
        return String.valueOf(SpilSdk.getInstance(this).isLoggedIn());
    }

    @Override
    public String getSpilUserId() {
        LoggingUtil.v("Called SpilUnityActivityInterfaceWithAN.getSpilUID()");
        return SpilSdk.getInstance(this).getSpilUID();
    }


    // LiveEvent
    /*******************/
    @Override
    public String getLiveEventConfig() {
        return SpilSdk.getInstance(this).getLiveEventConfig();
    }

    @Override
    public void requestLiveEvent() {
        SpilSdk.getInstance(this).requestLiveEvent();
    }

    @Override
    public void openLiveEvent() {
        SpilSdk.getInstance(this).openLiveEvent();
    }

    @Override
    public String getLiveEventStartDate() {
        // String.valueOf converts the SDK's start date into text for Unity. An object result of
        // null would come back as the four characters "null".
        return String.valueOf(SpilSdk.getInstance(this).getLiveEventStartDate());
    }

    @Override
    public String getLiveEventEndDate() {
        // Converted the same way as the start date, with String.valueOf on the SDK's end date.
        return String.valueOf(SpilSdk.getInstance(this).getLiveEventEndDate());
    }


    // Logging
    /*******************/
    @Override
    public String getLog() {
        LoggingUtil.v("Called SpilUnityActivityInterfaceWithAN.getLog()");
        return SpilSdk.getInstance(this).getLog();
    }

    @Override
    public void clearLog() {
        LoggingUtil.v("Called SpilUnityActivityInterfaceWithAN.clearLog()");
        SpilSdk.getInstance(this).clearLog();
    }

    public void setProductionEnvironment() {
        SpilSdk.getInstance(this).setEnvironment(SpilEnvironment.PRODUCTION);
        // Switches the running SDK first, then saves the production name under the key
        // unitySdkEnvironment. That saved name is what onCreate reads on the next launch to choose
        // the environment again.
        SpilSdk.getInstance(this).getStorageUtil().putString("unitySdkEnvironment", SpilEnvironment.PRODUCTION.getName());
    }

    public void setStagingEnvironment() {
        SpilSdk.getInstance(this).setEnvironment(SpilEnvironment.STAGING);
        // Mirrors setProductionEnvironment. The staging name is saved under the same key, so
        // whichever of the two methods ran last wins at the next onCreate.
        SpilSdk.getInstance(this).getStorageUtil().putString("unitySdkEnvironment", SpilEnvironment.STAGING.getName());
    }

    /**
     * Other methods
     *
     **/
    @Override
    public void buyBundle(int bundleId, String reason, String location, String reasonDetails, String transactionId, String perkItemsJson) {
        // perks stays null when no JSON is supplied, and the SDK then receives null for the perk
        // list.
        ArrayList<PerkItem> perks = null;

        if (perkItemsJson != null) {
            // The anonymous TypeToken subclass keeps the element type PerkItem available at
            // runtime despite erasure, so Gson builds PerkItem objects rather than generic maps.
            Type perkType = new TypeToken<ArrayList<PerkItem>>() {
            }.getType();
            // Malformed JSON makes Gson throw at this point, before buyBundle is reached, and this
            // method does not catch it.
            perks = SpilSdk.getInstance(this).getGson().fromJson(perkItemsJson, perkType);
        }

        // As with the wallet calls, reasonDetails is passed before location, the reverse of this
        // method's parameter order. transactionId and the parsed perks follow.
        SpilSdk.getInstance(this).buyBundle(bundleId, reason, reasonDetails, location, transactionId, perks);
    }

    @Override
    public void openGacha(int gachaId, String reason, String location, String reasonDetails, String perkItemsJson) {
        // Perks are parsed exactly as in buyBundle, and the list stays null when no JSON is given.
        ArrayList<PerkItem> perks = null;

        if (perkItemsJson != null) {
            Type perkType = new TypeToken<ArrayList<PerkItem>>() {
            }.getType();
            perks = SpilSdk.getInstance(this).getGson().fromJson(perkItemsJson, perkType);
        }

        // There is no transactionId for a gacha. The reasonDetails-before-location swap still
        // applies.
        SpilSdk.getInstance(this).openGacha(gachaId, reason, reasonDetails, location, perks);
    }

    @Override
    public void setUserId(String provider, String userId) {
        SpilSdk.getInstance(this).setUserId(provider, userId);
    }


    /**
     * Lifecycle method calls
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoggingUtil.v("Called SpilUnityActivityInterfaceWithAN.onCreate(Bundle savedInstanceState)");

        // resetContext is given this activity before any other SDK call in onCreate. Everything
        // below, including the storage lookup, comes after it.
        SpilSdk.resetContext(this);
        // When nothing was saved, the lookup returns the production name as its default. Only an
        // exact match with that name picks production; any other stored text, not just the staging
        // name, selects staging.
        if (SpilSdk.getInstance(this).getStorageUtil().getString("unitySdkEnvironment", SpilEnvironment.PRODUCTION.getName()).equals(SpilEnvironment.PRODUCTION.getName())) {
            SpilSdk.getInstance(this).setEnvironment(SpilEnvironment.PRODUCTION);
        } else {
            SpilSdk.getInstance(this).setEnvironment(SpilEnvironment.STAGING);
        }

        // The SDK's onCreate runs only after the environment has been set by the branch above.
        SpilSdk.getInstance(this).onCreate();

        // Results of this permission request arrive through onRequestPermissionsResult below,
        // which passes them back to the SDK.
        SpilSdk.getInstance(this).requestAllDangerousPermissions();

        try {
            // Loads and initializes the AsyncTask class on the thread running onCreate, which is
            // the main thread for activity callbacks. Any Throwable, including a missing class, is
            // swallowed so that startup continues.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            // ignored
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // intent.getData() is the URI carried by the new intent and can be null when there is
        // none. It is passed to DeepLinkManager without a check.
        DeepLinkManager.requestAdjustDynamicLink(this, intent.getData());
    }

    @Override
    protected void onStart() {
        super.onStart();
        LoggingUtil.v("Called SpilUnityActivityInterfaceWithAN.onStart()");
        // super.onStart runs before the SDK is notified, the same order every lifecycle relay in
        // this class follows.
        SpilSdk.getInstance(this).onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LoggingUtil.v("Called SpilUnityActivityInterfaceWithAN.onStop()");
        SpilSdk.getInstance(this).onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        LoggingUtil.v("Called SpilUnityActivityInterfaceWithAN.onResume()");
        // The SDK's onResume runs after the activity's own resume handling.
        SpilSdk.getInstance(this).onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        LoggingUtil.v("Called SpilUnityActivityInterfaceWithAN.onPause()");
        // The SDK's onPause is called after super.onPause has returned.
        SpilSdk.getInstance(this).onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoggingUtil.v("Called SpilUnityActivityInterfaceWithAN.onDestroy()");
        SpilSdk.getInstance(this).onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LoggingUtil.v("Called SpilUnityActivityInterfaceWithAN.onBackPressed()");
        // The SDK hears of the back press only after super.onBackPressed has handled it.
        SpilSdk.getInstance(this).onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LoggingUtil.v("Called SpilUnityActivityInterfaceWithAN.onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)");
        // These results answer the requests made by requestAllDangerousPermissions in onCreate and
        // by requestDangerousPermission. The SDK receives the arrays exactly as the platform
        // delivered them.
        SpilSdk.getInstance(this).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void clearDiskCache() {
        SpilSdk.getInstance(this).clearDiskCache();
    }

    @Override
    public String getStringFirebaseRemoteConfig(String key, String defaultValue) {
        // The key and default value are passed unchanged, and the SDK's string result is returned
        // directly.
        return SpilSdk.getInstance(this).getStringFirebaseRemoteConfig(key, defaultValue);
    }

    @Override
    public String getBooleanFirebaseRemoteConfig(String key, String defaultValue) {
        // Concatenation with an empty string turns the SDK result into text, so true becomes
        // "true". The default value arrives as text, and how it is interpreted is left to the SDK.
        return "" + SpilSdk.getInstance(this).getBooleanFirebaseRemoteConfig(key, defaultValue);
    }

    @Override
    public String getLongFirebaseRemoteConfig(String key, String defaultValue) {
        // The long result is converted to text the same way; 42 becomes "42".
        return "" + SpilSdk.getInstance(this).getLongFirebaseRemoteConfig(key, defaultValue);
    }

    @Override
    public String getDoubleFirebaseRemoteConfig(String key, String defaultValue) {
        // The double result is converted to text by concatenation; 1.5 becomes "1.5".
        return "" + SpilSdk.getInstance(this).getDoubleFirebaseRemoteConfig(key, defaultValue);
    }

    @Override
    public void requestFirebaseRemoteConfig(long cacheExpirationSeconds) {
        // The cache expiration is forwarded in seconds, with no conversion here.
        SpilSdk.getInstance(this).requestFirebaseRemoteConfig(cacheExpirationSeconds);
    }

    @Override
    public void preloadItemAndBundleImages() {
        SpilSdk.getInstance(this).preloadItemAndBundleImages();
    }

    @Override
    public void resetData() {
        SpilSdk.getInstance(this).resetData();
    }

    @Override
    public void requestAssetBundles() {
        SpilSdk.getInstance(this).requestAssetBundles();
    }

    @Override
    public String getAssetBundles() {
        // Maps to the SDK's singular getAssetBundle, and its result is returned as is.
        return SpilSdk.getInstance(this).getAssetBundle();
    }

    @Override
    public void setApplicationPackageName(String applicationPackageName) {
        SpilSdk.getInstance(this).setApplicationPackageName(applicationPackageName);
    }

    @Override
    public void init(boolean showPrivacyPolicy) {
        // The showPrivacyPolicy flag from Unity is the only argument passed to the SDK's init.
        SpilSdk.getInstance(this).init(showPrivacyPolicy);
    }

    @Override
    public String getImagePath(String imageName) {
        return SpilSdk.getInstance(this).getImagePath(imageName);
    }

    // is/get/has/set functions

    @Override
    public void requestServerTime() {
        SpilSdk.getInstance(this).requestServerTime();
    }

    @Override
    public void setFirebaseRemoteConfigDefaults(String remoteConfigDefaults) {
        // The defaults are forwarded as a single text value; their parsing happens inside the SDK.
        SpilSdk.getInstance(this).setFirebaseRemoteConfigDefaults(remoteConfigDefaults);
    }

    @Override
    public void resetMissionData() {
        SpilSdk.getInstance(this).resetMissionData();
    }

    @Override
    public String createUniqueItem(int itemId, String uniqueId) {
        // The item the SDK creates is serialized to JSON with the SDK's Gson. Unity can then keep
        // it as text and hand it back to the three methods below, which parse it as
        // UniquePlayerItem.
        return SpilSdk.getInstance(this).getGson().toJson(SpilSdk.getInstance(this).createUniqueItem(itemId, uniqueId));
    }

    @Override
    public void addUniqueItemToInventory(String uniqueItemJson, String reason, String location, String reasonDetails, String transactionId) {
        // The JSON is parsed into a UniquePlayerItem with the SDK's Gson. The call then passes
        // reasonDetails before location, reversing this method's parameter order.
        UniquePlayerItem uniquePlayerItem = SpilSdk.getInstance(this).getGson().fromJson(uniqueItemJson, UniquePlayerItem.class);
        SpilSdk.getInstance(this).addUniqueItemToInventory(uniquePlayerItem, reason, reasonDetails, location, transactionId);
    }

    @Override
    public void removeUniqueItemFromInventory(String uniqueItemJson, String reason, String location, String reasonDetails, String transactionId) {
        // Removal uses the same parsing and argument reordering as addUniqueItemToInventory.
        UniquePlayerItem uniquePlayerItem = SpilSdk.getInstance(this).getGson().fromJson(uniqueItemJson, UniquePlayerItem.class);
        SpilSdk.getInstance(this).removeUniqueItemFromInventory(uniquePlayerItem, reason, reasonDetails, location, transactionId);
    }

    @Override
    public void updateUniqueItemFromInventory(String uniqueItemJson, String reason, String location, String reasonDetails, String transactionId) {
        // Updates are parsed and reordered the same way before being handed to the SDK.
        UniquePlayerItem uniquePlayerItem = SpilSdk.getInstance(this).getGson().fromJson(uniqueItemJson, UniquePlayerItem.class);
        SpilSdk.getInstance(this).updateUniqueItemFromInventory(uniquePlayerItem, reason, reasonDetails, location, transactionId);
    }

    @Override
    public void updatePlayerData() {
        SpilSdk.getInstance(this).updatePlayerData();
    }

    @Override
    public void resetPlayerData() {
        SpilSdk.getInstance(this).resetPlayerData();
    }

    @Override
    public void requestUserData() {
        SpilSdk.getInstance(this).requestUserData();
    }

    @Override
    public String getSpilGameData() {
        return SpilSdk.getInstance(this).getSpilGameData();
    }

    @Override
    public String getPrivValue() {
        // The SDK value is turned into text by concatenation before it is returned to Unity.
        return "" + SpilSdk.getInstance(this).getPrivValue();
    }

    @Override
    public String isCrashlyticsInitialised() {
        // The SDK's answer is returned as text; a true result comes back as "true".
        return "" + SpilSdk.getInstance(this).isCrashlyticsInitialised();
    }


    //is/get/has/set functions end

    @Override
    public String getDeviceId_2() {
        // Maps to the SDK's getDeviceId, whose result is returned unchanged.
        return SpilSdk.getInstance(this).getDeviceId();
    }

    @Override
    public String getUserId_2() {
        // Maps to the SDK's getUserId and returns its result directly.
        return SpilSdk.getInstance(this).getUserId();
    }

    // TODO: Remove below calls
    /*******************/
    @Override
    public void setItemLimit(int itemId, int limit) {
        SpilSdk.getInstance(this).setItemLimit(itemId, limit);
    }

    @Override
    public void setCurrencyLimit(int currencyId, int limit) {
        SpilSdk.getInstance(this).setCurrencyLimit(currencyId, limit);
    }

    @Override
    public void showPrivacyPolicySettings() {
        SpilSdk.getInstance(this).showPrivacyPolicySettings();
    }

    @Override
    public void savePrivValue(int pVal) {
        // The integer is forwarded as is. getPrivValue above returns the SDK's value as text.
        SpilSdk.getInstance(this).savePrivValue(pVal);
    }

    @Override
    public void confirmUserIdChange() {
        LoggingUtil.v("Called SpilUnityActivityInterfaceWithAN.confirmUserIdChange()");
        SpilSdk.getInstance(this).confirmUserIdChange();
    }

    @Override
    public void checkPrivacyPolicy() {
        // Unity passes no argument here, so the SDK's checkPrivacyPolicy is always called with
        // true.
        SpilSdk.getInstance(this).checkPrivacyPolicy(true);
    }

    @Override
    public void enableNotifications() {
        LoggingUtil.v("Called SpilUnityActivityInterfaceWithAN.enableNotifications()");
        SpilSdk.getInstance(this).enableNotifications();
    }

    @Override
    public void disableNotification() {
        LoggingUtil.v("Called SpilUnityActivityInterfaceWithAN.disableNotification()");
        // The singular Unity name maps to the SDK's plural disableNotifications.
        SpilSdk.getInstance(this).disableNotifications();
    }

    @Override
    public void mergeUserData(String mergeData, String mergeType) {
        // Takes the same mergeData and mergeType pair that showMergeFailedDialog receives, and
        // passes both to the SDK's mergeUserData.
        SpilSdk.getInstance(this).mergeUserData(mergeData, mergeType);
    }

    @Override
    public void requestDangerousPermission(String permission, String permissionTitle, String permissionMessage) {
        // Maps to the SDK's requestPermission with a title and message. The result comes back
        // through onRequestPermissionsResult.
        SpilSdk.getInstance(this).requestPermission(permission, permissionTitle, permissionMessage);
    }

    // TODO: Remove when ready
    @Override
    public String getMissionsConfiguration() {
        // The SDK's getMissionsConfiguration is called with null as its only argument, and the
        // result is serialized to JSON with the SDK's Gson.
        return SpilSdk.getInstance(this).getGson().toJson(SpilSdk.getInstance(this).getMissionsConfiguration(null));
    }

    // TODO: Remove when ready
    @Override
    public String getContainersConfiguration() {
        // The SDK's container configuration is serialized to JSON so Unity receives it as text.
        return SpilSdk.getInstance(this).getGson().toJson(SpilSdk.getInstance(this).getContainersConfiguration());
    }

    // TODO: Remove when ready
    @Override
    public String getUserAllMissionProgress() {
        // Mission progress is returned to Unity as JSON text produced by the SDK's Gson.
        return SpilSdk.getInstance(this).getGson().toJson(SpilSdk.getInstance(this).getUserAllMissionProgress());
    }

    // TODO: Remove when ready
    @Override
    public String getUserAllContainerProgress() {
        // Container progress is serialized in the same way as getUserAllMissionProgress.
        return SpilSdk.getInstance(this).getGson().toJson(SpilSdk.getInstance(this).getUserAllContainerProgress());
    }

    // TODO: Remove when ready
    @Override
    public void updateContainerProgress(String containerProgress, String reason, String reasonDetails, String location, String transactionId) {
        // The TypeToken keeps ContainerProgress as the element type so Gson builds typed list
        // entries. In this method reasonDetails already comes before location, so no reordering is
        // needed.
        Type containerType = new TypeToken<ArrayList<ContainerProgress>>() {
        }.getType();
        ArrayList<ContainerProgress> containerProgressList = SpilSdk.getInstance(this).getGson().fromJson(containerProgress, containerType);
        SpilSdk.getInstance(this).updateContainerProgress(containerProgressList, reason, reasonDetails, location, transactionId);
    }

    // TODO: Remove when ready
    @Override
    public void updateMissionProgress(String missionProgress, String reason, String reasonDetails, String location, String transactionId) {
        // Mission progress is parsed into a typed MissionProgress list, just as containers are in
        // updateContainerProgress.
        Type missionType = new TypeToken<ArrayList<MissionProgress>>() {
        }.getType();
        ArrayList<MissionProgress> missionProgressList = SpilSdk.getInstance(this).getGson().fromJson(missionProgress, missionType);
        SpilSdk.getInstance(this).updateMissionProgress(missionProgressList, reason, reasonDetails, location, transactionId);
    }

    // TODO: Remove when ready
    @Override
    public void updateContainerAndMissionProgress(String containerProgress, String missionProgress, String reason, String reasonDetails, String location, String transactionId) {
        Type containerType = new TypeToken<ArrayList<ContainerProgress>>() {
        }.getType();
        Type missionType = new TypeToken<ArrayList<MissionProgress>>() {
        }.getType();
        // Both lists are parsed before the single combined SDK call. If either JSON text is
        // malformed, Gson throws before any progress is updated.
        ArrayList<ContainerProgress> containerProgressList = SpilSdk.getInstance(this).getGson().fromJson(containerProgress, containerType);
        ArrayList<MissionProgress> missionProgressList = SpilSdk.getInstance(this).getGson().fromJson(missionProgress, missionType);
        SpilSdk.getInstance(this).updateContainerAndMissionProgress(containerProgressList, missionProgressList, reason, reasonDetails, location, transactionId);
    }

    // TODO: Remove when ready
    @Override
    public void claimContainersReward(String containerProgress, String reason, String reasonDetails, String location, String transactionId) {
        Type containerType = new TypeToken<ArrayList<ContainerProgress>>() {
        }.getType();
        // The container list is parsed the same way as in updateContainerProgress and then passed
        // to claimContainersReward.
        ArrayList<ContainerProgress> containerProgressList = SpilSdk.getInstance(this).getGson().fromJson(containerProgress, containerType);
        SpilSdk.getInstance(this).claimContainersReward(containerProgressList, reason, reasonDetails, location, transactionId);
    }

    // TODO: Remove when ready
    @Override
    public void claimMissionsReward(String missionProgress, String reason, String reasonDetails, String location, String transactionId) {
        Type missionType = new TypeToken<ArrayList<MissionProgress>>() {
        }.getType();
        // The mission list is parsed the same way as in updateMissionProgress and then passed to
        // claimMissionsReward.
        ArrayList<MissionProgress> missionProgressList = SpilSdk.getInstance(this).getGson().fromJson(missionProgress, missionType);
        SpilSdk.getInstance(this).claimMissionsReward(missionProgressList, reason, reasonDetails, location, transactionId);
    }

    // TODO: Remove when ready
    @Override
    public String getBundlePromotion(int bundleId) {
        return SpilSdk.getInstance(this).getBundlePromotion(bundleId);
    }

    // TODO: Remove when ready
    @Override
    public void claimToken(String token, String rewardType) {
        SpilSdk.getInstance(this).claimToken(token, rewardType);
    }

}
