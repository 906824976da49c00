package com.ixdanix.spilsdk.models.userdata;

/**
 * How many changes one device has made to the user data.
 */
public class UserDataVersion {
    private String deviceId;
    /**
     * 0 until set; counts the changes from the device named by deviceId.
     */
    private int version;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
