// Stand-in for the Adobe AIR runtime's FREContext: gives the activity the host set and records
// each status event dispatched to ActionScript, for the host to read.
package com.adobe.fre;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FREContext {
    /** The activity the AIR runtime runs in; the host sets it before calling any function. */
    public static Activity hostActivity;

    /** Status events dispatched so far, each as {code, level}. */
    public final List<String[]> statusEvents = new ArrayList<String[]>();

    public FREContext() { }

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    public Activity getActivity() {
        return hostActivity;
    }

    public void dispatchStatusEventAsync(String code, String level) {
        synchronized (statusEvents) {
            statusEvents.add(new String[]{code, level});
        }
    }
}
