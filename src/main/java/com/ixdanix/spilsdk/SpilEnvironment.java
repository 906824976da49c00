package com.ixdanix.spilsdk;

/**
 * The SDK's server environments. Events go to the environment's base address; the system
 * property "spilsdk.server" replaces the host part of it, for a server on this machine.
 */
public enum SpilEnvironment {
    PRODUCTION("production"),
    STAGING("staging");

    /**
     * Only addresses that begin with HOST are moved by onServer.
     */
    private static final String HOST = "https://sdk.ixdanix.com";

    private final String name;

    SpilEnvironment(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The property is read on every call, so setting it at run time affects the next event. With
     * the property set to a local server, STAGING gives that server followed by "/staging".
     */
    public String getBaseUrl() {
        return System.getProperty("spilsdk.server", HOST) + "/" + name;
    }

    /**
     * An address on the SDK's host, moved to the server that "spilsdk.server" names.
     */
    static String onServer(String url) {
        // Only the host prefix is swapped and the path is kept. An address on another host is
        // returned unchanged.
        return url.startsWith(HOST) ? System.getProperty("spilsdk.server", HOST) + url.substring(HOST.length()) : url;
    }
}
