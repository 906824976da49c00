package com.ixdanix.spilsdk.social;

import android.content.Context;

import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.events.Event;
import com.ixdanix.spilsdk.events.response.ResponseEvent;
import com.ixdanix.spilsdk.userdata.UserDataManager;
import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.ixdanix.spilsdk.utils.storage.StorageUtil;

import org.json.JSONObject;

/**
 * The player's account: login with a social provider, whose token the server checks, guest play,
 * logout, and the server's change of the SDK's user id. A login makes the account's provider and
 * id the user's (see SpilSdk.setUserId); all of it is kept in storage.
 */
public class SocialManager {

    public static void userLogin(Context context, String socialId, String socialProvider, String socialToken, String socialValidationData) {
        Event event = new Event(context);
        event.setName("userLogin");
        event.addCustomData("userId", socialId);
        event.addCustomData("provider", socialProvider);
        event.addCustomData("token", socialToken);
        event.addCustomData("validationData", socialValidationData);
        SpilSdk.getInstance(context).trackEvent(event, null);
    }

    /**
     * The server answers a good login with the account's id and provider, and with resetData when
     * the game should drop the data it holds.
     */
    public static void processLoginResponse(Context context, ResponseEvent responseEvent) {
        SpilSdk spilSdk = SpilSdk.getInstance(context);
        JSONObject data = responseEvent.getData();
        // With a null fallback, a missing field reads as null, which counts as a failed login.
        String userId = data.optString("userId", null);
        String provider = data.optString("provider", null);
        if (responseEvent.isError() || userId == null || provider == null) {
            spilSdk.getSocialCallbacks().onLoginFailed(ErrorCodes.LoginFailed);
            return;
        }
        // The account's provider and id become the user's before loggedIn is stored and the game
        // is told.
        spilSdk.setUserId(provider, userId);
        spilSdk.getStorageUtil().putBoolean("loggedIn", true);
        // resetData reads false when the server leaves it out.
        spilSdk.getSocialCallbacks().onLoginSuccessful(data.optBoolean("resetData"), provider, userId, false);
    }

    public static boolean isLoggedIn(Context context) {
        return SpilSdk.getInstance(context).getStorageUtil().getBoolean("loggedIn", false);
    }

    /**
     * Forgets the account; with clearUserData, the player data and game states too.
     */
    public static void userLogout(Context context, boolean clearUserData) {
        // The account is forgotten before any data is cleared, and the game hears of success only
        // after both.
        forgetAccount(context);
        if (clearUserData) {
            UserDataManager.getInstance(context).clearUserData();
        }
        SpilSdk.getInstance(context).getSocialCallbacks().onLogoutSuccessful();
    }

    /**
     * The player goes on without an account, keeping the data on the device.
     */
    public static void userPlayAsGuest(Context context) {
        forgetAccount(context);
        // Reported as a successful login with no provider or id, isGuest true and no data reset.
        SpilSdk.getInstance(context).getSocialCallbacks().onLoginSuccessful(false, null, null, true);
    }

    private static void forgetAccount(Context context) {
        SpilSdk spilSdk = SpilSdk.getInstance(context);
        spilSdk.setUserId(null, null);
        spilSdk.getStorageUtil().putBoolean("loggedIn", false);
    }

    /**
     * The server asks for the SDK's user id to become newUid; the game confirms it with
     * confirmUserIdChange.
     */
    public static void processUserIdChangeRequest(Context context, JSONObject data) {
        String newUid = data.optString("newUid", null);
        if (newUid == null) {
            LoggingUtil.e("User id change request without a new id");
            return;
        }
        // Stored so confirmUserIdChange can apply it later, once the game agrees.
        SpilSdk.getInstance(context).getStorageUtil().putString("newSpilUserId", newUid);
        SpilSdk.getInstance(context).getInitializationDataCallbacks().userIdChangeRequest(newUid);
    }

    public static void confirmUserIdChange(Context context) {
        StorageUtil storageUtil = SpilSdk.getInstance(context).getStorageUtil();
        String newUid = storageUtil.getString("newSpilUserId", null);
        // No request is pending, so spilUserId stays as it is.
        if (newUid == null) {
            LoggingUtil.v("No user id change to confirm");
            return;
        }
        // The new id is written before the pending one is cleared and the game is told.
        storageUtil.putString("spilUserId", newUid);
        storageUtil.putString("newSpilUserId", null);
        SpilSdk.getInstance(context).getInitializationDataCallbacks().userIdChangeCompleted();
    }
}
