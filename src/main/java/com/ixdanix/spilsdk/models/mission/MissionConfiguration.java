package com.ixdanix.spilsdk.models.mission;

import java.util.ArrayList;

/**
 * A mission of the game data, the container it belongs to and the rewards of completing it.
 */
public class MissionConfiguration {
    private String missionId;
    /**
     * A mission with a null containerId is listed only when every mission is asked for.
     */
    private String containerId;
    private String name;
    private ArrayList<MissionRewards> rewards = new ArrayList<>();

    public String getMissionId() {
        return missionId;
    }

    public String getContainerId() {
        return containerId;
    }

    public ArrayList<MissionRewards> getRewards() {
        return rewards;
    }
}
