/*
 * An Event unnamed until setUpdateUserMissionData names it as an update of user mission data.
 */
package com.ixdanix.spilsdk.events.internal;

import android.content.Context;

import com.ixdanix.spilsdk.events.Event;

public class MissionEvent extends Event {

    public MissionEvent(Context context) {
        super(context);
    }

    public void setUpdateUserMissionData() {
        setName("updateUserMissionData");
    }
}
