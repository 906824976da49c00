/*
 * Holds one container's progress; status and lastCompleted can be set, and clone returns a copy
 * whose changes leave the original untouched.
 */
package com.ixdanix.spilsdk.models.userdata.mission;

/**
 * The status of one mission container, and when it was last completed.
 */
public class ContainerProgress implements Cloneable {
    private String containerId;
    private String status;
    private long lastCompleted;

    public String getContainerId() {
        return containerId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getLastCompleted() {
        return lastCompleted;
    }

    public void setLastCompleted(long lastCompleted) {
        this.lastCompleted = lastCompleted;
    }

    @Override
    public ContainerProgress clone() {
        try {
            // Object.clone copies each field; since the class implements Cloneable it never
            // throws, so the catch is there only for the checked exception.
            return (ContainerProgress) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
