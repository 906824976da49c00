package com.ixdanix.spilsdk.mission;

import android.content.Context;

import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.gamedata.SpilGameDataManager;
import com.ixdanix.spilsdk.models.gamedata.SpilGameData;
import com.ixdanix.spilsdk.models.mission.ContainerConfiguration;
import com.ixdanix.spilsdk.models.mission.MissionConfiguration;

import java.util.ArrayList;

/**
 * The mission containers and missions of the game, with their rewards, as the game data in use
 * describes them. The instance belongs to one SpilSdk instance, as SpilGameDataManager's does.
 */
public class MissionConfigurationManager {
    private static MissionConfigurationManager instance;

    private final Context context;
    private final SpilSdk spilSdk;

    private MissionConfigurationManager(Context context, SpilSdk spilSdk) {
        this.context = context;
        this.spilSdk = spilSdk;
    }

    /**
     * Builds a new manager whenever SpilSdk.getInstance returns a different SDK object than the
     * cached one.
     */
    public static synchronized MissionConfigurationManager getInstance(Context context) {
        SpilSdk spilSdk = SpilSdk.getInstance(context);
        if (instance == null || instance.spilSdk != spilSdk) {
            instance = new MissionConfigurationManager(context, spilSdk);
        }
        return instance;
    }

    public ArrayList<ContainerConfiguration> getContainersConfiguration() {
        SpilGameData gameData = SpilGameDataManager.getInstance(context).getGameData();
        // Without game data this is a new empty list; otherwise it is the game data's own list, so
        // changing it changes the game data.
        return gameData == null ? new ArrayList<ContainerConfiguration>() : gameData.getContainers();
    }

    /**
     * The missions of the container, or every mission when containerId is null.
     */
    public ArrayList<MissionConfiguration> getMissionsConfiguration(String containerId) {
        SpilGameData gameData = SpilGameDataManager.getInstance(context).getGameData();
        // Always a new list, but its missions are the game data's own objects.
        ArrayList<MissionConfiguration> missions = new ArrayList<MissionConfiguration>();
        if (gameData == null) {
            return missions;
        }
        for (MissionConfiguration mission : gameData.getMissions()) {
            // A null containerId selects every mission, including missions with no container;
            // otherwise ids must be equal.
            if (containerId == null || containerId.equals(mission.getContainerId())) {
                missions.add(mission);
            }
        }
        return missions;
    }

    /**
     * The container with this id, or null.
     */
    public ContainerConfiguration getContainerConfiguration(String containerId) {
        // Reads the game data again on each call; when ids repeat, the first container wins.
        for (ContainerConfiguration container : getContainersConfiguration()) {
            if (container.getContainerId().equals(containerId)) {
                return container;
            }
        }
        return null;
    }

    /**
     * The mission with this id, or null.
     */
    public MissionConfiguration getMissionConfiguration(String missionId) {
        // Searches every mission on each call; when ids repeat, the first mission wins.
        for (MissionConfiguration mission : getMissionsConfiguration(null)) {
            if (mission.getMissionId().equals(missionId)) {
                return mission;
            }
        }
        return null;
    }
}
