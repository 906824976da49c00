// Stand-in for Unity's UnityPlayer: records each message sent to a Unity object, for the host
// example and tests to read, as the Unity engine would receive it.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    /** Messages sent so far, each as {object, method, message}. */
    public static final List<String[]> messages = new ArrayList<String[]>();

    public static void UnitySendMessage(String object, String method, String message) {
        synchronized (messages) {
            messages.add(new String[]{object, method, message});
        }
    }
}
