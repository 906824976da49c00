package com.ixdanix.spilsdk.models.mission;

import com.ixdanix.spilsdk.models.reward.Reward;

/**
 * A reward of a mission container, given when its reward is claimed.
 */
public class ContainerRewards extends Reward {
}
