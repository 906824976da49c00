/*
 * Wraps one private preferences file, "spilsdk_storage". Every instance, from any context in the
 * app, reads and writes the same file. Getters return the given default when a key is absent.
 * Putters save with apply, which updates the values in memory at once and writes to disk in the
 * background.
 */
package com.ixdanix.spilsdk.utils.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the SDK's values across launches in the app's shared preferences.
 */
public class StorageUtil {
    private final SharedPreferences preferences;

    public StorageUtil(Context context) {
        preferences = context.getSharedPreferences("spilsdk_storage", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // After apply, a get sees the new value straight away, but the disk write may finish later
        // and no success or failure is reported.
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
