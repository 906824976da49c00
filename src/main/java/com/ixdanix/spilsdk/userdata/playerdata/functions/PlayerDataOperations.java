package com.ixdanix.spilsdk.userdata.playerdata.functions;

import android.content.Context;

import com.google.gson.Gson;
import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.gamedata.SpilGameDataManager;
import com.ixdanix.spilsdk.gamedata.promotions.PromotionsManager;
import com.ixdanix.spilsdk.models.gamedata.SpilGameData;
import com.ixdanix.spilsdk.models.gamedata.bundles.Bundle;
import com.ixdanix.spilsdk.models.gamedata.bundles.BundleItem;
import com.ixdanix.spilsdk.models.gamedata.bundles.BundlePrice;
import com.ixdanix.spilsdk.models.gamedata.gacha.GachaContent;
import com.ixdanix.spilsdk.models.gamedata.items.Item;
import com.ixdanix.spilsdk.models.gamedata.perk.PerkAddition;
import com.ixdanix.spilsdk.models.gamedata.perk.PerkItem;
import com.ixdanix.spilsdk.models.gamedata.perk.PerkPriceReduction;
import com.ixdanix.spilsdk.models.gamedata.promotion.ExtraEntity;
import com.ixdanix.spilsdk.models.gamedata.promotion.PriceOverride;
import com.ixdanix.spilsdk.models.gamedata.promotion.Promotion;
import com.ixdanix.spilsdk.models.tier.TieredEvent;
import com.ixdanix.spilsdk.models.tier.TieredEventProgress;
import com.ixdanix.spilsdk.models.tier.TieredEventTier;
import com.ixdanix.spilsdk.models.userdata.UpdatedUserData;
import com.ixdanix.spilsdk.models.userdata.UserData;
import com.ixdanix.spilsdk.models.userdata.inventory.PlayerItem;
import com.ixdanix.spilsdk.models.userdata.inventory.UniquePlayerItem;
import com.ixdanix.spilsdk.models.userdata.wallet.PlayerCurrency;
import com.ixdanix.spilsdk.tier.TieredEventsManager;
import com.ixdanix.spilsdk.userdata.UserDataManager;
import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.ixdanix.spilsdk.web.WebViewActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All operations that can change player data should be in this file.
 *
 */
public class PlayerDataOperations {
    //Id of the gacha currently being opened, 0 when none.
    public static int gachaId = 0;

    //<editor-fold desc="Public Methods">

    /**
     * Resets the inventory back to the game data's initial values.
     * @return {@link UserData UserData} object that was passed in
     */
    public static UserData resetInventory(UserData playerData, SpilGameData gameData) {
        // Only items already in the inventory are reset; each id must also exist in the game data,
        // or the lookup returns null.
        for (PlayerItem playerItem : playerData.getInventory().getItemsMap().values()) {
            // Delta moves by the difference needed to reach the initial value, so earlier unsent
            // changes stay counted. Example: initial 10, amount 4, delta 2 makes amount 10 and
            // delta 8.
            int diff = gameData.getItemsMap().get(playerItem.getId()).getInitialValue() - playerItem.getAmount();

            playerItem.setAmount(gameData.getItemsMap().get(playerItem.getId()).getInitialValue());
            playerItem.setDelta(playerItem.getDelta() + diff);

            //Update the item
            playerData.getInventory().updateItem(playerItem);
        }

        //Reset the uniques list
        playerData.getInventory().getUniqueItemsMap().clear();

        return playerData;
    }

    /**
     * Resets the entire playerData profile.
     * @return {@link UserData UserData} object that was passed in
     */
    public static UserData resetUserProfile(UserData playerData, SpilGameData gameData) {
        // The wallet is reset first, then the inventory; both change the passed object in place.
        playerData = resetWallet(playerData, gameData);
        playerData = resetInventory(playerData, gameData);

        return playerData;
    }

    /**
     * Resets the wallet back to the game data's initial values.
     * @return {@link UserData UserData} object that was passed in
     */
    public static UserData resetWallet(UserData playerData, SpilGameData gameData) {
        for (PlayerCurrency playerCurrency : playerData.getWallet().getCurrenciesMap().values()) {
            // Same rule as the inventory reset: balance becomes the initial value and delta moves
            // by the same difference.
            int diff = gameData.getCurrenciesMap().get(playerCurrency.getId()).getInitialValue() - playerCurrency.getCurrentBalance();

            playerCurrency.setCurrentBalance(gameData.getCurrenciesMap().get(playerCurrency.getId()).getInitialValue());
            playerCurrency.setDelta(playerCurrency.getDelta() + diff);

            //Update the currency
            playerData.getWallet().updateCurrency(playerCurrency);
        }

        return playerData;
    }

    /**
     * Opens gacha and gives a random item.
     * @param context the context
     * @param playerData the player data
     * @param gacha the gacha item
     * @param reason the reason
     */
    public static void openGacha (
            Context context,
            UserData playerData,
            PlayerItem gacha,
            String reason,
            String reasonDetails,
            String location,
            final ArrayList<PerkItem> perkItems) {

        // A gacha with no boxes left is refused before anything is changed.
        if(gacha.getAmount() < 1) {
            SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.NotEnoughGachaBoxes);
            return;
        }

        //check if the gacha is not empty.
        else if(gacha.getContent().isEmpty()) {
            SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.GachaOperation);
            return;
        }

        // The contents are copied, so the perk weights below change only this opening and not
        // the gacha stored in the inventory.
        ArrayList<GachaContent> boxContentList = new ArrayList<>();
        for (GachaContent content : gacha.getContent()) {
            boxContentList.add(content.clone());
        }
        ArrayList<GachaContent> tempContentList;

        if (perkItems != null) {
            for (PerkItem perkItem : perkItems) {
                // Perk weights overwrite, not add to, the weight of matching contents.
                for (int i = 0; i < boxContentList.size(); i++) {
                    for (int j = 0; j < perkItem.gachaWeights.size(); j++) {
                        // A content matches only when both its id and its type equal the perk
                        // entry's id and type.
                        if (perkItem.gachaWeights.get(j).id == boxContentList.get(i).getId() &&
                                perkItem.gachaWeights.get(j).type.equals(boxContentList.get(i).getType())) {
                            boxContentList.get(i).setWeight(perkItem.gachaWeights.get(j).weight);
                        }
                    }
                }
            }
        }

        //check rules for open gacha
        if(!gacha.doesAllowDuplicates()) {
            //if set reroll when duplicate
            if (gacha.shouldReroll()) {
                //only keep the contents that are not duplicates
                tempContentList = new ArrayList<>();
                for (int i = 0; i < boxContentList.size(); i++) {
                    if (!isDuplicateGachaContentResult(context, playerData, boxContentList.get(i))) {
                        tempContentList.add(boxContentList.get(i));
                    }
                }
            } else {
                tempContentList = boxContentList;
            }
        } else {
            tempContentList = boxContentList;
        }

        //check content size
        GachaContent gachaReward = null;
        if(tempContentList.size() != 0) {
            //check for weight
            int totalWeight = 0;
            for(int i = 0; i < tempContentList.size(); i++){
                totalWeight += tempContentList.get(i).getWeight();
            }

            // nextInt requires a positive bound, so contents whose weights all are zero, as a perk
            // can set them, are refused before the box is used. Example: weights 5, 0 and 3 give a
            // total of 8 and draws 0..7; draws 0-4 pick the first entry, 5-7 pick the third, and
            // the zero-weight entry is never picked.
            if (totalWeight == 0) {
                SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.GachaOperation);
                return;
            }
            int random = new Random().nextInt(totalWeight);
            int randomWeight = 0;
            for (int i = 0; i < tempContentList.size(); i++) {
                randomWeight += tempContentList.get(i).getWeight();
                // Cumulative walk over the weights: an entry wins when the draw falls below the
                // running sum, so each entry's chance is its weight divided by the total.
                if (random < randomWeight) {
                    gachaReward = tempContentList.get(i);
                    break;
                }
            }
            //check duplicate result
            if(!gacha.doesAllowDuplicates() && !gacha.shouldReroll() && isDuplicateGachaContentResult(context, playerData, gachaReward)) {
                gachaReward = gacha.getDuplicateReward();
            }

        } else {
            // Every candidate was filtered out as a duplicate, so the box falls back to its
            // duplicate reward; if that is null, the error below reports the failure.
            gachaReward = gacha.getDuplicateReward();
        }

        if(gachaReward == null) {
            SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.GachaOperation);
            return;
        }

        //update playerData for removing gacha
        gacha.setAmount(gacha.getAmount() - 1);
        gacha.setDelta(gacha.getDelta() - 1);

        playerData.getInventory().getItemsMap().put(gacha.getId(), gacha);

        //update playerData
        UserDataManager.getInstance(context).updateUserData(playerData);

        //Remember the gacha being opened while its reward is applied.
        gachaId = gacha.getId();

        //update gacha with reward
        switch (gachaReward.getType()) {
            case "ITEM":
                Item item = SpilGameDataManager.getInstance(context).getItem(gachaReward.getId());
                if(item == null){
                    SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.ItemNotFound);
                    // No reward is given, so the box is given back and the gacha id cleared.
                    gacha.setAmount(gacha.getAmount() + 1);
                    gacha.setDelta(gacha.getDelta() + 1);
                    UserDataManager.getInstance(context).updateUserData(playerData);
                    gachaId = 0;
                    return;
                }

                //Check if the item is a unique item and should be added in the new or unique items section.
                if(item.isUnique()) {
                    //Add item to unique list
                    UniquePlayerItem uniqueReward = new UniquePlayerItem(item);
                    uniqueReward.setUniqueId(UUID.randomUUID().toString());

                    //Send the data and report the new unique item
                    PlayerDataSending.sendUpdatePlayerDataEvent(context, SpilSdk.getInstance(context).getGson(), playerData, null, reason, reasonDetails, location, null, null, perkItems);
                    // The unique reward is only reported here and is not put into the unique items
                    // map in this method.
                    SpilSdk.getInstance(context).getUserDataCallbacks().playerDataNewUniqueItem(uniqueReward, 0, gachaId, 0, reason);

                } else {
                    int rewardValue = gachaReward.getAmount();
                    if (perkItems != null) {
                        for (PerkItem perkItem : perkItems) {
                            for (int i = 0; i < perkItem.additions.size(); i++) {
                                if (perkItem.additions.get(i).id == gachaReward.getId() && perkItem.additions.get(i).type.equals("ITEM")) {
                                    rewardValue += perkItem.additions.get(i).additionValue;
                                }
                            }
                        }
                    }
                    UserDataManager.getInstance(context).getPlayerDataManager().updateInventoryWithItem(gachaReward.getId(), rewardValue, "add", reason, reasonDetails, location, null, perkItems);
                }

                break;

            case "CURRENCY":
                int rewardValue = gachaReward.getAmount();
                if (perkItems != null) {
                    for (PerkItem perkItem : perkItems) {
                        for (int i = 0; i < perkItem.additions.size(); i++) {
                            if (perkItem.additions.get(i).id == gachaReward.getId() && perkItem.additions.get(i).type.equals("CURRENCY")) {
                                rewardValue += perkItem.additions.get(i).additionValue;
                            }
                        }
                    }
                }
                UserDataManager.getInstance(context).getPlayerDataManager().updateWallet(gachaReward.getId(), rewardValue, reason, reasonDetails, location, null, perkItems);
                break;

            case "GACHA":
                int rewardValueGacha = gachaReward.getAmount();
                if (perkItems != null) {
                    for (PerkItem perkItem : perkItems) {
                        for (int i = 0; i < perkItem.additions.size(); i++) {
                            // Gacha rewards take additions whose type is ITEM, the same type used
                            // for items, not a GACHA type.
                            if (perkItem.additions.get(i).id == gachaReward.getId() && perkItem.additions.get(i).type.equals("ITEM")) {
                                rewardValueGacha += perkItem.additions.get(i).additionValue;
                            }
                        }
                    }
                }
                UserDataManager.getInstance(context).getPlayerDataManager().updateInventoryWithItem(gachaReward.getId(), rewardValueGacha, "add", reason, reasonDetails, location, null, perkItems);
                break;

            case "BUNDLE":
                UserDataManager.getInstance(context).getPlayerDataManager().openBundle(gachaReward.getId(), gachaReward.getAmount(), reason, reasonDetails, location, perkItems);
                break;

            case "NONE":
                //update playerData
                playerData = UserDataManager.getInstance(context).updateUserDataVersion(playerData);
                playerData = UserDataManager.getInstance(context).updateUserDataMeta(playerData);

                UserDataManager.getInstance(context).updateUserData(playerData);

                //nothing is added, just remove the gacha from the inventory
                UpdatedUserData updatedList = new UpdatedUserData();
                // The callback lists the consumed gacha so listeners see its lowered amount even
                // though nothing was granted.
                updatedList.items.add(gacha.clone());

                SpilSdk.getInstance(context).getUserDataCallbacks().playerDataEmptyGacha();
                SpilSdk.getInstance(context).getUserDataCallbacks().playerDataUpdated(reason, updatedList);
                break;

            default:
                SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.GachaOperation);
                // Here too the box is given back and the gacha id cleared.
                gacha.setAmount(gacha.getAmount() + 1);
                gacha.setDelta(gacha.getDelta() + 1);
                UserDataManager.getInstance(context).updateUserData(playerData);
                gachaId = 0;
                return;
        }

        //Gacha message for the webbridge.
        if(WebViewActivity.getActivity() != null) {
            try {
                JSONObject jsonObjectData = new JSONObject();
                jsonObjectData.put("success", true);

                JSONObject jsonObjectPayload = new JSONObject();
                // The reward is serialised with a new Gson instance, not the SDK's shared one.
                JSONObject obj = new JSONObject(new Gson().toJson(gachaReward));
                jsonObjectPayload.put("gachaItem", obj);

                jsonObjectData.put("data", jsonObjectPayload);

                WebViewActivity.getActivity().javascriptBridge.nativeMessage("openGacha", jsonObjectData.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //Reset it again to 0.
        gachaId = 0;
    }

    /**
     * Add a unique item to the player inventory, a uniqueItem has a uniqueId string.
     * @param context the context
     * @param playerData the player data
     * @param gson the gson instance
     * @param uniqueReward the unique reward
     */
    public static void addUniqueItemToInventory(Context context, UserData playerData, Gson gson, UniquePlayerItem uniqueReward, String reason, String reasonDetails, String location, String transactionId) {
        UpdatedUserData updatedUserData = new UpdatedUserData();

        //Reward is already there so item can't be added, throw error.
        if (playerData.getInventory().getUniqueItemsMap().containsKey(uniqueReward.getUniqueId())) {
            SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.UniqueItemAdd);
        } else {
            //Save the item in the uniqueItems.
            uniqueReward.setAmount(1);
            uniqueReward.setDelta(1);
            uniqueReward.setStatus("CREATE");

            playerData.getInventory().getUniqueItemsMap().put(uniqueReward.getUniqueId(), uniqueReward);

            //Add to a list for the callback/
            updatedUserData.uniqueItems.add(uniqueReward.clone());

            //update playerData
            playerData = UserDataManager.getInstance(context).updateUserDataVersion(playerData);
            playerData = UserDataManager.getInstance(context).updateUserDataMeta(playerData);

            UserDataManager.getInstance(context).updateUserData(playerData);

            PlayerDataSending.sendUpdatePlayerDataEvent(context, gson, playerData, null, reason, reasonDetails, location, transactionId, null, null);

            SpilSdk.getInstance(context).getUserDataCallbacks().playerDataUpdated(reason, updatedUserData);
        }
    }

    /**
     * Removes a unique item from the player inventory
     * @param context the context
     * @param playerData the player data
     * @param gson the gson instance
     * @param uniqueReward the unique reward
     */
    public static void removeUniqueItemFromInventory(Context context, UserData playerData, Gson gson, UniquePlayerItem uniqueReward, String reason, String reasonDetails, String location, String transactionId) {
        //Item is not in the inventory so it can't be removed, throw error.
        if (!playerData.getInventory().getUniqueItemsMap().containsKey(uniqueReward.getUniqueId())) {
            SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.ItemOperation);
        } else {
            UpdatedUserData updatedUserData = new UpdatedUserData();

            //Save the item in the uniqueItems.
            uniqueReward.setAmount(0);
            uniqueReward.setDelta(-1);
            uniqueReward.setStatus("REMOVE");

            playerData.getInventory().getUniqueItemsMap().put(uniqueReward.getUniqueId(), uniqueReward);

            //Add to a list for the callback/
            updatedUserData.uniqueItems.add(uniqueReward.clone());

            //update playerData
            playerData = UserDataManager.getInstance(context).updateUserDataVersion(playerData);
            playerData = UserDataManager.getInstance(context).updateUserDataMeta(playerData);

            UserDataManager.getInstance(context).updateUserData(playerData);

            PlayerDataSending.sendUpdatePlayerDataEvent(context, gson, playerData, null, reason, reasonDetails, location, transactionId, null, null);

            SpilSdk.getInstance(context).getUserDataCallbacks().playerDataUpdated(reason, updatedUserData);
        }
    }

    /**
     * Updates a unique item from the player inventory
     * <p>
     * A unique item has a uniqueId string.
     * @param context the context
     * @param playerData the player data
     * @param gson the gson instance
     * @param uniqueReward the unique reward
     */
    public static void updateUniqueItemFromInventory(Context context, UserData playerData, Gson gson, UniquePlayerItem uniqueReward, String reason, String reasonDetails, String location, String transactionId) {
        //Item is not in the inventory so it can't be updated, throw error.
        if (!playerData.getInventory().getUniqueItemsMap().containsKey(uniqueReward.getUniqueId())) {
            SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.ItemOperation);
        } else {
            UpdatedUserData updatedUserData = new UpdatedUserData();

            //Save the item in the uniqueItems.
            uniqueReward.setAmount(1);
            uniqueReward.setDelta(0);
            uniqueReward.setStatus("UPDATE");

            playerData.getInventory().getUniqueItemsMap().put(uniqueReward.getUniqueId(), uniqueReward);

            //Add to a list for the callback/
            updatedUserData.uniqueItems.add(uniqueReward.clone());

            //update playerData
            playerData = UserDataManager.getInstance(context).updateUserDataVersion(playerData);
            playerData = UserDataManager.getInstance(context).updateUserDataMeta(playerData);

            UserDataManager.getInstance(context).updateUserData(playerData);

            PlayerDataSending.sendUpdatePlayerDataEvent(context, gson, playerData, null, reason, reasonDetails, location, transactionId, null, null);

            SpilSdk.getInstance(context).getUserDataCallbacks().playerDataUpdated(reason, updatedUserData);
        }
    }

    /**
     * Update inventory with an item
     * @param context the context
     * @param playerData the player data
     * @param itemPlayer the item
     * @param gson the gson instance
     * @param amount the amount
     * @param method the method
     * @param reason the reason
     */
    public static void updateInventoryWithItem(Context context, UserData playerData, Item itemPlayer, Gson gson, int amount, String method, String reason, String reasonDetails, String location, String transactionId, final ArrayList<PerkItem> perkItems) {
        UpdatedUserData updatedUserData = new UpdatedUserData();
        PlayerItem playerItem = new PlayerItem(itemPlayer);
        playerItem.setDelta(amount);
        int amountOverflow = 0;

        // The requested amount is clamped to the limit first; a limit of 0 or less means no limit.
        // Example: limit 5 and amount 8 give amount 5 and overflow 3.
        if (playerItem.getLimit() > 0 && amount > playerItem.getLimit()) {
            //there is a overflow, set the overflow amount and change the amount
            amountOverflow = amount - playerItem.getLimit();
            playerItem.setOverflow(amountOverflow + playerItem.getOverflow());

            //set the amount to the total amount.
            amount = playerItem.getLimit();
        }

        playerItem.setAmount(amount);

        PlayerItem currentItem = playerData.getInventory().getItemsMap().get(playerItem.getId());
        if (currentItem != null) {
            int delta = 0;
            int value;
            int rest;

            if (method.equals("add")) {
                // The amount used here may already be clamped above, so the overflow from that
                // clamp is not added again.
                value = currentItem.getAmount() + amount;
                delta = amount;

            } else if(method.equals("subtract")) {
                value = currentItem.getAmount() - amount;
                // A subtract that would go below zero is refused before any change is saved.
                delta = -amount;

                if (value < 0) {
                    SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.ItemAmountToLow);
                    return;
                }

            } else {
                // A method other than add or subtract keeps the amount and adds nothing to delta.
                value = currentItem.getAmount();
            }

            // After adding, the total is clamped again. Example: limit 10, amount 8, add 5 gives
            // 10, with 3 added to overflow.
            if (playerItem.getLimit() > 0 && value > playerItem.getLimit()) {
                //there is a rest, set the rest and change the amount
                rest = value - playerItem.getLimit();
                currentItem.setOverflow(rest + currentItem.getOverflow());

                //set the amount to the total amount.
                value = playerItem.getLimit();
            }

            // Delta accumulates, as in the reward methods, so earlier unsent changes stay counted.
            currentItem.setDelta(currentItem.getDelta() + delta);
            currentItem.setAmount(value);

            playerData.getInventory().updateItem(currentItem);
            updatedUserData.items.add(currentItem.clone());

        } else {
            // For a new item, any method other than add or subtract adds nothing and is still
            // saved and sent.
            if (method.equals("add")) {
                playerData.getInventory().getItemsMap().put(playerItem.getId(), playerItem);
                updatedUserData.items.add(playerItem.clone());
            } else if(method.equals("subtract")) {
                SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.ItemAmountToLow);
                return;
            }
        }

        //update playerData
        playerData = UserDataManager.getInstance(context).updateUserDataVersion(playerData);
        playerData = UserDataManager.getInstance(context).updateUserDataMeta(playerData);

        UserDataManager.getInstance(context).updateUserData(playerData);

        // Gachas with unsent changes are added once to the callback list, so listeners also see
        // gacha changes made earlier in the same flow.
        for (PlayerItem p : playerData.getInventory().getItemsMap().values()) {
            if (!p.isGacha()) continue;
            if (p.getDelta() != 0) {
                boolean itemAccounted = false;
                for (PlayerItem p2 : updatedUserData.items) {
                    if (p.getId() == p2.getId()) {
                        itemAccounted = true;
                        break;
                    }
                }
                if (!itemAccounted) {
                    //Add gacha item to trigger a call.
                    updatedUserData.items.add(p.clone());
                }
            }
        }

        //Pass on the gacha being opened, if any.
        if(gachaId != 0) {
            updatedUserData.gachaId = gachaId;
        }

        PlayerDataSending.sendUpdatePlayerDataEvent(context, gson, playerData, null, reason, reasonDetails, location, transactionId, null, perkItems);

        // Tiered progress uses the amount after clamping to the limit.
        updateTieredEvent(context, itemPlayer.getId(), amount, (itemPlayer.isGacha() ?"GACHA":"ITEM"));

        SpilSdk.getInstance(context).getUserDataCallbacks().playerDataUpdated(reason, updatedUserData);
    }

    /**
     * Update the wallet with a currency change
     * @param context the context
     * @param playerData the player data
     * @param playerCurrency the player currency
     * @param gson the gson instance
     * @param amount the amount to add, negative to subtract
     * @param reason the reason
     * @param reasonDetails the reason details
     * @param location the location
     * @param perkItems the active perks
     */
    public static void updateWallet(Context context, UserData playerData, PlayerCurrency playerCurrency, Gson gson, int amount, String reason, String reasonDetails, String location, String transactionId, final ArrayList<PerkItem> perkItems) {
        // amount may be negative; a balance that would drop below zero is refused before anything
        // changes.
        int newValue = playerCurrency.getCurrentBalance() + amount;

        if (newValue < 0) {
            SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.NotEnoughCurrency);
            return;
        }

        //check if there is a max amount
        int limit = playerCurrency.getLimit();
        // A limit of 0 or less means no maximum. Example: limit 100, balance 90, amount 30 give
        // balance 100 and 20 more overflow.
        if (limit > 0 && newValue > limit) {
            playerCurrency.setOverflow(newValue - limit + playerCurrency.getOverflow());

            //set the value to the max.
            newValue = limit;
        }

        int delta = playerCurrency.getDelta() + amount;
        // Delta accumulates, but when the running sum cancels out to zero, the latest amount is
        // kept instead.
        playerCurrency.setDelta(delta == 0 ? amount : delta);
        playerCurrency.setCurrentBalance(newValue);

        // Only with CLIENT logic is the change saved locally and reported to listeners; otherwise
        // it is only sent.
        if (playerData.getWallet().getLogic().equals("CLIENT")) {
            UpdatedUserData updatedUserData = new UpdatedUserData();
            updatedUserData.currencies.add(playerCurrency.clone());

            playerData.getWallet().updateCurrency(playerCurrency);

            //update playerData
            playerData = UserDataManager.getInstance(context).updateUserDataVersion(playerData);
            playerData = UserDataManager.getInstance(context).updateUserDataMeta(playerData);

            UserDataManager.getInstance(context).updateUserData(playerData);

            for (PlayerItem p : playerData.getInventory().getItemsMap().values()) {
                if (!p.isGacha()) continue;
                if (p.getDelta() != 0) {
                    boolean itemAccounted = false;
                    for (PlayerItem p2 : updatedUserData.items) {
                        if (p.getId() == p2.getId()) {
                            itemAccounted = true;
                            break;
                        }
                    }
                    if (!itemAccounted) {
                        //Add gacha item to trigger a call.
                        updatedUserData.items.add(p.clone());
                    }
                }
            }

            //Pass on the gacha being opened, if any.
            if(gachaId != 0) {
                updatedUserData.gachaId = gachaId;
            }

            PlayerDataSending.sendUpdatePlayerDataEvent(context, gson, playerData, null, reason, reasonDetails, location, transactionId, null, perkItems);

            SpilSdk.getInstance(context).getUserDataCallbacks().playerDataUpdated(reason, updatedUserData);
        } else {
            playerData.getWallet().updateCurrency(playerCurrency);

            PlayerDataSending.sendUpdatePlayerDataEvent(context, gson, playerData, null, reason, reasonDetails, location, transactionId, null, perkItems);
        }

        // Tiered progress is updated in both branches, using the unclamped amount.
        updateTieredEvent(context, playerCurrency.getId(), amount, "CURRENCY");
    }

    /**
     * Buy bundle and give all rewards
     * @param context the context
     * @param playerData the player data
     * @param bundle the bundle
     * @param gson the gson instance
     * @param reason the reason
     * @param reasonDetails the reason details
     * @param location the location
     * @param perkItems the active perks to apply
     */
    public static void buyBundle(Context context, UserData playerData, Bundle bundle, Gson gson, String reason, String reasonDetails, String location, String transactionId, final ArrayList<PerkItem> perkItems) {
        UpdatedUserData updatedUserData = new UpdatedUserData();
        ArrayList<UniquePlayerItem> newItemsList = new ArrayList<>();

        Promotion promo = PromotionsManager.getInstance(context).getBundlePromotionObject(bundle.getId());
        boolean promoValid = false;
        if (promo != null) promoValid = promo.isValid();

        ArrayList<BundlePrice> newPriceList = new ArrayList<>();
        // Promotion prices fully replace the bundle prices; with no valid promotion, or one with
        // an empty override list, the bundle's own prices are copied.
        if (promoValid) {
            for (PriceOverride p : promo.getPriceOverride()) {
                BundlePrice b = new BundlePrice();
                b.setCurrencyId(p.getId());
                b.setValue(p.getAmount());
                newPriceList.add(b);
            }
        }
        if (newPriceList.isEmpty()) {
            // Prices are copied so the perk discounts below never change the bundle's own price
            // objects.
            for (BundlePrice p : bundle.getPrices()) {
                BundlePrice b = new BundlePrice();
                b.setCurrencyId(p.getCurrencyId());
                b.setValue(p.getValue());
                newPriceList.add(b);
            }
        }

        //check the new price for currencies if there is a discount perk
        if (perkItems != null) {
            for (int j = 0; j < newPriceList.size(); j++) {
                int priceAfterPerk = newPriceList.get(j).getValue();
                for (PerkItem perkItem : perkItems) {
                    for (PerkPriceReduction reduction : perkItem.priceReductions) {
                        if (reduction.currencyId == newPriceList.get(j).getCurrencyId()) {
                            priceAfterPerk -= reduction.discountValue;
                            // Each discount is subtracted in turn and the price never goes below
                            // zero. Example: price 10 with discounts 4 and 8 gives 6, then 0.
                            if (priceAfterPerk < 0) {
                                priceAfterPerk = 0;
                            }
                        }
                    }
                }
                newPriceList.get(j).setValue(priceAfterPerk);
            }
        }


        //first check every price, so that nothing is charged when one of them cannot be paid
        for (BundlePrice currencyPrice : newPriceList) {
            PlayerCurrency playerCurrency = UserDataManager.getInstance(context).getPlayerDataManager().getPlayerCurrency(currencyPrice.getCurrencyId());
            if (playerCurrency == null) {
                SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.CurrencyNotFound);
                return;
            } else if (playerCurrency.getCurrentBalance() - currencyPrice.getValue() < 0) {
                SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.NotEnoughCurrency);
                return;
            }
        }

        //then charge each price, checked again with playerData
        for (BundlePrice currencyPrice : newPriceList) {
            PlayerCurrency playerCurrency = UserDataManager.getInstance(context).getPlayerDataManager().getPlayerCurrency(currencyPrice.getCurrencyId());
            if (playerCurrency == null) {
                SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.CurrencyNotFound);
                return;
            } else {
                int newValue = playerCurrency.getCurrentBalance() - currencyPrice.getValue();
                if (newValue < 0) {
                    SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.NotEnoughCurrency);
                    return;
                } else {
                    int delta = playerCurrency.getDelta() + (-currencyPrice.getValue());
                    // Same delta rule as updateWallet: a sum of zero is replaced by the charge
                    // itself.
                    playerCurrency.setDelta(delta == 0 ? -currencyPrice.getValue() : delta);
                    playerCurrency.setCurrentBalance(newValue);
                    playerData.getWallet().updateCurrency(playerCurrency);
                    updatedUserData.currencies.add(playerCurrency.clone());

                }
            }
        }

        //give all bundle item rewards
        for (BundleItem bundleItem : bundle.getItems()) {
            if (bundleItem.getType().equals("CURRENCY")) {
                updateCurrencyReward(context, playerData, bundleItem.getId(), bundleItem.getAmount(), perkItems, updatedUserData);
            } else if(bundleItem.getType().equals("ITEM") || bundleItem.getType().equals("GACHA")) {
                updateItemReward(context, playerData, bundleItem.getId(), bundleItem.getAmount(), newItemsList, perkItems, updatedUserData);
            }
        }

        if (promoValid) {
            for (ExtraEntity extra : promo.getExtraEntities()) {
                if (extra.getType().equals("CURRENCY")) {
                    // Promotion extras are given without perks, so perk additions apply only to
                    // the bundle's own items.
                    updateCurrencyReward(context, playerData, extra.getId(), extra.getAmount(), null, updatedUserData);
                } else if (extra.getType().equals("ITEM") || extra.getType().equals("GACHA")) {
                    updateItemReward(context, playerData, extra.getId(), extra.getAmount(), newItemsList, null, updatedUserData);
                }
            }
        }

        if (perkItems != null) {
            ArrayList<PerkItem> newPerkList = new ArrayList<>();
            for (PerkItem perk : perkItems) {
                newPerkList.add(perk.clone());
            }
            updatedUserData.perkItems = newPerkList;
        }

        //update playerData
        playerData = UserDataManager.getInstance(context).updateUserDataVersion(playerData);
        playerData = UserDataManager.getInstance(context).updateUserDataMeta(playerData);

        UserDataManager.getInstance(context).updateUserData(playerData);

        for (PlayerItem p : playerData.getInventory().getItemsMap().values()) {
            if (!p.isGacha()) continue;
            if (p.getDelta() != 0) {
                boolean itemAccounted = false;
                for (PlayerItem p2 : updatedUserData.items) {
                    if (p.getId() == p2.getId()) {
                        itemAccounted = true;
                        break;
                    }
                }
                if (!itemAccounted) {
                    //Add gacha item to trigger a call.
                    updatedUserData.items.add(p.clone());
                }
            }
        }

        updatedUserData.bundleId = bundle.getId();

        if(promoValid) {
            // The count is set on the manager's current promotion object, using the count from the
            // object fetched at the start.
            Promotion promotion = PromotionsManager.getInstance(context).getBundlePromotionObject(bundle.getId());
            promotion.setAmountPurchased(promo.getAmountPurchased() + 1);

            //Send the promotion to be replaced.
            PromotionsManager.getInstance(context).sendBoughtPromotion(bundle.getId());
        }

        sendWebViewBundleResponse(true, bundle.getId());

        //Send the whole event
        PlayerDataSending.sendUpdatePlayerDataEvent(context, gson, playerData, bundle, reason, reasonDetails, location, transactionId, promo, perkItems);

        //Report the new unique items
        for (UniquePlayerItem uniqueReward : newItemsList) {
            SpilSdk.getInstance(context).getUserDataCallbacks().playerDataNewUniqueItem(uniqueReward, bundle.getId(), 0, 0, reason);
        }

        for (BundlePrice currencyPrice : newPriceList) {
            // Tiered progress counts what was actually charged after promotion and perks, as a
            // negative spend.
            updateTieredEvent(context, currencyPrice.getCurrencyId(), -currencyPrice.getValue(), "CURRENCY");
        }

        SpilSdk.getInstance(context).getUserDataCallbacks().playerDataUpdated(reason, updatedUserData);
    }

    /**
     * Open bundle and give all rewards without charging its price.
     * @param context the context
     * @param playerData the player data
     * @param bundle the bundle
     * @param gson the gson instance
     * @param reason the reason
     * @param reasonDetails the reason details
     * @param location the location
     * @param perkItems the active perks to apply
     */
    public static void openBundle(Context context, UserData playerData, Bundle bundle, Gson gson, String reason, String reasonDetails, String location, final ArrayList<PerkItem> perkItems) {
        UpdatedUserData updatedUserData = new UpdatedUserData();
        ArrayList<UniquePlayerItem> newItemsList = new ArrayList<>();

        //give all bundle item rewards
        for (BundleItem bundleItem : bundle.getItems()) {
            if (bundleItem.getType().equals("CURRENCY")) {
                updateCurrencyReward(context, playerData, bundleItem.getId(), bundleItem.getAmount(), perkItems, updatedUserData);
            } else if(bundleItem.getType().equals("ITEM") || bundleItem.getType().equals("GACHA")) {
                updateItemReward(context, playerData, bundleItem.getId(), bundleItem.getAmount(), newItemsList, perkItems, updatedUserData);
            }
        }
        //update playerData
        playerData = UserDataManager.getInstance(context).updateUserDataVersion(playerData);
        playerData = UserDataManager.getInstance(context).updateUserDataMeta(playerData);

        UserDataManager.getInstance(context).updateUserData(playerData);

        for (PlayerItem p : playerData.getInventory().getItemsMap().values()) {
            if (!p.isGacha()) continue;
            if (p.getDelta() != 0) {
                boolean itemAccounted = false;
                for (PlayerItem p2 : updatedUserData.items) {
                    if (p.getId() == p2.getId()) {
                        itemAccounted = true;
                        break;
                    }
                }
                if (!itemAccounted) {
                    //Add gacha item to trigger a call.
                    updatedUserData.items.add(p.clone());
                }
            }
        }

        //set the bundle-id in the update object.
        updatedUserData.bundleId = bundle.getId();

        //Pass on the gacha being opened, if any.
        if(gachaId != 0) {
            updatedUserData.gachaId = gachaId;
        }

        //Send the whole event
        PlayerDataSending.sendUpdatePlayerDataEvent(context, gson, playerData, bundle, reason, reasonDetails, location, null, null, perkItems);

        //Report the new unique items
        for (UniquePlayerItem uniqueReward : newItemsList) {
            SpilSdk.getInstance(context).getUserDataCallbacks().playerDataNewUniqueItem(uniqueReward, bundle.getId(), 0, 0, reason);
        }


        //send playerData updated call
        SpilSdk.getInstance(context).getUserDataCallbacks().playerDataUpdated(reason, updatedUserData);
    }

    /**
     * Update currency reward, applies perks
     * @param context the context
     * @param playerData the player data
     * @param currencyId the currency id
     * @param rewardValue the reward value
     * @param accumulativeUpdatedUserData the accumulative updated user data
     */
    public static void updateCurrencyReward(Context context, UserData playerData, int currencyId, int rewardValue, final ArrayList<PerkItem> perkItems, UpdatedUserData accumulativeUpdatedUserData) {
        PlayerCurrency playerReward = UserDataManager.getInstance(context).getPlayerDataManager().getPlayerCurrency(currencyId);

        if (playerReward == null) {
            SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.CurrencyNotFound);
        } else {
            int additionValue = 0;
            if (perkItems != null) {
                for (PerkItem perkItem : perkItems) {
                    for (PerkAddition perkAddition : perkItem.additions) {
                        if (perkAddition.type.equals("CURRENCY") && perkAddition.id == playerReward.getId()) {
                            additionValue += perkAddition.additionValue;
                            // Only the first matching addition from each perk counts; additions
                            // from different perks add up.
                            break;
                        }
                    }
                }
            }

            //add the value to the player currency
            int newValue = playerReward.getCurrentBalance() + rewardValue + additionValue;
            int delta = rewardValue + additionValue;

            //check if there is a max amount
            int limit = playerReward.getLimit();
            if (limit > 0 && newValue > limit) {
                int overflowDelta = newValue - limit;
                int oldOverflow = playerReward.getOverflow();

                playerReward.setOverflow(overflowDelta + oldOverflow);

                //set the value to the max.
                newValue = limit;
            }

            //save the values;
            playerReward.setCurrentBalance(newValue);
            // Delta accumulates across rewards in the same bundle, unlike updateWallet.
            playerReward.setDelta(playerReward.getDelta() + delta);

            playerData.getWallet().updateCurrency(playerReward);

            PlayerCurrency findResult = null;
            for (PlayerCurrency updatedCurrency : accumulativeUpdatedUserData.currencies) {
                if (updatedCurrency.getId() == currencyId) {
                    findResult = updatedCurrency;
                    break;
                }
            }

            //remove old and add new.
            if (findResult != null) accumulativeUpdatedUserData.currencies.remove(findResult);
            accumulativeUpdatedUserData.currencies.add(playerReward.clone());
        }

    }

    /**
     * Update item reward, applies perks
     * @param context the context
     * @param playerData the player data
     * @param itemId the item id
     * @param rewardValue the reward value
     * @param uniqueRewards the list collecting new unique items
     * @param accumulativeUpdatedUserData the accumulative updated user data
     */
    public static void updateItemReward(Context context, UserData playerData, int itemId, int rewardValue, ArrayList<UniquePlayerItem> uniqueRewards, final ArrayList<PerkItem> perkItems, UpdatedUserData accumulativeUpdatedUserData) {
        Item itemReward = SpilGameDataManager.getInstance(context).getItem(itemId);

        if (itemReward == null) {
            SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.ItemNotFound);
        } else {
            //Check if the item is unique

            if(itemReward.isUnique()) {
                //Save unique item for sending in callback later
                UniquePlayerItem uniqueReward = new UniquePlayerItem(itemReward);
                uniqueReward.setUniqueId(UUID.randomUUID().toString());

                // Unique rewards are only collected here; the caller reports them and they are not
                // put in the inventory here.
                uniqueRewards.add(uniqueReward);
            } else {
                PlayerItem playerRewardItem = new PlayerItem(itemReward);

                PlayerItem playerReward = playerData.getInventory().getItemsMap().get(playerRewardItem.getId());
                int totalRewardvalue = rewardValue;
                int additionValue = 0;
                int newValue;

                int limit = playerRewardItem.getLimit();
                if (perkItems != null) {
                    for (PerkItem perkItem : perkItems) {
                        for (PerkAddition perkAddition : perkItem.additions) {
                            if (perkAddition.type.equals("ITEM") && perkAddition.id == itemReward.getId()) {
                                additionValue += perkAddition.additionValue;
                                break;
                            }
                        }
                    }
                }
                //add to the existing item, or create it if the player doesn't have it
                if (playerReward != null) {

                    // Example: amount 3, reward 4, addition 1, limit 6 give amount 6, overflow +2
                    // and delta +5, the full unclamped gain.
                    newValue = playerReward.getAmount() + totalRewardvalue + additionValue;

                    if (limit > 0 && newValue > limit) {
                        //there is a rest, set the rest and change the amount
                        int restValue = newValue - limit;
                        playerReward.setOverflow(restValue + playerReward.getOverflow());

                        //set the amount to the total amount.
                        newValue = limit;
                    }

                    playerReward.setDelta(playerReward.getDelta() + totalRewardvalue + additionValue);
                    playerReward.setAmount(newValue);

                    PlayerItem findResult = null;

                    playerData.getInventory().updateItem(playerReward);
                    for (PlayerItem p : accumulativeUpdatedUserData.items) {
                        if (p.getId() == playerReward.getId()) {
                            findResult = p;
                            break;
                        }
                    }

                    //remove old and add new.
                    if (findResult != null) accumulativeUpdatedUserData.items.remove(findResult);
                    accumulativeUpdatedUserData.items.add(playerReward.clone());

                } else {

                    totalRewardvalue += additionValue;
                    // For a new item, delta and amount are both the clamped value, so any excess
                    // is kept only as overflow.
                    if (limit > 0 && totalRewardvalue > limit) {
                        //there is a rest, set the rest and change the amount
                        int restValue = totalRewardvalue - limit;
                        playerRewardItem.setOverflow(restValue + playerRewardItem.getOverflow());

                        //set the amount to the total amount.
                        totalRewardvalue = limit;
                    }

                    playerRewardItem.setDelta(totalRewardvalue);
                    playerRewardItem.setAmount(totalRewardvalue);

                    //Always add
                    playerData.getInventory().getItemsMap().put(playerRewardItem.getId(), playerRewardItem);
                    if(accumulativeUpdatedUserData != null) accumulativeUpdatedUserData.items.add(playerRewardItem.clone());
                }
            }
        }
    }

    //</editor-fold>

    //<editor-fold desc="Private Methods">

    /**
     * Send webview response that bundle is bought.
     * @param success boolean
     * @param bundleId the bundleId
     */
    private static void sendWebViewBundleResponse(boolean success, int bundleId) {
        if(WebViewActivity.getActivity() == null) {
            LoggingUtil.d("No Splash Screen active. No message will be sent.");
            return;
        }

        try {
            JSONObject jsonObjectData = new JSONObject();
            jsonObjectData.put("success", success);

            JSONObject jsonObjectPayload = new JSONObject();
            jsonObjectPayload.put("bundleId", bundleId);

            jsonObjectData.put("data", jsonObjectPayload);

            WebViewActivity.getActivity().javascriptBridge.nativeMessage("buyBundle", jsonObjectData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Check if this gacha contains an item that player already has.
     * @param playerData user data
     * @param gachaContent item to check
     * @return true if result contains (unique) item that is already in player's inventory, false otherwise
     */
    private static boolean isDuplicateGachaContentResult(Context context, UserData playerData, GachaContent gachaContent) {
        // Only ITEM and GACHA contents can be duplicates; currencies, bundles, NONE and null never
        // are.
        if (gachaContent != null && (gachaContent.getType().equals("ITEM") || gachaContent.getType().equals("GACHA"))) {

            Item item = SpilGameDataManager.getInstance(context).getItem(gachaContent.getId());
            if (item != null && item.isUnique()) {
                return hasUniqueItemInInventory(playerData, item.getId());
            } else {
                PlayerItem playerItem = playerData.getInventory().getItemsMap().get(gachaContent.getId());
                // A non-unique content counts as a duplicate only while the player holds at least
                // one.
                return playerItem != null && playerItem.getAmount() > 0;
            }
        }
        return false;
    }

    /**
     * Tells if this unique item is in player inventory
     * @param playerdata user data
     * @param uniqueItemId uniqueItem id
     * @return true if this unique item is in player's inventory and has amount > 0, false otherwise
     */
    private static boolean hasUniqueItemInInventory(UserData playerdata, int uniqueItemId) {
        for (UniquePlayerItem uniquePlayerItem : playerdata.getInventory().getUniqueItemsMap().values()) {
            if (uniquePlayerItem.getId() == uniqueItemId) {
                // The first unique with this item id decides, even if another copy with the same
                // id has an amount above zero.
                return uniquePlayerItem.getAmount() > 0;
            }
        }
        return false;
    }

    /**
     * Updates the progress of a running tiered event that tracks this entity
     * @param context the context
     * @param entityId the item or currency id
     * @param amount the changed amount
     * @param entityType the entity type
     */
    private static void updateTieredEvent(Context context, int entityId, int amount, String entityType) {
        //Check if there are any events or to update, if not return.
        if (!TieredEventsManager.getInstance(context).getTieredEventsOverview().getTieredEvents().isEmpty()) {
            TieredEvent tieredEvent = null;
            for (TieredEvent t : TieredEventsManager.getInstance(context).getTieredEventsOverview().getTieredEvents().values()) {
                // Only events whose end time is still in the future count; of those, the last one
                // found with a matching tier wins.
                if (t.getEndDate() > Calendar.getInstance().getTimeInMillis()) {
                    for (TieredEventTier tier : t.getTiers()) {
                        //Look for the specific entityId and entityType in the tier.
                        if (tier.getEntityId() == entityId && tier.getEntityType().equals(entityType)) {
                            tieredEvent = t;
                            break;
                        }
                    }
                }
            }

            if (tieredEvent != null) {
                // Spend events ignore gains; all other cases record the size of the change.
                if (tieredEvent.getType().equals("spend") && amount > 0) {
                    LoggingUtil.d("Entity operation not meeting Tiered Event requirements. Tiered Event progress will not be updated.");
                    return;

                } else {
                    TieredEventProgress p = TieredEventsManager.getInstance(context).getTieredEventsOverview().getProgress().get(tieredEvent.getId());

                    if (p != null && !p.isCompleted()) {
                        //find players progress.
                        TieredEventTier currentTier = null;

                        for (TieredEventTier tier : tieredEvent.getTiers()) {
                            if (tier.getId() == p.getCurrentTierId()) {
                                currentTier = tier;
                                break;
                            }
                        }

                        if(currentTier != null) {
                            int newValue = amount;
                            if (amount < 0) {
                                // Progress is always positive, so a spend of -30 counts as 30.
                                newValue = -amount;
                            }

                            //Now increase the tiered event tier progress.
                            TieredEventsManager.getInstance(context).updateTierProgress(tieredEvent.getId(), currentTier.getId(), entityId, entityType, newValue);
                        }
                    }
                }
            }
        }
    }

    //</editor-fold>
}
