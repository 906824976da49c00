/*
 * Wraps two progress lists that start empty and can each be replaced whole.
 */
package com.ixdanix.spilsdk.models.userdata.mission;

import java.util.ArrayList;

/**
 * The container and mission progress a mission data change reports.
 */
public class UpdatedMissionData {
    private ArrayList<ContainerProgress> containerProgress = new ArrayList<>();
    private ArrayList<MissionProgress> missionProgress = new ArrayList<>();

    public void setContainerProgressList(ArrayList<ContainerProgress> containerProgress) {
        // Stores the given list itself, not a copy, so later changes to that list show here;
        // passing null replaces the empty default.
        this.containerProgress = containerProgress;
    }

    public void setMissionProgressList(ArrayList<MissionProgress> missionProgress) {
        this.missionProgress = missionProgress;
    }
}
