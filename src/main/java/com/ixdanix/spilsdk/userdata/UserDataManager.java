package com.ixdanix.spilsdk.userdata;

import android.content.Context;

import com.google.gson.Gson;
import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.models.userdata.UserData;
import com.ixdanix.spilsdk.models.userdata.UserDataVersion;
import com.ixdanix.spilsdk.userdata.missiondata.MissionDataManager;
import com.ixdanix.spilsdk.userdata.playerdata.PlayerDataManager;
import com.ixdanix.spilsdk.userdata.playerdata.functions.PlayerDataInitialisation;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.ixdanix.spilsdk.utils.storage.StorageUtil;
import com.ixdanix.spilsdk.utils.userid.UserIDGenerator;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Holds the player's UserData, saves it in storage and keeps its versions. The instance belongs to
 * one SpilSdk instance: a new SpilSdk gets a new manager, which reads the stored data again.
 */
public class UserDataManager {
    private static final String StorageKey = "spilUserData";

    private static UserDataManager instance;

    private final Context context;
    private final SpilSdk spilSdk;
    private final Gson gson;
    private final StorageUtil storageUtil;
    private final PlayerDataManager playerDataManager;
    private final MissionDataManager missionDataManager;
    private UserData userData;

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
            String stored = storageUtil.getString(StorageKey, null);
            if (stored != null) {
                userData = PlayerDataInitialisation.initUserDataFromPrefs(context, gson, stored);
            } else {
                UserData defaults = PlayerDataInitialisation.initUserDataFromAssets(context, gson);
                if (defaults != null) {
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
        userData.updated = !json.equals(storageUtil.getString(StorageKey, null));
        storageUtil.putString(StorageKey, json);
        this.userData = userData;
    }

    /**
     * Counts one more change made on this device.
     */
    public UserData updateUserDataVersion(UserData userData) {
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
                json.put(version.getDeviceId(), version.getVersion());
            } catch (JSONException e) {
                LoggingUtil.e("Could not add the version of device " + version.getDeviceId());
            }
        }
        return json;
    }
}
