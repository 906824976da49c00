package com.ixdanix.spilsdk.models.image;

/**
 * What a requested image is for: the id and type of the entity it shows, and its address.
 */
public class ImageContext {
    public int id;
    public String imageType;
    public String imageUrl;

    public ImageContext(int id, String imageType, String imageUrl) {
        this.id = id;
        this.imageType = imageType;
        this.imageUrl = imageUrl;
    }
}
