/*
 * An image address with its type, used by shop tabs and entries.
 */
package com.ixdanix.spilsdk.models.gamedata.shop;

public class ImageEntry {
    private String type;
    private String imageUrl;

    public String getType() {
        return type;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
