/*
 * Holds the event name strings as public constants, grouped by feature, with each value spelled
 * exactly like its identifier; for example, AD_STARTED holds "AD_STARTED". Nothing is computed or
 * stored at runtime: the class only supplies shared literals, so the code that raises an event and
 * the code that checks for it can use the same text.
 */
package com.ixdanix.extensions.sdk;

/**
 * Every member is a static final String initialised with a literal, so Java inlines the text into
 * other classes at compile time; changing a value means rebuilding the classes that use it.
 */
public class EventNames {
    /**
     * Account events: login and logout outcomes, a user id change request and its confirmation,
     * and a login request.
     */
    public static final String LOGIN_SUCCESSFUL = "LOGIN_SUCCESSFUL";
    public static final String LOGIN_FAILED = "LOGIN_FAILED";
    public static final String LOGOUT_SUCCESSFUL = "LOGOUT_SUCCESSFUL";
    public static final String LOGOUT_FAILED = "LOGOUT_FAILED";
    public static final String REQUEST_USER_ID_CHANGE = "REQUEST_USER_ID_CHANGE";
    public static final String CONFIRM_USER_ID_CHANGE = "CONFIRM_USER_ID_CHANGE";
    public static final String REQUEST_LOGIN = "REQUEST_LOGIN";

    /**
     * Ad events: start and finish of an ad, and whether one is available.
     */
    public static final String AD_FINISHED = "AD_FINISHED";
    public static final String AD_STARTED = "AD_STARTED";
    public static final String AD_AVAILABLE = "AD_AVAILABLE";
    public static final String AD_NOT_AVAILABLE = "AD_NOT_AVAILABLE";

    /**
     * Result of a configuration refresh, either updated or error.
     */
    public static final String CONFIG_UPDATED = "CONFIG_UPDATED";
    public static final String CONFIG_ERROR = "CONFIG_ERROR";

    /**
     * Promotion availability, plus a report of a bought amount.
     */
    public static final String PROMOTIONS_AVAILABLE = "PROMOTIONS_AVAILABLE";
    public static final String PROMOTIONS_NOT_AVAILABLE = "PROMOTIONS_NOT_AVAILABLE";
    public static final String PROMOTION_AMOUNT_BOUGHT = "PROMOTION_AMOUNT_BOUGHT";

    public static final String NOTIFICATION_RECEIVED = "NOTIFICATION_RECEIVED";

    /**
     * A standalone authentication error, separate from the login failure above.
     */
    public static final String AUTH_ERROR = "AUTH_ERROR";

    /**
     * In-app purchase events: validation result, server error and a purchase request.
     */
    public static final String IAP_VALID = "IAP_VALID";
    public static final String IAP_INVALID = "IAP_INVALID";
    public static final String IAP_SERVER_ERROR = "IAP_SERVER_ERROR";
    public static final String IAP_REQUEST_PURCHASE = "IAP_REQUEST_PURCHASE";

    public static final String GAME_VERSION_STATUS = "GAME_VERSION_STATUS";

    /**
     * Plural TIERED_EVENTS names for availability and errors, next to the singular
     * TIERED_EVENT_UPDATED; the progress open and closed names are at the end of the class.
     */
    public static final String TIERED_EVENTS_AVAILABLE = "TIERED_EVENTS_AVAILABLE";
    public static final String TIERED_EVENTS_NOT_AVAILABLE = "TIERED_EVENTS_NOT_AVAILABLE";
    public static final String TIERED_EVENTS_ERROR = "TIERED_EVENTS_ERROR";
    public static final String TIERED_EVENT_UPDATED = "TIERED_EVENT_UPDATED";


    /**
     * User data events: general, sync and lock errors, merge conflicts and their handling and
     * outcome, new unique items, and data becoming available.
     */
    public static final String USER_DATA_ERROR = "USER_DATA_ERROR";
    public static final String USER_DATA_MERGE_CONFLICT = "USER_DATA_MERGE_CONFLICT";
    public static final String USER_DATA_SYNC_ERROR = "USER_DATA_SYNC_ERROR";
    public static final String USER_DATA_NEW_UNIQUE_ITEM = "USER_DATA_NEW_UNIQUE_ITEM";
    public static final String USER_DATA_LOCK_ERROR  = "USER_DATA_LOCK_ERROR";
    public static final String USER_DATA_AVAILABLE = "USER_DATA_AVAILABLE";
    public static final String USER_DATA_HANDLE_MERGE = "USER_DATA_HANDLE_MERGE";
    public static final String USER_DATA_MERGE_SUCCESSFUL = "USER_DATA_MERGE_SUCCESSFUL";
    public static final String USER_DATA_MERGE_FAILED = "USER_DATA_MERGE_FAILED";

    /**
     * Game data has only an error name and an availability name.
     */
    public static final String GAME_DATA_ERROR = "GAME_DATA_ERROR";
    public static final String GAME_DATA_AVAILABLE = "GAME_DATA_AVAILABLE";

    public static final String DEEP_LINK_RECEIVED = "DEEP_LINK_RECEIVED";

    /**
     * Reward token events: received, then either claimed or claim failed.
     */
    public static final String REWARD_TOKEN_RECEIVED = "REWARD_TOKEN_RECEIVED";
    public static final String REWARD_TOKEN_CLAIMED = "REWARD_TOKEN_CLAIMED";
    public static final String REWARD_TOKEN_CLAIM_FAILED = "REWARD_TOKEN_CLAIM_FAILED";

    /**
     * One response name for permission requests.
     */
    public static final String PERMISSION_RESPONSE = "PERMISSION_RESPONSE";

    /**
     * Splash screen events: availability, data, open and close, a shop-open request and errors.
     */
    public static final String SPLASH_SCREEN_AVAILABLE = "SPLASH_SCREEN_AVAILABLE";
    public static final String SPLASH_SCREEN_NOT_AVAILABLE = "SPLASH_SCREEN_NOT_AVAILABLE";
    public static final String SPLASH_SCREEN_DATA = "SPLASH_SCREEN_DATA";
    public static final String SPLASH_SCREEN_OPEN = "SPLASH_SCREEN_OPEN";
    public static final String SPLASH_SCREEN_CLOSED = "SPLASH_SCREEN_CLOSED";
    public static final String SPLASH_SCREEN_OPEN_SHOP = "SPLASH_SCREEN_OPEN_SHOP";
    public static final String SPLASH_SCREEN_ERROR = "SPLASH_SCREEN_ERROR";

    /**
     * One status name for the privacy policy.
     */
    public static final String PRIVACY_POLICY_STATUS = "PRIVACY_POLICY_STATUS";

    // Live event names
    public static final String LIVE_EVENT_ERROR = "LIVE_EVENT_ERROR";
    public static final String LIVE_EVENT_NOT_AVAILABLE = "LIVE_EVENT_NOT_AVAILABLE";
    public static final String LIVE_EVENT_AVAILABLE = "LIVE_EVENT_AVAILABLE";
    public static final String LIVE_EVENT_COMPLETED = "LIVE_EVENT_COMPLETED";
    public static final String LIVE_EVENT_STAGE_OPEN = "LIVE_EVENT_STAGE_OPEN";
    public static final String LIVE_EVENT_STAGE_CLOSED = "LIVE_EVENT_STAGE_CLOSED";
    public static final String LIVE_EVENT_MET_REQUIREMENTS = "LIVE_EVENT_MET_REQUIREMENTS";
    public static final String LIVE_EVENT_REWARD = "LIVE_EVENT_REWARD";
    public static final String LIVE_EVENT_USED_EXTERNAL_ITEMS = "LIVE_EVENT_USED_EXTERNAL_ITEMS";

    // Daily bonus Event names
    public static final String DAILY_BONUS_ERROR = "DAILY_BONUS_ERROR";
    public static final String DAILY_BONUS_AVAILABLE = "DAILY_BONUS_AVAILABLE";
    public static final String DAILY_BONUS_NOT_AVAILABLE = "DAILY_BONUS_NOT_AVAILABLE";
    public static final String DAILY_BONUS_OPEN = "DAILY_BONUS_OPEN";
    public static final String DAILY_BONUS_CLOSED = "DAILY_BONUS_CLOSED";
    public static final String DAILY_BONUS_REWARD = "DAILY_BONUS_REWARD";

    // Game State Events
    public static final String GAME_STATE_UPDATED = "GAME_STATE_UPDATED";
    public static final String OTHER_USERS_GAME_STATE_DATA_LOADED = "OTHER_USERS_GAME_STATE_DATA_LOADED";
    public static final String PLAYER_DATA_EMPTY_GACHA = "PLAYER_DATA_EMPTY_GACHA";

    // Backend Time Events
    public static final String SERVER_TIME_REQUEST_FAILED = "SERVER_TIME_REQUEST_FAILED";
    public static final String SERVER_TIME_REQUEST_SUCCESS = "SERVER_TIME_REQUEST_SUCCESS";

    // Firebase Remote Config Event names
    public static final String FIREBASE_REMOTE_CONFIG_UPDATED = "FIREBASE_REMOTE_CONFIG_UPDATED";

    // Player Data related events
    public final static String PLAYER_DATA_UPDATED = "PLAYER_DATA_UPDATED";

    // Image Preloading Service Events
    public final static String IMAGE_PRELOADING_COMPLETED = "IMAGE_PRELOADING_COMPLETED";
    public final static String IMAGE_LOAD_FAILED = "IMAGE_LOAD_FAILED";
    public final static String IMAGE_LOAD_SUCCESS = "IMAGE_LOAD_SUCCESS";

    // Tiered Events Keys
    public static final String TIERED_EVENT_PROGRESS_OPEN = "TIERED_EVENT_PROGRESS_OPEN";
    public static final String TIERED_EVENT_PROGRESS_CLOSED = "TIERED_EVENT_PROGRESS_CLOSED";
}
