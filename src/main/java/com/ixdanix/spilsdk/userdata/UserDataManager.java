package com.ixdanix.spilsdk.userdata;

import android.content.Context;

import com.google.gson.Gson;
import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.events.Event;
import com.ixdanix.spilsdk.events.EventActionListener;
import com.ixdanix.spilsdk.events.response.ResponseEvent;
import com.ixdanix.spilsdk.models.userdata.UserData;
import com.ixdanix.spilsdk.models.userdata.UserDataVersion;
import com.ixdanix.spilsdk.models.userdata.inventory.Inventory;
import com.ixdanix.spilsdk.models.userdata.wallet.Wallet;
import com.ixdanix.spilsdk.userdata.missiondata.MissionDataManager;
import com.ixdanix.spilsdk.userdata.playerdata.PlayerDataManager;
import com.ixdanix.spilsdk.userdata.playerdata.functions.PlayerDataInitialisation;
import com.ixdanix.spilsdk.userdata.playerdata.functions.PlayerDataSending;
import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.ixdanix.spilsdk.utils.storage.StorageUtil;
import com.ixdanix.spilsdk.utils.userid.UserIDGenerator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the player's UserData, saves it in storage and keeps its versions. The instance belongs to
 * one SpilSdk instance: a new SpilSdk gets a new manager, which reads the stored data again.
 * It also keeps the private and public game states (text the game gives) and syncs both with the
 * server, whose copy has the form {"playerData": {"wallet", "inventory", "deviceVersions"},
 * "gameStates": {"private", "public"}}.
 */
public class UserDataManager {
    private static final String StorageKey = "spilUserData";

    public static final String MergeTypeLocal = "local";
    public static final String MergeTypeRemote = "remote";
    public static final String MergeTypeMerge = "merge";

    private static UserDataManager instance;

    private final Context context;
    private final SpilSdk spilSdk;
    private final Gson gson;
    private final StorageUtil storageUtil;
    private final PlayerDataManager playerDataManager;
    private final MissionDataManager missionDataManager;
    private UserData userData;

    /** Both sides of the last merge conflict, until a merge resolves it. */
    private JSONObject conflictLocal;
    private JSONObject conflictRemote;

    /** The merge sent last, until the server answers it. */
    private JSONObject mergeData;
    private String mergeType;

    private UserDataManager(Context context, SpilSdk spilSdk) {
        this.context = context;
        this.spilSdk = spilSdk;
        gson = spilSdk.getGson();
        storageUtil = spilSdk.getStorageUtil();
        playerDataManager = new PlayerDataManager(context);
        missionDataManager = new MissionDataManager(context);
    }

    public static synchronized UserDataManager getInstance(Context context) {
        SpilSdk spilSdk = SpilSdk.getInstance(context);
        // A new SpilSdk replaces the manager, so the last conflict and the pending merge are
        // dropped with the old instance.
        if (instance == null || instance.spilSdk != spilSdk) {
            instance = new UserDataManager(context, spilSdk);
        }
        return instance;
    }

    public PlayerDataManager getPlayerDataManager() {
        return playerDataManager;
    }

    public MissionDataManager getMissionDataManager() {
        return missionDataManager;
    }

    /**
     * The user data in use. At first it is read from storage; on the first start, when nothing is
     * stored, the defaults in the assets are read and stored. Null when neither can be read.
     */
    public UserData getUserData() {
        if (userData == null) {
            // Storage is read only while nothing is cached; later calls return the same object.
            String stored = storageUtil.getString(StorageKey, null);
            if (stored != null) {
                userData = PlayerDataInitialisation.initUserDataFromPrefs(context, gson, stored);
            } else {
                UserData defaults = PlayerDataInitialisation.initUserDataFromAssets(context, gson);
                if (defaults != null) {
                    // updateUserData both stores the defaults and caches them. When the assets
                    // cannot be read, userData stays null and the next call tries again.
                    updateUserData(defaults);
                }
            }
        }
        return userData;
    }

    /**
     * Makes the given data the user data in use and stores it. Its updated flag tells whether
     * this changed the stored data.
     */
    public void updateUserData(UserData userData) {
        String json = gson.toJson(userData);
        // The new text is compared with the stored text before it is overwritten, so identical
        // text leaves updated false.
        userData.updated = !json.equals(storageUtil.getString(StorageKey, null));
        storageUtil.putString(StorageKey, json);
        this.userData = userData;
    }

    /**
     * Counts one more change made on this device.
     */
    public UserData updateUserDataVersion(UserData userData) {
        // Each device counts only its own changes, and the first change on a device starts at 1.
        // For example, {A:3} becomes {A:3, B:1} on device B, or {A:4} on device A.
        String deviceId = UserIDGenerator.getUniqueDeviceId(context);
        for (UserDataVersion version : userData.getUserDataVersions()) {
            if (deviceId.equals(version.getDeviceId())) {
                version.setVersion(version.getVersion() + 1);
                return userData;
            }
        }
        UserDataVersion version = new UserDataVersion();
        version.setDeviceId(deviceId);
        version.setVersion(1);
        userData.getUserDataVersions().add(version);
        return userData;
    }

    /**
     * Notes the time of the change by the device's clock.
     */
    public UserData updateUserDataMeta(UserData userData) {
        userData.getUserDataMeta().clientTime = System.currentTimeMillis();
        return userData;
    }

    /**
     * The versions as sent to the server: each device id with its version.
     */
    public JSONObject createUserDataVersionsJson(List<UserDataVersion> versions) {
        JSONObject json = new JSONObject();
        for (UserDataVersion version : versions) {
            try {
                // A version that cannot be added is logged and skipped; the other devices are
                // still written.
                json.put(version.getDeviceId(), version.getVersion());
            } catch (JSONException e) {
                LoggingUtil.e("Could not add the version of device " + version.getDeviceId());
            }
        }
        return json;
    }

    private UserDataCallbacks callbacks() {
        return spilSdk.getUserDataCallbacks();
    }

    /**
     * Asks the server for its copy of the user data; processUserDataResponse compares it with the
     * local one.
     */
    public void requestUserData() {
        spilSdk.sendEvent("requestUserData");
    }

    /**
     * Compares the versions: when only the server's are newer its data is taken, when only the
     * local ones are the local data is sent, and when both are the game hears of the conflict.
     */
    public void processUserDataResponse(ResponseEvent responseEvent) {
        UserData userData = getUserData();
        // getUserData runs before the error check, so stored data is loaded even when the sync
        // fails.
        if (responseEvent.isError()) {
            callbacks().userDataSyncError();
            return;
        }
        if (userData == null) {
            callbacks().userDataError(ErrorCodes.LoadFailed);
            return;
        }
        JSONObject remote = responseEvent.getData();
        JSONObject localVersions = createUserDataVersionsJson(userData.getUserDataVersions());
        JSONObject remoteVersions = versions(remote);
        // Newer means some device has a higher count on that side. For example, local {A:3, B:1}
        // against remote {A:2, C:1} is newer on both sides, which is a conflict. Equal versions
        // send nothing, but the game still hears that data is available.
        boolean remoteNewer = isNewer(remoteVersions, localVersions);
        boolean localNewer = isNewer(localVersions, remoteVersions);
        if (remoteNewer && localNewer) {
            // conflictLocal is null when the local data cannot be written.
            conflictLocal = toServerJson(userData);
            conflictRemote = remote;
            callbacks().userDataMergeConflict(conflictLocal, conflictRemote);
            return;
        }
        if (remoteNewer) {
            take(remote, remoteVersions);
        } else if (localNewer) {
            PlayerDataSending.sendUpdatePlayerDataEvent(context, userData);
            // Both game states go along, with access null since neither one was changed by the
            // game.
            sendGameStates(null, null);
        }
        callbacks().userDataAvailable();
    }

    private static JSONObject versions(JSONObject serverJson) {
        // A missing playerData or deviceVersions counts as no versions, so such a server copy is
        // never newer.
        JSONObject playerData = serverJson == null ? null : serverJson.optJSONObject("playerData");
        JSONObject versions = playerData == null ? null : playerData.optJSONObject("deviceVersions");
        return versions == null ? new JSONObject() : versions;
    }

    private static boolean isNewer(JSONObject versions, JSONObject than) {
        for (Iterator<String> devices = versions.keys(); devices.hasNext(); ) {
            String device = devices.next();
            // optInt gives 0 for a device the other side lacks.
            if (versions.optInt(device) > than.optInt(device)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The user data and game states in the server's form, or null when they cannot be written.
     */
    private JSONObject toServerJson(UserData userData) {
        try {
            JSONObject playerData = new JSONObject();
            playerData.put("wallet", new JSONObject(gson.toJson(userData.getWallet().BuildForJson())));
            playerData.put("inventory", new JSONObject(gson.toJson(userData.getInventory().BuildForJson())));
            playerData.put("deviceVersions", createUserDataVersionsJson(userData.getUserDataVersions()));
            JSONObject gameStates = new JSONObject();
            gameStates.put("private", getGameState("private"));
            gameStates.put("public", getGameState("public"));
            return new JSONObject().put("playerData", playerData).put("gameStates", gameStates);
        } catch (JSONException e) {
            LoggingUtil.e("Could not write the user data: " + e.getMessage());
            return null;
        }
    }

    /**
     * Makes the wallet, inventory and game states of data (in the server's form) the local ones,
     * with the given versions.
     */
    private void take(JSONObject data, JSONObject versions) {
        JSONObject playerData = data.optJSONObject("playerData");
        Wallet wallet = null;
        Inventory inventory = null;
        if (playerData != null && playerData.optJSONObject("wallet") != null) {
            wallet = gson.fromJson(playerData.optJSONObject("wallet").toString(), Wallet.class);
            wallet.Build();
        }
        if (playerData != null && playerData.optJSONObject("inventory") != null) {
            inventory = gson.fromJson(playerData.optJSONObject("inventory").toString(), Inventory.class);
            inventory.Build();
        }
        playerDataManager.processPlayerDataInit(wallet, inventory, true);
        UserData userData = getUserData();
        // The versions are replaced, not merged: device counts missing from the given versions are
        // dropped.
        userData.getUserDataVersions().clear();
        for (Iterator<String> devices = versions.keys(); devices.hasNext(); ) {
            UserDataVersion version = new UserDataVersion();
            version.setDeviceId(devices.next());
            version.setVersion(versions.optInt(version.getDeviceId()));
            userData.getUserDataVersions().add(version);
        }
        updateUserData(userData);
        JSONObject gameStates = data.optJSONObject("gameStates");
        for (String access : Arrays.asList("private", "public")) {
            if (gameStates != null && gameStates.has(access)) {
                // optString stores a non-string state as its JSON text. A side missing from
                // gameStates leaves the local state as it was.
                storageUtil.putString(access + "GameState", gameStates.optString(access));
                callbacks().gameStateUpdated(access);
            }
        }
    }

    /**
     * Makes data (in the server's form) the user data and sends it with its merge type, "local",
     * "remote" or "merge". Its versions are above those of both sides, so that it wins the next
     * sync.
     */
    public void mergeUserData(String data, String type) {
        JSONObject merged;
        try {
            merged = new JSONObject(data);
        } catch (JSONException | NullPointerException e) {
            merged = null;
        }
        UserData userData = getUserData();
        if (merged == null || userData == null || !Arrays.asList(MergeTypeLocal, MergeTypeRemote, MergeTypeMerge).contains(type)) {
            callbacks().userDataMergeFailed(merged, type);
            return;
        }
        JSONObject versions = createUserDataVersionsJson(userData.getUserDataVersions());
        // Each device gets the highest count found locally, in the merged data, or in the server
        // side of the last conflict. For example, local {A:3, B:1} and remote {A:2, C:4} give
        // {A:3, B:1, C:4}. With no conflict recorded, that side adds nothing.
        for (JSONObject side : new JSONObject[]{versions(merged), versions(conflictRemote)}) {
            for (Iterator<String> devices = side.keys(); devices.hasNext(); ) {
                String device = devices.next();
                try {
                    versions.put(device, Math.max(versions.optInt(device), side.optInt(device)));
                } catch (JSONException e) {
                    LoggingUtil.e("Could not merge the version of device " + device);
                }
            }
        }
        take(merged, versions);
        // One more count for this device puts the result above both sides, so the next sync finds
        // it newer.
        userData = updateUserDataVersion(updateUserDataMeta(getUserData()));
        updateUserData(userData);
        // The merge is kept so that a failed answer can report the same data and type.
        mergeData = merged;
        mergeType = type;
        Event event = new Event(context);
        event.setName("mergeUserData");
        // customData is replaced here, so mergeType must be added after this line or it would be
        // lost.
        event.customData = toServerJson(userData).optJSONObject("playerData");
        event.addCustomData("mergeType", type);
        spilSdk.trackEvent(event, null);
        sendGameStates(null, null);
    }

    public void processMergeResponse(ResponseEvent responseEvent) {
        if (responseEvent.isError()) {
            callbacks().userDataMergeFailed(mergeData, mergeType);
        } else {
            // The conflict is cleared only on success, so a failed merge can be retried against
            // the same sides.
            conflictLocal = null;
            conflictRemote = null;
            callbacks().userDataMergeSuccessful();
        }
    }

    /**
     * The local and remote types merge with that side of the last conflict; the merge type asks
     * the game to merge, which then calls mergeUserData.
     */
    public void resolveMergeConflict(String type) {
        if (MergeTypeMerge.equals(type)) {
            callbacks().userDataHandleMerge(type);
        } else {
            // With no conflict recorded, String.valueOf gives "null", which fails to parse, so the
            // merge fails. Any type other than "local" or "merge" takes the remote side and then
            // fails the type check.
            mergeUserData(String.valueOf(MergeTypeLocal.equals(type) ? conflictLocal : conflictRemote), type);
        }
    }

    /**
     * Brings the player data back to its initial values with no versions, and drops the game
     * states, as for a new player.
     */
    public void clearUserData() {
        playerDataManager.resetPlayerData(false);
        UserData userData = getUserData();
        if (userData != null) {
            // With no versions the local side is never newer, so the next sync takes any server
            // copy that has versions.
            userData.getUserDataVersions().clear();
            updateUserData(userData);
        }
        storageUtil.putString("privateGameState", null);
        storageUtil.putString("publicGameState", null);
        conflictLocal = null;
        conflictRemote = null;
    }

    // Game states

    /**
     * @param access "private" or "public".
     */
    public String getGameState(String access) {
        return storageUtil.getString(access + "GameState", null);
    }

    /**
     * Keeps the game state and sends both states to the server.
     */
    public void setGameState(String access, String gameState, EventActionListener listener) {
        storageUtil.putString(access + "GameState", gameState);
        // Both states are always sent, with access naming the one that changed; the listener gets
        // the event's result.
        sendGameStates(access, listener);
        callbacks().gameStateUpdated(access);
    }

    private void sendGameStates(String access, EventActionListener listener) {
        Event event = new Event(context);
        event.setName("updateGameState");
        // access is null when the states are sent by a sync or a merge.
        event.addCustomData("access", access);
        event.addCustomData("private", getGameState("private"));
        event.addCustomData("public", getGameState("public"));
        spilSdk.trackEvent(event, listener);
    }

    /**
     * Asks the server for the public game states of the users of the provider whose ids the JSON
     * array lists.
     */
    public void requestOtherUsersGameState(String provider, String userIds) {
        Event event = new Event(context);
        event.setName("requestOtherUsersGameState");
        event.addCustomData("provider", provider);
        try {
            // userIds must be JSON array text such as ["a","b"]. Otherwise the game gets
            // LoadFailed and no event is sent.
            event.addCustomData("userIds", new JSONArray(userIds));
        } catch (JSONException | NullPointerException e) {
            LoggingUtil.e("The user ids are not a JSON array: " + userIds);
            callbacks().userDataError(ErrorCodes.LoadFailed);
            return;
        }
        spilSdk.trackEvent(event, null);
    }

    /**
     * The server answers with the provider and the game states by user id.
     */
    public void processOtherUsersGameStateResponse(ResponseEvent responseEvent) {
        JSONObject data = responseEvent.getData();
        // A response without a gameStates object counts as a failed load.
        if (responseEvent.isError() || data.optJSONObject("gameStates") == null) {
            callbacks().userDataError(ErrorCodes.LoadFailed);
        } else {
            // A missing provider is passed on as null.
            callbacks().otherUsersGameStateLoaded(data.optString("provider", null), data.optJSONObject("gameStates"));
        }
    }
}
