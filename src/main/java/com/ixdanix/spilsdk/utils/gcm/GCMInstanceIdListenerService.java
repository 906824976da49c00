package com.ixdanix.spilsdk.utils.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;

public class GCMInstanceIdListenerService extends InstanceIDListenerService {

    /**
     * This method is called whenever the token is updated.
     * it will start the registration intent service with one extra field, that tells
     * us to not proceed onRegister completed
     */
    @Override
    public void onTokenRefresh() {

        LoggingUtil.v("Called GCMInstanceIdListenerService.onTokenRefresh()");
        Intent intent = new Intent(this, GCMRegistrationIntentService.class);
        // The "onTokenRefresh" flag makes the registration service store the new token without
        // broadcasting REGISTRATION_COMPLETE.
        intent.putExtra("onTokenRefresh", true);
        startService(intent);

    }
}
