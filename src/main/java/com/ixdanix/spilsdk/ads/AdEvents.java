/*
 * Every public tracker is a one-line wrapper over track, which builds an AdvertisementEvent for
 * the given context, names it after the tracker and hands it to the SpilSdk instance for that
 * context; no state is kept, so the trackers may be called in any order.
 */
package com.ixdanix.spilsdk.ads;

import android.content.Context;

import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.events.internal.AdvertisementEvent;

/**
 * Tells the server what became of an ad: each tracker sends the event named after it.
 */
public class AdEvents {

    public static void bannerDidClick(Context context) {
        track(context, "bannerDidClick");
    }

    public static void interstitialDidClick(Context context) {
        track(context, "interstitialDidClick");
    }

    public static void interstitialDidClose(Context context) {
        track(context, "interstitialDidClose");
    }

    public static void rewardVideoAvailable(Context context) {
        track(context, "rewardVideoAvailable");
    }

    public static void rewardVideoNotAvailable(Context context) {
        track(context, "rewardVideoNotAvailable");
    }

    public static void rewardVideoDidNotDisplay(Context context) {
        track(context, "rewardVideoDidNotDisplay");
    }

    public static void rewardVideoDidClose(Context context) {
        track(context, "rewardVideoDidClose");
    }

    public static void rewardVideoDidDismiss(Context context) {
        track(context, "rewardVideoDidDismiss");
    }

    /**
     * All eight trackers share this helper, so a change here changes every ad event; the name
     * string is the only thing that differs between them.
     */
    private static void track(Context context, String name) {
        AdvertisementEvent event = new AdvertisementEvent(context);
        event.setName(name);
        SpilSdk.getInstance(context).trackEvent(event, null);
    }
}
