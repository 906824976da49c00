package com.ixdanix.spilsdk.utils.images;

import com.google.gson.JsonObject;
import com.ixdanix.spilsdk.models.image.ImageContext;
import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used as a bridge between the ImageLoaderUtil class and the SpilSDK interface
 * In order to receive asynchronous messages after an image request you have to register an OnImageLoadListener
 */
public class ImageLoadCallbacks {

    private OnImageLoadListener imageLoadListener = null;

    /**
     * Class Constructor when you are using Unity, since you won't have an OnImageLoadListener to pass as parameter
     */
    public ImageLoadCallbacks() {
    }

    /**
     * Class Constructor when implementing an OnImageLoadListener
     *
     * @param imageLoadListener The implemented listener in your activity
     */
    public ImageLoadCallbacks(OnImageLoadListener imageLoadListener) {
        this.imageLoadListener = imageLoadListener;
    }

    /**
     * Public method used to alert the OnImageLoadListener that the requested image was downloaded with success
     *
     * @param localPath    The image path on your device
     * @param imageContext The image context
     */
    public void imageLoadSuccess(String localPath, ImageContext imageContext) {

        // A registered listener takes precedence. Unity messages are sent only when no listener
        // was given.
        if (imageLoadListener != null) {
            imageLoadListener.ImageLoadSuccess(localPath, imageContext);
        } else {
            try {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("localPath", localPath);

                JsonObject imageContextObject = new JsonObject();
                imageContextObject.addProperty("id", imageContext.id);
                imageContextObject.addProperty("imageType", imageContext.imageType);
                imageContextObject.addProperty("imageUrl", imageContext.imageUrl);
                jsonObject.add("imageContext", imageContextObject);

                UnityPlayer.UnitySendMessage("SpilSDK", "ImageLoadSuccess", jsonObject.toString());
            } catch (NoClassDefFoundError e) {
                LoggingUtil.v("You need to register the ImageLoadListener in order to receive information or something went wrong with Unity");
            }
        }
    }

    /**
     * Public method used to alert the OnImageLoadListener that the requested image can't be downloaded successfully
     *
     * @param imageContext  The image context
     * @param errorCode The error code containing a message and an error name
     */
    public void imageLoadFailed(ImageContext imageContext, ErrorCodes errorCode) {

        if (imageLoadListener != null) {
            imageLoadListener.ImageLoadFailed(imageContext, errorCode);
        } else {
            // Uses org.json here, whose put can throw JSONException. That is caught together with
            // the missing Unity class.
            try {
                JSONObject jsonObject = new JSONObject();
                JSONObject imageContextObject = new JSONObject();
                imageContextObject.put("id", imageContext.id);
                imageContextObject.put("imageType", imageContext.imageType);
                imageContextObject.put("imageUrl", imageContext.imageUrl);
                jsonObject.put("imageContext", imageContextObject);

                JSONObject errorObject = new JSONObject();
                errorObject.put("id", errorCode.getId());
                errorObject.put("name", errorCode.getName());
                errorObject.put("message", errorCode.getMessage());
                jsonObject.put("errorCode", errorObject);
                // Payload shape is
                // {"imageContext":{id,imageType,imageUrl},"errorCode":{id,name,message}}.
                UnityPlayer.UnitySendMessage("SpilSDK", "ImageLoadFailed", jsonObject.toString());
            } catch (NoClassDefFoundError | JSONException e) {
                LoggingUtil.v("You need to register the ImageLoadListener in order to receive information or something went wrong with Unity");
            }
        }
    }

    /**
     * Public method used to notify the developer that all the images are downloaded on disk
     */
    public void imagePreLoadingCompleted() {

        if (imageLoadListener != null) {
            imageLoadListener.ImagePreLoadingCompleted();
        } else {
            try {
                // The payload is empty. The Unity receiver must be named exactly
                // "ImagePreloadingCompleted", which differs in case from the listener method.
                UnityPlayer.UnitySendMessage("SpilSDK", "ImagePreloadingCompleted", "");
            } catch (NoClassDefFoundError e) {
                LoggingUtil.v("You need to register the ImageLoadListener in order to receive information or something went wrong with Unity");
            }
        }
    }
}
