package com.ixdanix.spilsdk.models.userdata.inventory;

import com.google.gson.JsonObject;
import com.ixdanix.spilsdk.models.gamedata.items.Item;

/**
 * One copy of a unique item, told apart by its uniqueId, with properties of its own. Its status is
 * CREATE, UPDATE or REMOVE.
 */
public class UniquePlayerItem extends PlayerItem {
    private String uniqueId;
    private String status;
    private JsonObject uniqueProperties;

    public UniquePlayerItem() {
    }

    public UniquePlayerItem(Item item) {
        super(item);
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public JsonObject getUniqueProperties() {
        return uniqueProperties;
    }

    public void setUniqueProperties(JsonObject uniqueProperties) {
        this.uniqueProperties = uniqueProperties;
    }

    /**
     * The copy shares the uniqueProperties JsonObject with the original, so editing it changes
     * both unless setUniqueProperties gives one a new object.
     */
    @Override
    public UniquePlayerItem clone() {
        return (UniquePlayerItem) super.clone();
    }
}
