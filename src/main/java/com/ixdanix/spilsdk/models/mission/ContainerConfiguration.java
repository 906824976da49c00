package com.ixdanix.spilsdk.models.mission;

import java.util.ArrayList;

/**
 * A mission container of the game data: a group of missions, with the rewards of completing it.
 */
public class ContainerConfiguration {
    /**
     * Compared by equals against MissionConfiguration.getContainerId to find the container's
     * missions.
     */
    private String containerId;
    private String name;
    private ArrayList<ContainerRewards> rewards = new ArrayList<>();

    public String getContainerId() {
        return containerId;
    }

    public ArrayList<ContainerRewards> getRewards() {
        return rewards;
    }
}
