// Stand-in for the Chartboost SDK's delegate: what it tells about its more-apps page.
package com.chartboost.sdk;

public abstract class ChartboostDelegate {
    public void didCacheMoreApps(String location) {
    }

    public void didDisplayMoreApps(String location) {
    }

    public void didDismissMoreApps(String location) {
    }
}
