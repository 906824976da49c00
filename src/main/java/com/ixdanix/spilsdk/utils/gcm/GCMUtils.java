/*
 * Wraps two GCM concerns: a Google Play Services availability check, and the saved token kept in
 * SpilSdk storage under the "gcm_id" key. storeGCM writes only when a non-null token differs from
 * what is stored. getGCMID reads the same key.
 */
package com.ixdanix.spilsdk.utils.gcm;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;

public class GCMUtils {

    private static String TAG = "GcmUtilsSpilSDK";

    public static boolean checkPlayServices(final Context context) {

        LoggingUtil.v("Called GCMUtils.checkPlayServices(final Context context)");
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);

        // Any result other than SUCCESS counts as unavailable, including states the user could
        // resolve.
        return resultCode == ConnectionResult.SUCCESS;
    }

    public static String getGCMID(Context context) {

        LoggingUtil.v("Called GCMUtils.getGCMID(Context context)");
        // Never returns null; the default is returned when no token has been stored.
        String gcmID = SpilSdk.getInstance(context).getStorageUtil().getString("gcm_id", "");
        return gcmID;
    }

    public static void storeGCM(Context context, String token) {

        LoggingUtil.v("Called GCMUtils.storeGCM(Context context, String token)");
        LoggingUtil.d("trying to store token");

        // check if we have one in store
        final String storedToken = SpilSdk.getInstance(context).getStorageUtil().getString("gcm_id", null);
        // no token stored yet
        if (storedToken == null && token != null) {

            LoggingUtil.d("stored new token");
            SpilSdk.getInstance(context).getStorageUtil().putString("gcm_id", token);

        }
        // token has changed
        else if (storedToken != null && token != null
                && !storedToken.equals(token)) {

            LoggingUtil.d("updated with new token");
            SpilSdk.getInstance(context).getStorageUtil().putString("gcm_id", token);
        } else {
            // Reached when the new token is null or equals the stored one, so a null token never
            // overwrites or clears a saved token.
            LoggingUtil.d("no token changes needed");
        }
    }
}
