package com.ixdanix.spilsdk.models.userdata;

import com.ixdanix.spilsdk.models.userdata.inventory.Inventory;
import com.ixdanix.spilsdk.models.userdata.mission.MissionData;
import com.ixdanix.spilsdk.models.userdata.wallet.Wallet;

import java.util.ArrayList;

/**
 * The player's data: wallet, inventory and mission progress, with the version each device has
 * reached. updated is not stored: UserDataManager.updateUserData sets it to whether the save
 * changed the stored data.
 */
public class UserData {
    /**
     * Wallet and inventory have no default, so they stay null when the JSON lacks them; Build and
     * callers must check.
     */
    private Wallet wallet;
    private Inventory inventory;
    private MissionData missionData = new MissionData();
    private ArrayList<UserDataVersion> userDataVersions = new ArrayList<>();
    private UserDataMeta userDataMeta = new UserDataMeta();

    /**
     * transient keeps it out of what Gson writes and reads, so it is false after loading until the
     * save sets it.
     */
    public transient boolean updated;

    /**
     * Turns the wallet and inventory lists read from JSON into their maps.
     */
    public void Build() {
        if (wallet != null) {
            wallet.Build();
        }
        if (inventory != null) {
            inventory.Build();
        }
    }

    public Wallet getWallet() {
        return wallet;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public MissionData getMissionData() {
        return missionData;
    }

    public void setMissionData(MissionData missionData) {
        this.missionData = missionData;
    }

    public ArrayList<UserDataVersion> getUserDataVersions() {
        return userDataVersions;
    }

    public UserDataMeta getUserDataMeta() {
        return userDataMeta;
    }
}
