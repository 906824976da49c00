package com.ixdanix.spilsdk.utils.images;

import com.ixdanix.spilsdk.models.image.ImageContext;
import com.ixdanix.spilsdk.utils.error.ErrorCodes;

/**
 * This interface has to be implemented in order to receive successful or failure callbacks when a particular image has been preloaded
 */
public interface OnImageLoadListener {

    /**
     * Callback used to receive information about successful download images
     * @param localImagePath The local image path
     * @param imageContext The image context
     */
    public void ImageLoadSuccess(String localImagePath, ImageContext imageContext);

    /**
     * Callback used to receive information about failure download images
     * @param imageContext The image context
     * @param errorCode The error code containing a message and a name
     */
    public void ImageLoadFailed(ImageContext imageContext, ErrorCodes errorCode);

    /**
     * Callback alerting that all the images are preloaded on the disk
     */
    public void ImagePreLoadingCompleted();
}
