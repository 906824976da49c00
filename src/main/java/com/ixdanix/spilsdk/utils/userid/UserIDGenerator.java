package com.ixdanix.spilsdk.utils.userid;

import android.content.Context;

import com.ixdanix.spilsdk.utils.storage.StorageUtil;

import java.util.UUID;

/**
 * Gives this installation an id of its own, made once and kept in storage.
 */
public class UserIDGenerator {

    /**
     * Synchronized so two first calls in this process can't both make an id. Clearing app data
     * gives a new one.
     */
    public static synchronized String getUniqueDeviceId(Context context) {
        StorageUtil storage = new StorageUtil(context);
        String id = storage.getString("uniqueDeviceId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            storage.putString("uniqueDeviceId", id);
        }
        return id;
    }
}
