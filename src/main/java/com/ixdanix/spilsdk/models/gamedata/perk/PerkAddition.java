/*
 * An extra amount for the entity with this id and type.
 */
package com.ixdanix.spilsdk.models.gamedata.perk;

public class PerkAddition {
    public int id;
    public String type;
    public int additionValue;
}
