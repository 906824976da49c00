/*
 * Receives incoming GCM messages and forwards their "message" string to the SDK. The string is
 * parsed into a ResponseEvent and handed to SpilSdk.processResponseEvent, so pushed payloads take
 * the same path as other response events.
 */
package com.ixdanix.spilsdk.utils.gcm;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.events.response.ResponseEvent;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;

public class GCMListenerService extends GcmListenerService {

    private String TAG = "SpilSDKGCMHandler";

    @Override
    public void onMessageReceived(String from, Bundle bundle) {

        LoggingUtil.v("Called GCMListenerService.onMessageReceived(String from, Bundle extras)");
        LoggingUtil.d("Handling incoming notification");

        // A message without a "message" key is logged and dropped.
        if (!bundle.containsKey("message")) {
            LoggingUtil.e("no message found in message");
        } else {
            try {

                ResponseEvent event = ResponseEvent.Build(
                        bundle.getString("message"));
                SpilSdk.getInstance(this).processResponseEvent(event, null);

            } catch (Exception e) {
                // A parse or processing failure is only printed, never rethrown to the GCM
                // framework.
                e.printStackTrace();
            }
        }

    }
}
