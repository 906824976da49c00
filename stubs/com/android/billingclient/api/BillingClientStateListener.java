// Stand-in for the Billing Library's BillingClientStateListener: hears that the connection to the
// billing service is set up or lost.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
