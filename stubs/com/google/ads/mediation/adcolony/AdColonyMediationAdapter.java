// Stand-in for AdColony's Google Mobile Ads adapter: its app options are the ones AdColony holds.
package com.google.ads.mediation.adcolony;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;

public class AdColonyMediationAdapter {
    public static AdColonyAppOptions getAppOptions() {
        return AdColony.appOptions;
    }
}
