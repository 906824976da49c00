package com.ixdanix.spilsdk.models.mission;

import com.ixdanix.spilsdk.models.reward.Reward;

/**
 * A reward of a mission, given when its reward is claimed.
 */
public class MissionRewards extends Reward {
}
