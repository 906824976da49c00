// Stand-in for the Billing Library's SkuDetailsResponseListener: hears the details of the SKUs
// asked about.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}
