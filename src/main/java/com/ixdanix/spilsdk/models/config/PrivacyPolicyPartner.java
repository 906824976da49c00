package com.ixdanix.spilsdk.models.config;

/**
 * A partner that the player's data is shared with, and the address of its own privacy policy.
 */
public class PrivacyPolicyPartner {
    public String name;
    public String url;
}
