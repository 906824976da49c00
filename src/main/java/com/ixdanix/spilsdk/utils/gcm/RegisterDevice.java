/*
 * Entry point for GCM registration. It checks for Play Services and a project id, then hands off
 * to GCMRegistrationIntentService with the id as the "projectID" extra. The token is fetched and
 * stored asynchronously by that service after this method returns.
 */
package com.ixdanix.spilsdk.utils.gcm;

import android.content.Context;
import android.content.Intent;

import com.ixdanix.spilsdk.utils.logging.LoggingUtil;

public class RegisterDevice {

    public static String TAG = "SpilSDK";

    public static void register(final Context context, final String projectID) {

        LoggingUtil.v("Called RegisterDevice.register(final Context context, final String projectID)");

        try {

            final boolean hasPlayServices = GCMUtils.checkPlayServices(context);

            // play services check
            if (!hasPlayServices) {
                LoggingUtil.d("Google Play Services are not present on the device");
            }
            // project id check
            else if (projectID == null) {
                // A null project id stops here. An empty string is passed on.
                LoggingUtil.d("Project Id not set! GCM key will not be received!");
            } else {

                LoggingUtil.d("Registering device with project id: " + projectID);
                Intent intent = new Intent(context, GCMRegistrationIntentService.class);
                intent.putExtra("projectID", projectID);
                context.startService(intent);

            }

        } catch (final Exception e) {
            // Errors are printed rather than thrown, so callers get no signal of failure.
            e.printStackTrace();
        }
    }
}
