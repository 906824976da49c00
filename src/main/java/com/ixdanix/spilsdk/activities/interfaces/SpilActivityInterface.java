package com.ixdanix.spilsdk.activities.interfaces;

/**
 * The calls a game makes on the SDK through a bridge; the AIR extension context and the Unity
 * activity both implement it.
 */
public interface SpilActivityInterface {
    void trackEvent(String eventName, String data);
    void recordCustomException(String title, String message, String stacktraceArray);
    void userLogin(String userId, String provider, String token, String validationData);
    void userLogout(boolean global);
    void userPlayAsGuest();
    void setPluginInformation(String pluginName, String pluginVersion);
    String getUserProvider();
    void registerDevice(String senderId, String platform);
    void requestBannerAd(String position, String size);
    void hideBannerAd();
    void showBannerAd();
    void playVideo(String location, String rewardType);
    void requestRewardVideo(String location, String rewardType);
    void requestAd(String provider, String adType, boolean parentalGate);
    void showInterstitial(String provider);
    String getConfigAll();
    String getConfigValue(String key);
    void requestGameConfig();
    void requestMoreApps();
    void playMoreApps();
    void showUnauthorizedDialog(String title, String message, String loginBtnText, String playAsGuestBtnText);
    void showSyncErrorDialog(String title, String message, String gotItButton);
    void showNativeDialog(String title, String message, String okButtonText);
    void showZendeskWebViewHelpCenter(String url, String tags);
    void showMergeConflictDialog(String title, String message, String localButton, String remoteButton, String mergeButton);
    void showMergeFailedDialog(String title, String message, String tryAgainButton, String mergeData, String mergeType);
    void requestImage(String imageUrl, int id, String imageType);
    void requestTieredEvents();
    String getAllTieredEvents();
    String getTieredEventProgress(int tieredEventId);
    void showTieredEventProgress(int tieredEventId);
    void requestPromotions();
    String getAllPromotions();
    void requestPackages();
    String getPackage(String key);
    String getAllPackages();
    String getPackagePromotion(String packageId);
    void showPromotionScreen(int promotionId);
    void requestSplashScreen(String trigger);
    void showSplashScreen();
    void startAdMob(String adUnitId, String type);
    void startChartboost(String appId, String appSignature);
    void showDailyBonus();
    void collectDailyBonus();
    String getDailyBonusConfig();
    void requestDailyBonus();
    String getWallet();
    void addCurrencyToWallet(int currencyId, int delta, String tracking, String reason, String message, String operationId);
    void subtractCurrencyFromWallet(int currencyId, int delta, String tracking, String reason, String message, String operationId);
    void resetWallet();
    String getInventory();
    void addItemToInventory(int itemId, int delta, String tracking, String reason, String message, String operationId);
    void subtractItemFromInventory(int itemId, int delta, String tracking, String reason, String message, String operationId);
    void resetInventory();
    String getPrivateGameState();
    void setPrivateGameState(String gameState);
    String getPublicGameState();
    void setPublicGameState(String gameState);
    void getOtherUsersGameState(String mode, String otherUserIds);
    String isLoggedIn();
    String getSpilUserId();
    String getLiveEventConfig();
    void requestLiveEvent();
    void openLiveEvent();
    String getLiveEventStartDate();
    String getLiveEventEndDate();
    String getLog();
    void clearLog();
    void buyBundle(int bundleId, String tracking, String reason, String message, String operationId, String perkItemsJSON);
    void openGacha(int gachaId, String tracking, String reason, String message, String perkItemsJSON);
    void setUserId(String provider, String userId);
    void clearDiskCache();
    String getStringFirebaseRemoteConfig(String key, String namespace);
    String getBooleanFirebaseRemoteConfig(String key, String namespace);
    String getLongFirebaseRemoteConfig(String key, String namespace);
    String getDoubleFirebaseRemoteConfig(String key, String namespace);
    void requestFirebaseRemoteConfig(long defaultCacheExpirationSeconds);
    void preloadItemAndBundleImages();
    void resetData();
    void requestAssetBundles();
    String getAssetBundles();
    void setApplicationPackageName(String packageName);
    void init(boolean showSpilPrivacyPolicy);
    String getImagePath(String imageUrl);
    void requestServerTime();
    void setFirebaseRemoteConfigDefaults(String defaultSettings);
    void resetMissionData();
    String createUniqueItem(int itemId, String uniqueId);
    void addUniqueItemToInventory(String uniqueItemJson, String tracking, String reason, String message, String operationId);
    void removeUniqueItemFromInventory(String uniqueItemJson, String tracking, String reason, String message, String operationId);
    void updateUniqueItemFromInventory(String uniqueItemJson, String tracking , String reason , String message , String operationId);
    void updatePlayerData();
    void resetPlayerData();
    void requestUserData();
    String getSpilGameData();
    String getPrivValue();
    String isCrashlyticsInitialised();
    void setItemLimit(int itemId, int limitValue);
    void setCurrencyLimit(int currencyId, int limitValue);
    void showPrivacyPolicySettings();
    void savePrivValue(int priv);
    void confirmUserIdChange();
    void checkPrivacyPolicy();
    void enableNotifications();
    void disableNotification();
    void mergeUserData(String data, String mergeType);
    void requestDangerousPermission(String permission, String permissionTitle, String permissionMessage);
    String getMissionsConfiguration();
    String getContainersConfiguration();
    String getUserAllMissionProgress();
    String getUserAllContainerProgress();
    void updateContainerProgress(String containerProgressJson, String tracking, String reason, String message, String operationId);
    void updateMissionProgress(String missionProgressJson, String tracking, String reason, String message, String operationId);
    void updateContainerAndMissionProgress(String containerProgressJson, String missionProgressJson, String tracking, String reason, String message, String operationId);
    void claimContainersReward(String containerProgressJsonList, String tracking, String reason, String message, String operationId);
    void claimMissionsReward(String missionProgressJsonList, String tracking, String reason, String message, String operationId);
    String getBundlePromotion(int bundleId);
    void claimToken(String token, String rewardType);

    // The AIR bridge answers these two under their plain names and the Unity bridge under the
    // "_2" names; each name falls back on the other, so either bridge implements one of each.
    default String getDeviceId() {
        return getDeviceId_2();
    }

    default String getDeviceId_2() {
        return getDeviceId();
    }

    default String getUserId() {
        return getUserId_2();
    }

    default String getUserId_2() {
        return getUserId();
    }
}
