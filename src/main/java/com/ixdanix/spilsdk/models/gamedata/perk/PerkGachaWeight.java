/*
 * Another gacha weight for the content entry with this id and type.
 */
package com.ixdanix.spilsdk.models.gamedata.perk;

public class PerkGachaWeight {
    public int id;
    public String type;
    public int weight;
}
