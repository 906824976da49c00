package com.ixdanix.spilsdk.userdata.playerdata;

import android.content.Context;

import com.google.gson.Gson;
import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.gamedata.SpilGameDataManager;
import com.ixdanix.spilsdk.models.gamedata.SpilGameData;
import com.ixdanix.spilsdk.models.gamedata.bundles.Bundle;
import com.ixdanix.spilsdk.models.gamedata.items.Item;
import com.ixdanix.spilsdk.models.gamedata.perk.PerkItem;
import com.ixdanix.spilsdk.models.userdata.UpdatedUserData;
import com.ixdanix.spilsdk.models.userdata.UserData;
import com.ixdanix.spilsdk.models.userdata.inventory.Inventory;
import com.ixdanix.spilsdk.models.userdata.inventory.PlayerItem;
import com.ixdanix.spilsdk.models.userdata.inventory.UniquePlayerItem;
import com.ixdanix.spilsdk.models.userdata.wallet.PlayerCurrency;
import com.ixdanix.spilsdk.models.userdata.wallet.Wallet;
import com.ixdanix.spilsdk.userdata.UserDataManager;
import com.ixdanix.spilsdk.userdata.playerdata.functions.PlayerDataInitialisation;
import com.ixdanix.spilsdk.userdata.playerdata.functions.PlayerDataOperations;
import com.ixdanix.spilsdk.userdata.playerdata.functions.PlayerDataProcessing;
import com.ixdanix.spilsdk.userdata.playerdata.functions.PlayerDataSending;
import com.ixdanix.spilsdk.utils.device.NetworkUtil;
import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.ixdanix.spilsdk.utils.storage.StorageUtil;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Entry point for reading and changing the player's wallet and inventory. Every public method
 * reads the current UserData from UserDataManager. Failures are reported through the userDataError
 * or gameDataError callbacks, never thrown. The changes themselves are done by
 * PlayerDataOperations, PlayerDataProcessing and PlayerDataSending.
 */
public class PlayerDataManager {

    // Context
    private Context context;

    // Utils
    public final Gson gson;
    public StorageUtil storageUtil;

    /**
     * The string values here are the literal key and type texts, so editing a value changes the
     * text itself, not just the constant's name.
     */
    public static final String UniqueItems = "uniqueItems";
    public static final String UniqueProperties = "uniqueProperties";

    // JSON DATA KEYS
    public static final String Currency = "CURRENCY";
    public static final String Item = "ITEM";
    public static final String UniqueItem = "UNIQUEITEM";
    public static final String BundleCheck = "BUNDLE";
    public static final String Gacha = "isGacha";
    public static final String GachaCheck = "GACHA";
    public static final String Promotion = "promotion";
    public static final String Location = "location";
    public static final String Type = "type";
    public static final String Id = "id";
    public static final String UniqueId = "uniqueId";
    public static final String Properties = "properties";
    public static final String Amount = "amount";

    public static final String Perk = "perks";
    public static final String GameAssets = "gameAssets";
    public static final String PackageCheck = "PACKAGE";
    public static final String AllowDuplicates = "allowDuplicates";

    public static final String Reason = "reason";
    public static final String ReasonDetails = "reasonDetails";
    public static final String Add = "add";
    public static final String Subtract = "subtract";

    public static final String TransactionId = "transactionId";
    public static final String Currencies = "currencies";
    public static final String CurrenciesMap = "currenciesMap";
    public static final String Content = "content";

    public static final String ItemsMap = "itemsMap";
    public static final String UniqueItemsMap = "uniqueItemsMap";
    public static final String Items = "items";

    public static final String Limit = "limit";
    public static final String Status = "status";
    public static final String Label = "label";
    public static final String Overflow = "overflow";

    public static final String ReportingName = "reportingName";

    public static final String InitialValue = "initialValue";
    public static final String CurrentBalance = "currentBalance";

    public static final String Bundle = "bundle";

    public static final String ShouldReroll = "shouldReroll";

    public static final String DuplicateReward = "duplicateReward";

    public static final String DisplayName = "displayName";
    public static final String DisplayDescription = "displayDescription";
    public static final String ImageUrl = "imageUrl";

    public static final String Client = "CLIENT";
    public static final String Server = "SERVER";

    public static final String Value = "value";

    public static final String None = "NONE";

    public static final String Name = "name";

    public static final String Delta = "delta";

    // Initial Value check
    public boolean initialValue = false;
    public boolean loadFailedFired;

    public PlayerDataManager(Context context) {
        this.context = context;
        gson = SpilSdk.getInstance(context).getGson();
        storageUtil = SpilSdk.getInstance(context).getStorageUtil();
    }

    /*
    *************************************************************************************
    PUBLIC METHODS
    *************************************************************************************
    */

    // INITIALISATION

    public UserData setWalletInitialValues(UserData userData){
        // If we've not run this before, let's set up the currencies
        if (!storageUtil.getBoolean("walletInit", false)){
            // This runs at most once, because the walletInit flag is stored in storageUtil right
            // after. Later calls return userData untouched. initialValue records that defaults
            // were applied so the caller can report them.
            userData = PlayerDataInitialisation.walletInitialValues(userData,context);
            storageUtil.putBoolean("walletInit", true);
            initialValue = true;
        }
        return userData;
    }

    /**
     * Same one-time rule as the wallet, with its own inventoryInit flag. Either half can have run
     * without the other, and either one sets initialValue.
     */
    public UserData setInventoryInitialValues(UserData userData){
        // If we've not run this before, let's set up the inventory
        if (!storageUtil.getBoolean("inventoryInit", false)) {
            userData = PlayerDataInitialisation.inventoryInitialValues(userData,context);
            storageUtil.putBoolean("inventoryInit", true);
            initialValue = true;
        }
        return userData;
    }


    /**
     * Offline bootstrap. When the internet is available this does nothing. Offline,
     * userDataAvailable always fires at the end, even when no defaults were applied or userData is
     * null.
     */
    public void initialisePlayerDataIfNoInternet(UserData userData){
        if(!NetworkUtil.isInternetAvailable(context)){
            // Cleared first, and only offline, so that the check below reflects only defaults
            // applied by this call; online, defaults not yet reported stay for processPlayerDataInit.
            initialValue = false;

            userData = setWalletInitialValues(userData);
            userData = setInventoryInitialValues(userData);

            if(userData != null && initialValue){
                UpdatedUserData updatedUserData = new UpdatedUserData();

                ArrayList<PlayerCurrency> currency = new ArrayList<>();
                ArrayList<PlayerItem> item = new ArrayList<>();

                // Only entries with a nonzero delta go into the callback payload. The whole
                // userData is still saved and sent.
                for (PlayerCurrency playerCurrency : userData.getWallet().getCurrenciesMap().values()) {
                    if(playerCurrency.getDelta() != 0) {// dont send if delta is 0
                        currency.add(playerCurrency);
                    }
                }
                for (PlayerItem playerItem : userData.getInventory().getItemsMap().values()) {
                    if(playerItem.getDelta() != 0) {// dont send if delta is 0
                        item.add(playerItem);
                    }
                }
                updatedUserData.currencies = currency;
                updatedUserData.items = item;

                // Saved before the event and the callback, so a listener that reads the stored
                // user data sees the initialised values.
                UserDataManager.getInstance(context).updateUserData(userData);
                PlayerDataSending.sendUpdatePlayerDataEvent(context,gson,userData,
                        null,PlayerDataUpdateReasons.InitialValue,
                        null,"SDK",
                        null,null,null);
                // Cleared here so that a later processPlayerDataInit does not send a second
                // Initial Value event for the same defaults.
                initialValue = false;

                SpilSdk.getInstance(context).getUserDataCallbacks().playerDataUpdated(PlayerDataUpdateReasons.InitialValue, updatedUserData);
            }
            SpilSdk.getInstance(context).getUserDataCallbacks().userDataAvailable();
        }
    }

    // GETTERS
    public String getWallet(){
        // Get our userProfile
        UserData userData = UserDataManager.getInstance(context).getUserData();
        // Returns the wallet as JSON built by BuildForJson. When no user data is loaded it reports
        // WalletNotFound and returns null.
        if (userData == null){
            SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.WalletNotFound);
            return null;
        }else{
            return gson.toJson(userData.getWallet().BuildForJson());
        }
    }

    /**
     * Returns null both when no user data is loaded and when the id is unknown, with no error
     * callback. Callers must report the failure themselves.
     */
    public PlayerCurrency getPlayerCurrency(int currencyId){
        // Get our userProfile
        UserData userData = UserDataManager.getInstance(context).getUserData();
        if (userData != null){
            // Return player currency
            return userData.getWallet().getCurrenciesMap().get(currencyId);
        }
        return null;
    }

    public String getInventory(){
        // Get our userProfile
        UserData userData = UserDataManager.getInstance(context).getUserData();
        if (userData == null){
            SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.InventoryNotFound);
            return null;
        }else{
            return gson.toJson(userData.getInventory().BuildForJson());
        }
    }


    //
    // UPDATE WALLET & INVENTORY FROM CLIENT
    //

    /**
     *
     * @param currencyId id of the currency to be applied
     * @param amount the amount of currency to apply, can be a positive or negative value.
     * @param reason (mandatory) used for reporting on currency usage. use constants in PlayerDataUpdateReasons
     * @param reasonDetails used for reporting, optional
     * @param location optional string to determine where in the client the action occured
     * @param transactionId optional id of the transaction
     * @param perksList an array list of the different perks we want to attach to this transaction
     */
    public void updateWallet(int currencyId, int amount, String reason, String reasonDetails, String location, String transactionId, ArrayList<PerkItem> perksList){
        LoggingUtil.d("Update wallet: id: " + currencyId + " delta: " + amount + " reason: " + reason);
        // Check the ID and the Transaction reason is actually something!
        if ((currencyId > 0) && (reason != null)) {

            // Get our userProfile
            UserData userData = UserDataManager.getInstance(context).getUserData();
            if (userData == null) {
                SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.WalletNotFound);
                return;
            }

            // Currency data
            PlayerCurrency currency = getPlayerCurrency(currencyId);
            if (currency == null){
                SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.CurrencyNotFound);
                return;
            }

            PlayerDataOperations.updateWallet(context, userData, currency, gson,
                                            amount, reason, reasonDetails,
                                            location, transactionId, perksList);
        } else {
            SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.CurrencyOperation);
        }
    }

    /**
     *
     * @param itemId id of the item being updated
     * @param amount the amount of items to be applied, positive/negative value
     * @param operation type of operation being applied to the inventory
     * @param reason reason for the transaction
     * @param reasonDetails detailed reason
     * @param location the location in the client where the item came from
     * @param transactionId id of the transaction
     * @param perksList Array of perks sent along with the transaction
     */
    public void updateInventoryWithItem(int itemId, int amount, String operation, String reason, String reasonDetails, String location, String transactionId, ArrayList<PerkItem> perksList){
        // Missing user data is reported as LoadFailed before any argument is checked. A call with
        // bad arguments and no user data therefore gets LoadFailed, not ItemOperation.
        LoggingUtil.d("Update inventory: id: " + itemId + " amount: " + amount + " reason: " + reason);

        // Get our userProfile
        UserData userData = UserDataManager.getInstance(context).getUserData();
        if (userData == null) {
            SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.LoadFailed);
            return;
        }
        Item item = SpilGameDataManager.getInstance(context).getItem(itemId);
        // The operation is only checked for null here; its value is handled by
        // PlayerDataOperations. An id that game data does not know fails the same way as a
        // nonpositive id.
        if ((itemId > 0) && (reason != null) && (operation != null) && (item != null)) {
            PlayerDataOperations.updateInventoryWithItem(
                    context,
                    userData,
                    item,
                    gson,
                    amount,
                    operation,
                    reason,
                    reasonDetails,
                    location,
                    transactionId,
                    perksList
            );
        } else {
            SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.ItemOperation);
        }
    }

    /**
     * Opens a gacha item from the player's inventory.
     * @param gachaId ID of Gacha to open
     * @param reason Reason why the Gacha is being opened.
     * @param reasonDetails detailed reason
     * @param location Client location
     * @param perksList List of perks sent along with the transaction
     */
    public void openGacha(int gachaId, String reason, String reasonDetails, String location, ArrayList<PerkItem> perksList){
        LoggingUtil.d("Opening gacha: id: " + gachaId + " reason: " + reason);
        UserData userData = UserDataManager.getInstance(context).getUserData();
        if (userData == null) {
            SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.LoadFailed);

        } else {
            // The gacha must be owned by the player (present in itemsMap) and marked as a gacha in
            // game data. Every failed condition reports the same GachaOperation code.
            PlayerItem item = userData.getInventory().getItemsMap().get(gachaId);
            Item gachaCheck = SpilGameDataManager.getInstance(context).getGacha(gachaId);
            if ((item != null) && (gachaCheck != null) && (gachaId > 0) && (reason != null) && (gachaCheck.isGacha())) {
                item.populateValues(gachaCheck); // this is necessary to pull all values in from the game data
                PlayerDataOperations.openGacha(context, userData, item, reason, reasonDetails, location, perksList);
            } else {
                SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.GachaOperation);
            }
        }
    }

    /**
     * Opens a bundle from the player's inventory.
     * @param bundleId ID of bundle to open
     * @param quantity How many times the bundle is opened
     * @param reason Reason why the bundle is being opened.
     * @param reasonDetails detailed reason
     * @param location Client location
     * @param perksList List of perks sent along with the transaction
     */
    public void openBundle(int bundleId, int quantity, String reason, String reasonDetails, String location, ArrayList<PerkItem> perksList){
        LoggingUtil.d("Opening bundle: id: " + bundleId + " reason: " + reason);
        UserData userData = UserDataManager.getInstance(context).getUserData();
        if (userData == null) {
            SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.LoadFailed);

        } else {
            Bundle bundle = SpilGameDataManager.getInstance(context).getBundle(bundleId);
            if ((bundle != null) && (bundleId > 0) && (reason != null)) {
                // Each opening is a separate operation, so a quantity of 3 makes three calls, each
                // with the same reason and perks. A quantity of 0 or less opens nothing and
                // reports no error.
                for (int openCount = 0; openCount < quantity; openCount++) {
                    PlayerDataOperations.openBundle(context, userData, bundle, gson, reason, reasonDetails, location, perksList);
                }
            } else {
                SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.BundleOperation);
            }
        }
    }

    /**
     * Buys a bundle
     * @param bundleId ID of bundle to buy
     * @param reason Reason why the bundle is being bought.
     * @param reasonDetails detailed reason
     * @param location Client location
     * @param transactionId id of the transaction
     * @param perksList List of perks sent along with the transaction
     */
    public void buyBundle(int bundleId, String reason, String reasonDetails, String location, String transactionId, ArrayList<PerkItem> perksList){
        LoggingUtil.d("Buying bundle: id: " + bundleId + " reason: " + reason);
        UserData userData = UserDataManager.getInstance(context).getUserData();
        if (userData == null) {
            SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.LoadFailed);

        } else {
            Bundle bundle = SpilGameDataManager.getInstance(context).getBundle(bundleId);
            // A single purchase. There is no quantity here, unlike openBundle.
            if ((bundle != null) && (bundleId > 0) && (reason != null)) {
                PlayerDataOperations.buyBundle(context, userData, bundle, gson, reason, reasonDetails, location, transactionId, perksList);
            } else {
                SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.BundleOperation);
            }
        }
    }

    //
    // UPDATE UNIQUE ITEM FROM CLIENT
    //

    /**
     *
     * @param itemId The item ID of the new unique item (generated using SpilGameData)
     * @param uniqueId A unique ID for this item, cannot be duplicated in current user inventory. If set to null will auto generate a UUID
     * @return A constructed UniquePlayerItem object, or null if it could not be created.
     */
    public UniquePlayerItem createUniqueItem(int itemId, String uniqueId){
        // This only builds the item; nothing is added to the inventory until the result is passed
        // to addUniqueItemToInventory.
        LoggingUtil.d("Creating unique item: id: " + itemId + " uniqueId: " + uniqueId);

        UserData userData = UserDataManager.getInstance(context).getUserData();
        UniquePlayerItem item;
        if (userData == null) {
            SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.LoadFailed);
            return null;
        }

        Item uniqueItemData = SpilGameDataManager.getInstance(context).getItem(itemId);
        // A nonpositive id is rejected even if game data returned an item for it.
        if ((uniqueItemData == null) ||(itemId <= 0)) {
            SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.ItemOperation);
            return null;
        }

        // Only an explicitly given uniqueId is checked against the inventory. A generated UUID is
        // not checked.
        if((uniqueId != null) && (userData.getInventory().getUniqueItemsMap().containsKey(uniqueId))){
            SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.ItemOperation);
            return null;
        }

        item = new UniquePlayerItem(uniqueItemData);
        // An explicit id wins. With null, any id the UniquePlayerItem constructor set is kept, and
        // a random UUID is used only when none was set.
        if(uniqueId != null) {
            item.setUniqueId(uniqueId);
        }else if( item.getUniqueId() == null){
            item.setUniqueId(UUID.randomUUID().toString());
        }
        return item;
    }


    /**
     * Adds the provided Unique Item to the player inventory
     * @param item The unique item to add
     * @param reason Reason why the item is being added.
     * @param reasonDetails detailed reason
     * @param location Client location
     * @param transactionId id of the transaction
     */
    public void addUniqueItemToInventory(UniquePlayerItem item, String reason, String reasonDetails, String location, String transactionId){
        // Get our userProfile
        UserData userData = UserDataManager.getInstance(context).getUserData();
        if (userData == null) {
            SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.LoadFailed);
            return;
        }
        // Only user data and item are checked here. The reason is not checked, unlike the wallet
        // and inventory updates.
        if (item == null){
            SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.ItemOperation);
            return;
        }else{
            LoggingUtil.d("Adding unique item to inventory: id: " + item.getUniqueId());
            PlayerDataOperations.addUniqueItemToInventory(context, userData, gson, item, reason, reasonDetails, location, transactionId);
        }
    }

    /**
     * Removes the provided unique item from the player inventory
     * @param item The unique item to remove
     * @param reason Reason why the item is being removed.
     * @param reasonDetails detailed reason
     * @param location Client location
     * @param transactionId id of the transaction
     */
    public void removeUniqueItemFromInventory(UniquePlayerItem item, String reason, String reasonDetails, String location, String transactionId){
        // Get our userProfile
        UserData userData = UserDataManager.getInstance(context).getUserData();
        if (userData == null) {
            SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.LoadFailed);
            return;
        }
        if (item == null){
            SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.ItemOperation);
            return;
        }else{
            LoggingUtil.d("Removing unique item to inventory: id: " + item.getUniqueId());
            PlayerDataOperations.removeUniqueItemFromInventory(context, userData, gson, item, reason, reasonDetails, location, transactionId);
        }
    }

    /**
     * updates the unique item in the player inventory
     * @param item The unique item to update
     * @param reason Reason why the item is being updated.
     * @param reasonDetails detailed reason
     * @param location Client location
     * @param transactionId id of the transaction
     */
    public void updateUniqueItemFromInventory(UniquePlayerItem item, String reason, String reasonDetails, String location, String transactionId){
        // Get our userProfile
        UserData userData = UserDataManager.getInstance(context).getUserData();
        if (userData == null) {
            SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.LoadFailed);
            return;
        }
        if (item == null){
            SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.ItemOperation);
            return;
        }else{
            // The whole item is logged as JSON, including its properties.
            LoggingUtil.d("Updating unique item to inventory: " + gson.toJson(item));
            PlayerDataOperations.updateUniqueItemFromInventory(context, userData, gson, item, reason, reasonDetails, location, transactionId);
        }
    }

    // Initiate player data operations
    public void processPlayerDataInit(Wallet wallet, Inventory inventory, boolean isFromServerInit) {

        // Merges a wallet and/or inventory received from the server; a null argument is skipped.
        // The callback payload lists every received entry, not only the changed ones.
        UpdatedUserData updatedUserData = new UpdatedUserData();

        UserData userData = UserDataManager.getInstance(context).getUserData();
        if (userData == null) {
            SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.LoadFailed);
            return;
        }

        if (wallet != null) {
            // The merge can replace userData. Whatever it returns is what gets saved below.
            userData = PlayerDataProcessing.walletInit(context, userData, wallet, isFromServerInit);
            updatedUserData.currencies = new ArrayList<>(wallet.getCurrenciesMap().values());
        }

        if (inventory != null) {
            userData = PlayerDataProcessing.inventoryInit(context, userData, inventory, isFromServerInit);
            updatedUserData.items = new ArrayList<>(inventory.getItemsMap().values());
            updatedUserData.uniqueItems = new ArrayList<>(inventory.getUniqueItemsMap().values());
        }
        // Saved and reported only when processing flagged a change. A SlotEvent echo is sent only
        // for calls that did not come from server init.
        if( userData!= null && userData.updated) {
            UserDataManager.getInstance(context).updateUserData(userData);
            SpilSdk.getInstance(context).getUserDataCallbacks().playerDataUpdated(PlayerDataUpdateReasons.ServerUpdate, updatedUserData);

            if(!isFromServerInit){
                PlayerDataSending.sendUpdatePlayerDataEvent(context, gson, userData, null,
                        PlayerDataUpdateReasons.SlotEvent,null,
                        "sdk",null,null,null);
            }

        }
        // This is independent of the update flag above. Defaults applied earlier by
        // setWalletInitialValues or setInventoryInitialValues are reported once here, then the
        // flag is cleared.
        if (initialValue) {
            PlayerDataSending.sendUpdatePlayerDataEvent(
                    context,
                    gson,
                    userData,
                    null,
                    PlayerDataUpdateReasons.InitialValue,
                    null,
                    "sdk",
                    null,
                    null,
                    null
            );
            initialValue = false;
        }
    }

    /**
     * Unlike processPlayerDataInit, a change here bumps the user data version and meta before
     * saving. It also always sends a SlotEvent. userDataAvailable fires on every call that has
     * user data, changed or not.
     */
    public void processPlayerDataUpdate(Wallet wallet, Inventory inventory) {

        UpdatedUserData updatedUserData = new UpdatedUserData();

        UserData userData = UserDataManager.getInstance(context).getUserData();
        if (userData == null) {
            SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.LoadFailed);
            return;
        }

        if (wallet != null) {
            userData = PlayerDataProcessing.walletUpdate(userData, wallet);
            updatedUserData.currencies = new ArrayList<>(wallet.getCurrenciesMap().values());
        }

        if (inventory != null) {
            userData = PlayerDataProcessing.inventoryUpdate(context, userData, inventory);
            updatedUserData.items = new ArrayList<>(inventory.getItemsMap().values());
            updatedUserData.uniqueItems = new ArrayList<>(inventory.getUniqueItemsMap().values());
        }

        // userData is dereferenced here without the null check that processPlayerDataInit
        // performs.
        if (userData.updated) {
            UserData newUserData = UserDataManager.getInstance(context).updateUserDataVersion(userData);
            newUserData = UserDataManager.getInstance(context).updateUserDataMeta(newUserData);
            // This is the device clock in milliseconds since the epoch, not a time received from
            // the server.
            newUserData.getUserDataMeta().serverTime = System.currentTimeMillis();
            UserDataManager.getInstance(context).updateUserData(newUserData);
            SpilSdk.getInstance(context).getUserDataCallbacks().playerDataUpdated(PlayerDataUpdateReasons.ServerUpdate, updatedUserData);
            PlayerDataSending.sendUpdatePlayerDataEvent(context, gson, newUserData, null,
                    PlayerDataUpdateReasons.SlotEvent,null,
                    "sdk",null,null,null);
            newUserData.updated = false;
        }

        SpilSdk.getInstance(context).getUserDataCallbacks().userDataAvailable();
    }


    //Reset methods
    // resets local userdata
    public void resetPlayerData(boolean callCallback){

        // Get our userProfile
        UserData userData = UserDataManager.getInstance(context).getUserData();
        if (userData == null) {
            SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.LoadFailed);
            return;
        }

        SpilGameData gameData = SpilGameDataManager.getInstance(context).getGameData();
        // Resets rebuild from game data, so missing game data is reported through the game data
        // callbacks, not the user data ones.
        if (gameData == null) {
            SpilSdk.getInstance(context).getGameDataCallbacks().gameDataError(ErrorCodes.LoadFailed);
            return;
        }

        UserData newUser = PlayerDataOperations.resetUserProfile(userData, gameData);
        UserDataManager.getInstance(context).updateUserData(newUser);

        // With false, the reset is saved silently: no listener callback and no event are sent.
        // With true, listeners get an empty UpdatedUserData and must re-read the user data to see
        // the new state.
        if(callCallback) {
            SpilSdk.getInstance(context).getUserDataCallbacks().playerDataUpdated(PlayerDataUpdateReasons.Reset, new UpdatedUserData());

            PlayerDataSending.sendUpdatePlayerDataEvent(context, gson, newUser, PlayerDataUpdateReasons.Reset);
        }
    }

    // resets the local userData wallet
    public void resetWallet(){
        // Get our userProfile
        UserData userData = UserDataManager.getInstance(context).getUserData();
        if (userData == null) {
            SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.WalletNotFound);
            return;
        }

        SpilGameData gameData = SpilGameDataManager.getInstance(context).getGameData();
        if (gameData == null) {
            SpilSdk.getInstance(context).getGameDataCallbacks().gameDataError(ErrorCodes.LoadFailed);
            return;
        }

        UserData newUser = PlayerDataOperations.resetWallet(userData, gameData);
        UserDataManager.getInstance(context).updateUserData(newUser);
        // The payload is empty, so listeners must re-read the wallet to see the reset values.
        SpilSdk.getInstance(context).getUserDataCallbacks().playerDataUpdated(PlayerDataUpdateReasons.Reset, new UpdatedUserData());
        PlayerDataSending.sendUpdatePlayerDataEvent(context, gson, newUser,PlayerDataUpdateReasons.Reset);
    }

    // resets the local userData inventory
    public void resetInventory(){
        // Get our userProfile
        UserData userData = UserDataManager.getInstance(context).getUserData();
        if (userData == null) {
            SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.InventoryNotFound);
            return;
        }

        SpilGameData gameData = SpilGameDataManager.getInstance(context).getGameData();
        if (gameData == null) {
            SpilSdk.getInstance(context).getGameDataCallbacks().gameDataError(ErrorCodes.LoadFailed);
            return;
        }

        UserData newUser = PlayerDataOperations.resetInventory(userData, gameData);
        UserDataManager.getInstance(context).updateUserData(newUser);
        // The payload is empty, so listeners must re-read the inventory to see the reset values.
        SpilSdk.getInstance(context).getUserDataCallbacks().playerDataUpdated(PlayerDataUpdateReasons.Reset, new UpdatedUserData());

        PlayerDataSending.sendUpdatePlayerDataEvent(context, gson, newUser, PlayerDataUpdateReasons.Reset);
    }


    /**
     * Changes nothing locally. It only sends an event carrying the current user data, and reports
     * LoadFailed when none is loaded.
     */
    public void pullPlayerDataChanges(){

        // Get our userProfile
        UserData userData = UserDataManager.getInstance(context).getUserData();
        if (userData == null) {
            SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.LoadFailed);
            return;
        }

        PlayerDataSending.sendUpdatePlayerDataEvent(context, userData);

    }
}
