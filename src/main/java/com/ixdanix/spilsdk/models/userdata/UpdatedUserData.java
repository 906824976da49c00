package com.ixdanix.spilsdk.models.userdata;

import com.ixdanix.spilsdk.models.gamedata.perk.PerkItem;
import com.ixdanix.spilsdk.models.userdata.inventory.PlayerItem;
import com.ixdanix.spilsdk.models.userdata.inventory.UniquePlayerItem;
import com.ixdanix.spilsdk.models.userdata.wallet.PlayerCurrency;

import java.util.ArrayList;

/**
 * What one player data change touched, as reported to the game; bundleId and gachaId are 0 when
 * no bundle or gacha was involved, perkItems null when no perks were.
 */
public class UpdatedUserData {
    public ArrayList<PlayerCurrency> currencies = new ArrayList<>();
    public ArrayList<PlayerItem> items = new ArrayList<>();
    public ArrayList<UniquePlayerItem> uniqueItems = new ArrayList<>();
    /**
     * Starts null, unlike the other lists, so check before reading it.
     */
    public ArrayList<PerkItem> perkItems;
    public int bundleId;
    public int gachaId;
    /**
     * Ids of the containers and missions claimed in this change; empty when none were.
     */
    public ArrayList<String> claimedContainers = new ArrayList<>();
    public ArrayList<String> claimedMissions = new ArrayList<>();
}
