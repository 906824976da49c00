// Stand-in for Google Play's Billing Library client: the link to the Play Store's billing service.
// It connects at once and knows no SKU until addSku makes one known with its price; nothing is
// bought or paid through it.
package com.android.billingclient.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public @interface BillingResponse {
        int OK = 0;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    private static final Map<String, SkuDetails> skus = new HashMap<String, SkuDetails>();

    /** Makes the SKU known to the Play Store, priced in millionths of the currency's unit. */
    public static synchronized void addSku(String sku, long priceAmountMicros, String priceCurrencyCode) {
        skus.put(sku, new SkuDetails(sku, priceAmountMicros, priceCurrencyCode));
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient();
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        // Calls back at once on the caller's thread, always OK; the Billing Library answers
        // asynchronously once bound to Play.
        listener.onBillingSetupFinished(BillingResponse.OK);
    }

    public void endConnection() {
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<SkuDetails>();
        synchronized (BillingClient.class) {
            for (String sku : params.getSkusList()) {
                if (skus.containsKey(sku)) {
                    found.add(skus.get(sku));
                }
            }
        }
        listener.onSkuDetailsResponse(BillingResponse.OK, found);
    }
}
