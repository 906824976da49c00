// Stand-in for the Google Mobile Ads request (old API). A request keeps the network extras it was
// built with. An ad loads with it on the main looper: a unit id containing "nofill" gets no ad and
// fails with error code 3 (no fill), no unit id fails with code 1 (invalid request), any other unit
// loads. lastLoaded is the request an ad loaded last, for tests to read.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.mediation.NetworkExtras;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

public class AdRequest {
    public static AdRequest lastLoaded;

    public final List<NetworkExtras> networkExtras = new ArrayList<NetworkExtras>();

    static void load(final String adUnitId, AdRequest request, final Runnable loaded, final IntConsumer failed) {
        lastLoaded = request;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null) {
                failed.accept(1);
            } else if (adUnitId.contains("nofill")) {
                failed.accept(3);
            } else {
                loaded.run();
            }
        });
    }

    public static class Builder {
        protected final AdRequest request;

        public Builder() {
            this(new AdRequest());
        }

        protected Builder(AdRequest request) {
            this.request = request;
        }

        public Builder addNetworkExtras(NetworkExtras extras) {
            request.networkExtras.add(extras);
            return this;
        }

        public AdRequest build() {
            return request;
        }
    }
}
