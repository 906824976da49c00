/*
 * Fetches a GCM token for a project id on the service's worker thread, retrying failed calls, and
 * saves it through GCMUtils.storeGCM. The project id comes from the "projectID" extra that
 * RegisterDevice sets. If that is absent, as on the intent built by GCMInstanceIdListenerService,
 * it comes from storage. Unless the intent is flagged "onTokenRefresh", a local
 * REGISTRATION_COMPLETE broadcast follows the attempt.
 */
package com.ixdanix.spilsdk.utils.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.iid.InstanceID;
import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;

import java.io.IOException;
import java.util.Random;

/**
 * This class will be responsible of obtaining and storing the gcm id
 */
public class GCMRegistrationIntentService extends IntentService {

    private static final String TAG = "GCM_RegIntentService";
    private static final int MAX_ATTEMPTS = 5;
    private static final int BACKOFF_MILLI_SECONDS = 2000;
    private static final Random random = new Random();
    /**
     * REGISTRATION_COMPLETE is the action of the local broadcast sent below.
     */
    public static String REGISTRATION_COMPLETE = "complete";
    public static String REGISTRATION_FAIL = "fail";
    public static String SENT_TOKEN_TO_SERVER = "send_token_to_server";

    /**
     * IntentService needs a public no-argument constructor so the system can create it; TAG names
     * the worker thread.
     */
    public GCMRegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        LoggingUtil.v("Called GCMRegistrationIntentService.onHandleIntent(Intent intent)");
        String projectId = null;
        try {

            // An intent with no extras makes getExtras() return null, and the caught
            // NullPointerException leaves projectId null so the stored value is tried.
            projectId = intent.getExtras().getString("projectID", null);

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Also reached when the extra exists but is null.
        if (projectId == null) {
            projectId = SpilSdk.getInstance(this).getStorageUtil().getString("projectID", null);
        }

        // only try to call google when project id is set
        if (projectId != null) {

            try {

                InstanceID instanceID = InstanceID.getInstance(this);

                String token = null;
                int i = 1;
                int calls = 0;
                // The jittered delay is fixed once per run, for example 2000 + 137 = 2137 ms, from
                // a range of 2000 to 2249 ms.
                long backOff = BACKOFF_MILLI_SECONDS + random.nextInt(250);
                // At most MAX_ATTEMPTS (5) calls to getToken. The loop stops at the first non-null
                // token, and calls counts the calls actually made.
                while (i <= MAX_ATTEMPTS) {
                    calls++;
                    try {
                        token = instanceID.getToken(projectId,
                                "GCM", null);
                        // ok it worked, stop please!
                        if (token != null) {
                            break;
                        }
                    } catch (IOException e) {

                        LoggingUtil.e("error registering new gcm " + e.getMessage());

                        // No sleep follows the fifth failed attempt. It falls through to the
                        // increment below, which ends the loop.
                        if (i != MAX_ATTEMPTS) {
                            // Sleep a bit before retrying, in order to avoid
                            // Denial of service messages by frequent retry attempts
                            try {
                                Thread.sleep(backOff);
                            } catch (InterruptedException ignored) {
                                Thread.currentThread().interrupt();
                            }

                            backOff *= 1;
                            i++;
                            // Skips the shared increment so a failed attempt advances i only once.
                            continue;
                        }
                    }

                    // Reached when getToken returns null without throwing, or after the last
                    // failure. The retry then runs without a delay.
                    i++;
                }
                if (token != null) {
                    LoggingUtil.i("Received GCM Registration Token after " + calls + " attempts");

                    // store gcm token
                    GCMUtils.storeGCM(this, token);
                } else {
                    LoggingUtil.e("Unable to fetch GCM token. whats wrong?");
                }

            } catch (Exception e) {
                // Catches failures outside the per-call retry, such as from InstanceID.getInstance
                // or storeGCM. Execution still continues to the broadcast step.
                LoggingUtil.d("Failed to complete token refresh: " + e);
            }

            // check for onTokenRefresh
            if (intent.getBooleanExtra("onTokenRefresh", false)) {
                LoggingUtil.d("coming from a token refresh. do not start anything");
            } else {
                LoggingUtil.d("send registration complete");
                Intent registrationComplete = new Intent(REGISTRATION_COMPLETE);
                LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
            }
        }
    }
}
