package com.ixdanix.spilsdk.utils.images.cache.disk;

import android.graphics.Bitmap;

import java.io.File;
import java.io.InputStream;

import com.nostra13.universalimageloader.utils.IoUtils;

/**
 * Interface for disk cache
 *
 */
public interface DiskCache {

    /**
     * Returns root directory of disk cache
     *
     * @return Root directory of disk cache
     */
    public File getDirectory();

    /**
     * Returns file of cached bitmap by url; or null if bitmap wasn't cached
     */
    public File get(String url);

    /**
     * Saves image stream in disk cache
     *
     * @param url         url of caching image
     * @param imageStream stream of the image
     * @param listener    listener of the copying progress
     * @return <b>true</b> - if image was cached successfully; <b>false</b> - otherwise
     */
    public boolean save(String url, InputStream imageStream, IoUtils.CopyListener listener);

    /**
     * Saves bitmap in disk cache
     *
     * @param url    url of caching bitmap
     * @param bitmap Bitmap which will be cached
     * @return <b>true</b> - if bitmap was cached successfully; <b>false</b> - otherwise
     */
    public boolean save(String url, Bitmap bitmap);

    /**
     * Removes image file associated with incoming URL from disk cache
     *
     * @param url URL of image/bitmap which must be deleted
     * @return <b>true</b> - if image was deleted successfully; <b>false</b> - if something is going
     * wrong during deletion
     */
    public boolean remove(String url);

    /**
     * Closes disk cache, releases resources relates to it
     */
    public void close();

    /**
     * Clears disk cache
     */
    public void clear();

}
