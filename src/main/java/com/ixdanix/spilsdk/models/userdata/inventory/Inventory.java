package com.ixdanix.spilsdk.models.userdata.inventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The player's items by id and unique items by uniqueId. JSON from the assets or the server lists
 * them under "items" and "uniqueItems"; Build moves those lists into the maps, which are what the
 * SDK works on and stores. offset and logic are as in the wallet.
 */
public class Inventory {
    private ArrayList<PlayerItem> items = new ArrayList<>();
    private ArrayList<UniquePlayerItem> uniqueItems = new ArrayList<>();
    private Map<Integer, PlayerItem> itemsMap = new HashMap<>();
    private Map<String, UniquePlayerItem> uniqueItemsMap = new HashMap<>();
    private int offset;
    private String logic = "CLIENT";

    /**
     * A later entry with the same id or uniqueId replaces an earlier one. The lists are cleared
     * afterwards, so calling Build again leaves the maps as they are.
     */
    public void Build() {
        for (PlayerItem item : items) {
            itemsMap.put(item.getId(), item);
        }
        for (UniquePlayerItem item : uniqueItems) {
            uniqueItemsMap.put(item.getUniqueId(), item);
        }
        items.clear();
        uniqueItems.clear();
    }

    /**
     * The form given to the game and the server: the items as lists, without the maps.
     */
    public Inventory BuildForJson() {
        Inventory inventory = new Inventory();
        // New lists, but holding the same item objects, in HashMap order, which is not fixed.
        inventory.items = new ArrayList<>(itemsMap.values());
        inventory.uniqueItems = new ArrayList<>(uniqueItemsMap.values());
        // Gson leaves null fields out of its JSON, so only the lists go out.
        inventory.itemsMap = null;
        inventory.uniqueItemsMap = null;
        inventory.offset = offset;
        inventory.logic = logic;
        return inventory;
    }

    public Map<Integer, PlayerItem> getItemsMap() {
        return itemsMap;
    }

    /**
     * Replaces any item with the same id.
     */
    public void updateItem(PlayerItem item) {
        itemsMap.put(item.getId(), item);
    }

    public Map<String, UniquePlayerItem> getUniqueItemsMap() {
        return uniqueItemsMap;
    }

    public void setUniqueItemsMap(Map<String, UniquePlayerItem> uniqueItemsMap) {
        this.uniqueItemsMap = uniqueItemsMap;
    }

    public ArrayList<UniquePlayerItem> getUniqueItems() {
        return uniqueItems;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getLogic() {
        return logic;
    }

    public void setLogic(String logic) {
        this.logic = logic;
    }
}
