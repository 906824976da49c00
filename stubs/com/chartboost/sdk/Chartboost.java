// Stand-in for the Chartboost SDK, its more-apps page only. Once started with an app id and
// signature, cacheMoreApps loads the page for a location on the main looper and tells the delegate;
// showMoreApps shows a loaded page, which the player then closes: displayed, then dismissed. Before
// it is started nothing loads.
package com.chartboost.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    private static boolean started;
    private static ChartboostDelegate delegate;
    private static final Set<String> cached = new HashSet<String>();

    public static void startWithAppId(Context context, String appId, String appSignature) {
        started = appId != null && appSignature != null;
        cached.clear();
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void cacheMoreApps(final String location) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (started) {
                cached.add(location);
                delegate.didCacheMoreApps(location);
            }
        });
    }

    public static boolean hasMoreApps(String location) {
        return cached.contains(location);
    }

    public static void showMoreApps(String location) {
        if (cached.remove(location)) {
            delegate.didDisplayMoreApps(location);
            delegate.didDismissMoreApps(location);
        }
    }
}
