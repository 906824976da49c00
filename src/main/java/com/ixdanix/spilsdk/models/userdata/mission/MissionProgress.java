/*
 * Holds one mission's progress; status, progress values and lastCompleted can be set, and clone
 * returns a field-by-field copy.
 */
package com.ixdanix.spilsdk.models.userdata.mission;

import com.google.gson.JsonObject;

/**
 * The status and progress values of one mission, and when it was last completed.
 */
public class MissionProgress implements Cloneable {
    private String missionId;
    private String status;
    private JsonObject progress;
    private long lastCompleted;

    public String getMissionId() {
        return missionId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public JsonObject getProgress() {
        return progress;
    }

    public void setProgress(JsonObject progress) {
        this.progress = progress;
    }

    public long getLastCompleted() {
        return lastCompleted;
    }

    public void setLastCompleted(long lastCompleted) {
        this.lastCompleted = lastCompleted;
    }

    @Override
    public MissionProgress clone() {
        try {
            // The copy is shallow: clone and original share one progress JsonObject, so editing
            // its values through either changes both, while setProgress on one replaces only that
            // object's own reference.
            return (MissionProgress) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
