// Stand-in for the Google Mobile Ads request of Ad Manager (DFP) (old API): an AdRequest that also
// keeps an extras bundle per mediation adapter class.
package com.google.android.gms.ads.doubleclick;

import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Extends AdRequest only here; the library's is final.
 */
public class PublisherAdRequest extends AdRequest {
    public final Map<Class<?>, Bundle> networkExtrasBundles = new HashMap<Class<?>, Bundle>();

    public static class Builder extends AdRequest.Builder {
        public Builder() {
            super(new PublisherAdRequest());
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            ((PublisherAdRequest) request).networkExtrasBundles.put(adapterClass, extras);
            return this;
        }

        @Override
        public PublisherAdRequest build() {
            return (PublisherAdRequest) request;
        }
    }
}
