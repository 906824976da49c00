package com.ixdanix.spilsdk.utils.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.gamedata.SpilGameDataManager;
import com.ixdanix.spilsdk.models.gamedata.SpilGameData;
import com.ixdanix.spilsdk.models.gamedata.bundles.Bundle;
import com.ixdanix.spilsdk.models.gamedata.currencies.Currency;
import com.ixdanix.spilsdk.models.gamedata.items.Item;
import com.ixdanix.spilsdk.models.gamedata.shop.Entry;
import com.ixdanix.spilsdk.models.gamedata.shop.ImageEntry;
import com.ixdanix.spilsdk.models.gamedata.shop.Tab;
import com.ixdanix.spilsdk.models.image.ImageContext;
import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;

import java.io.File;
import java.util.ArrayList;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Public class that handles the image download operations
 */
public class ImageLoaderUtil {

    // Lock for synchronize multiple thread access
    private static final Object lock = new Object();
    // The Application context
    private Context context;
    // The Image Loader
    private ImageLoader imageLoader;
    // Static instance for singleton implementation
    private static volatile ImageLoaderUtil mInstance = null;

    /**
     * Private Constructor for Singleton implementation
     *
     * @param context The Application context
     */
    private ImageLoaderUtil(Context context) {

        this.context = context;
        this.imageLoader = ImageLoader.getInstance();
    }

    /**
     * Public method that lets to retrieve the singleton instance of the ImageLoaderUtil class
     *
     * @param context The Application context
     * @return The instance of the ImageLoaderUtil class
     */
    public static ImageLoaderUtil getInstance(Context context) {
        // Double-checked locking on the volatile field: once the instance exists, the
        // unsynchronized check skips the lock. Only the context from the first call is kept, and
        // later contexts are ignored.
        if (mInstance == null) {
            synchronized (lock) {
                if (mInstance == null) {
                    mInstance = new ImageLoaderUtil(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Public Method used to clear the UIL cache from the disk
     */
    public void clearDiskCache() {

        LoggingUtil.v("Called ImageLoaderUtil.clearDiskCache()");
        if (imageLoader != null) {
            imageLoader.clearDiskCache();
        } else {
            LoggingUtil.e("Error clearing disk cache!");
        }
    }


    /**
     * Public method that retrieves a bitmap image from an URL
     *
     * @param requestUrl The image url
     * @return The bitmap image
     */
    public Bitmap getBitmapImage(String requestUrl) {
        LoggingUtil.v("Called ImageLoaderUtil.getBitmapImage(String url)");
        Bitmap bitmap = null;
        if (imageLoader != null) {
            bitmap = imageLoader.loadImageSync(requestUrl);
        } else {
            LoggingUtil.e("Error loading bitmap!");
        }
        return bitmap;
    }

    /**
     * Public method that retrieves the local path of the downloaded image
     *
     * @param requestUrl The url request
     * @return The local path of the image
     */
    public String getImageLocalPath(String requestUrl) {

        LoggingUtil.v("Called ImageLoaderUtil.getImageLocalPath(String url)");
        String localPath = null;
        try {
            if (imageLoader != null) {
                // The request URL is the cache key. A null or missing file leaves localPath null.
                File imageFile = imageLoader.getDiskCache().get(requestUrl);
                if (imageFile != null && imageFile.exists()) {
                    localPath = "file://" + imageFile.getAbsolutePath();
                    LoggingUtil.d("Request url " + requestUrl);
                    LoggingUtil.d("Local file path: " + localPath);
                }
            } else {
                LoggingUtil.e("Error retrieving image!");
            }
        } catch (Exception ex) {
            // Any failure during the lookup yields null instead of propagating.
            localPath = null;
        }
        return localPath;
    }

    /**
     * Public method used to preload all the images on the disk
     */
    public void preloadImages() {

        LoggingUtil.v("Called ImageLoaderUtil.preloadImages()");
        // Expects game data to be loaded already, since every map and list below is iterated
        // directly.
        SpilGameData gameData = SpilGameDataManager.getInstance(context).getGameData();
        // Null URLs are skipped but duplicates are kept, so an image shared by several objects is
        // requested more than once.
        ArrayList<String> urlsToDownload = new ArrayList<>();

        // Add bundles images
        for (Bundle bundle : gameData.getBundlesMap().values()) {
            if (bundle.getImageUrl() != null) {
                urlsToDownload.add(bundle.getImageUrl());
            }
        }

        // Add virtual items images
        for (Item item : gameData.getItemsMap().values()) {
            if (item.getImageUrl() != null) {
                urlsToDownload.add(item.getImageUrl());
            }
        }

        // Add virtual currencies images
        for (Currency currency : gameData.getCurrenciesMap().values()) {
            if (currency.getImageUrl() != null) {
                urlsToDownload.add(currency.getImageUrl());
            }
        }

        // Add Shop images
        for (Tab tab : gameData.getShop()) {

            for (ImageEntry imageEntry : tab.getImageEntries()) {
                if (imageEntry.getImageUrl() != null) {
                    urlsToDownload.add(imageEntry.getImageUrl());
                }
            }
            for (Entry entry : tab.getEntries()) {
                for (ImageEntry entryImageEntry : entry.getImageEntries()) {
                    if (entryImageEntry.getImageUrl() != null) {
                        urlsToDownload.add(entryImageEntry.getImageUrl());
                    }
                }
            }
        }

        // Downloads run on the AsyncTask's background thread, so this method returns before they
        // finish.
        SynchronousImageDownloading preloadImages = new SynchronousImageDownloading(urlsToDownload);
        preloadImages.execute();
    }

    /**
     * Public method that requests the bitmap object from an URL
     *
     * @param url The image url
     * @param id The image ID
     * @param imageType The image type
     */
    public void requestImage(final String url, final int id, final String imageType, final ImageLoadCallbacks imageLoadCallbacks) {

        LoggingUtil.v("Called ImageLoaderUtil.requestImage(final String url, final int id, final String imageType)");

        if (imageLoader != null) {
            // Callbacks rebuild an ImageContext from the captured id, imageType and url rather
            // than the uri the loader passes back.
            imageLoader.loadImage(url, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    LoggingUtil.d("Image failed to download with reason: " + failReason.getType().name());
                    ImageContext imageContext = new ImageContext(id, imageType, url);
                    // Callbacks passed in take precedence. Otherwise the SDK-wide
                    // ImageLoadCallbacks are notified.
                    if (imageLoadCallbacks != null) {
                        imageLoadCallbacks.imageLoadFailed(imageContext, ErrorCodes.ImageLoadFailedError);
                    } else {
                        SpilSdk.getInstance(context).getImageLoadCallbacks().imageLoadFailed(imageContext, ErrorCodes.ImageLoadFailedError);
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    // Read from the disk cache after loading, so it is null if the image is not
                    // stored there.
                    String localPath = getImageLocalPath(url);
                    ImageContext imageContext = new ImageContext(id, imageType, url);
                    if (imageLoadCallbacks != null) {
                        imageLoadCallbacks.imageLoadSuccess(localPath, imageContext);
                    } else {
                        SpilSdk.getInstance(context).getImageLoadCallbacks().imageLoadSuccess(localPath, imageContext);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        } else {
            LoggingUtil.e("Error retrieving image!");
        }
    }

    /**
     * Private class used to perform an async disk load of the images
     */
    class SynchronousImageDownloading extends AsyncTask<Void, Void, Void> {

        private ArrayList<String> urlList;

        /**
         * Class Constructor
         *
         * @param urlsToPreload The urls list
         */
        SynchronousImageDownloading(ArrayList<String> urlsToPreload) {
            this.urlList = urlsToPreload;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            for (int i = 0; i < urlList.size(); i++) {
                LoggingUtil.d("Preload url: " + urlList.get(i));
                imageLoader.loadImageSync(urlList.get(i));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Fires after every URL has been attempted. With an empty list it fires right away.
            SpilSdk.getInstance(context).getImageLoadCallbacks().imagePreLoadingCompleted();
        }
    }
}
