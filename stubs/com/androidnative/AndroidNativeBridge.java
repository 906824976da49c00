// Stand-in for the Android Native plugin's Unity player activity, the activity a Unity game runs
// in; its content is the Unity player's view, and it only passes the lifecycle on to the platform's
// Activity.
package com.androidnative;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class AndroidNativeBridge extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }
}
