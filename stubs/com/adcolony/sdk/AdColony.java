// Stand-in for the AdColony SDK: keeps the app options it was last given.
package com.adcolony.sdk;

public class AdColony {
    public static AdColonyAppOptions appOptions = new AdColonyAppOptions();

    public static boolean setAppOptions(AdColonyAppOptions options) {
        appOptions = options;
        return true;
    }
}
