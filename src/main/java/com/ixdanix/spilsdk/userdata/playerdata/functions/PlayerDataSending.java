/*
 * Builds the updatePlayerData event from the user data and sends it through SpilSdk with no
 * listener. The two shorter overloads fill every detail they lack with null and call the full
 * form. The wallet and inventory are written by Gson from their BuildForJson forms and parsed back
 * into JSON objects. Whatever the details, the device versions kept in the user data are always
 * attached, read through UserDataManager.
 */
package com.ixdanix.spilsdk.userdata.playerdata.functions;

import android.content.Context;

import com.google.gson.Gson;
import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.events.Event;
import com.ixdanix.spilsdk.models.gamedata.bundles.Bundle;
import com.ixdanix.spilsdk.models.gamedata.perk.PerkItem;
import com.ixdanix.spilsdk.models.gamedata.promotion.Promotion;
import com.ixdanix.spilsdk.models.userdata.UserData;
import com.ixdanix.spilsdk.userdata.UserDataManager;
import com.ixdanix.spilsdk.userdata.playerdata.PlayerDataManager;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Sends the player's wallet and inventory to the server in the updatePlayerData event, with what
 * the change was: its reason and details, where in the game it happened, and the bundle,
 * promotion and perks involved. Values left null are not sent.
 */
public class PlayerDataSending {

    public static void sendUpdatePlayerDataEvent(Context context, Gson gson, UserData userData, Bundle bundle, String reason, String reasonDetails, String location, String transactionId, Promotion promotion, ArrayList<PerkItem> perkItems) {
        Event event = new Event(context);
        event.setName("updatePlayerData");
        // Wallet and inventory are added first; a JSONException stops the rest of this block, so
        // the bundle, promotion and perks are then skipped, yet the event is still sent.
        try {
            event.addCustomData("wallet", new JSONObject(gson.toJson(userData.getWallet().BuildForJson())));
            event.addCustomData("inventory", new JSONObject(gson.toJson(userData.getInventory().BuildForJson())));
            if (bundle != null) {
                event.addCustomData(PlayerDataManager.Bundle, new JSONObject(gson.toJson(bundle)));
            }
            if (promotion != null) {
                event.addCustomData(PlayerDataManager.Promotion, new JSONObject(gson.toJson(promotion)));
            }
            if (perkItems != null) {
                event.addCustomData(PlayerDataManager.Perk, new JSONArray(gson.toJson(perkItems)));
            }
        } catch (JSONException e) {
            LoggingUtil.e("Could not add the player data to the updatePlayerData event: " + e.getMessage());
        }
        // These text details are added after the JSON block, so they go out even when that block
        // failed.
        if (reason != null) {
            event.addCustomData(PlayerDataManager.Reason, reason);
        }
        if (reasonDetails != null) {
            event.addCustomData(PlayerDataManager.ReasonDetails, reasonDetails);
        }
        if (location != null) {
            event.addCustomData(PlayerDataManager.Location, location);
        }
        if (transactionId != null) {
            event.addCustomData(PlayerDataManager.TransactionId, transactionId);
        }
        // The versions are written as an object mapping each device id to its change count, the
        // same form UserDataManager sends elsewhere.
        event.addCustomData("deviceVersions", UserDataManager.getInstance(context).createUserDataVersionsJson(userData.getUserDataVersions()));
        // Tracked with a null listener; any answer is handled by the SDK's response processing,
        // not here.
        SpilSdk.getInstance(context).trackEvent(event, null);
    }

    public static void sendUpdatePlayerDataEvent(Context context, Gson gson, UserData userData, String reason) {
        // For a change known only by its reason, such as an update with no bundle, promotion or
        // perks.
        sendUpdatePlayerDataEvent(context, gson, userData, null, reason, null, null, null, null, null);
    }

    /**
     * Sends the player data with no change to report, so that the server answers with its own.
     */
    public static void sendUpdatePlayerDataEvent(Context context, UserData userData) {
        // UserDataManager calls this when only the local versions are newer; it uses SpilSdk's
        // shared Gson.
        sendUpdatePlayerDataEvent(context, SpilSdk.getInstance(context).getGson(), userData, null, null, null, null, null, null, null);
    }
}
