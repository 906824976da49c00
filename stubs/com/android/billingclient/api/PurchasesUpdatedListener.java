// Stand-in for the Billing Library's PurchasesUpdatedListener: hears the purchases made through
// the client.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
