package com.ixdanix.spilsdk.models.userdata.mission;

import java.util.ArrayList;

/**
 * The player's progress in containers and missions, and when it last changed (milliseconds since
 * the epoch).
 */
public class MissionData {
    private ArrayList<ContainerProgress> containerProgress = new ArrayList<>();
    private ArrayList<MissionProgress> missionProgress = new ArrayList<>();
    /**
     * 0 until set.
     */
    private long lastOperationTime;

    /**
     * Both lists are returned live; adding to them changes this mission data.
     */
    public ArrayList<ContainerProgress> getContainerProgress() {
        return containerProgress;
    }

    public ArrayList<MissionProgress> getMissionProgress() {
        return missionProgress;
    }

    public long getLastOperationTime() {
        return lastOperationTime;
    }

    public void setLastOperationTime(long lastOperationTime) {
        this.lastOperationTime = lastOperationTime;
    }
}
