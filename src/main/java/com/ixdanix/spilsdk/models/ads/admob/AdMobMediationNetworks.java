package com.ixdanix.spilsdk.models.ads.admob;

/**
 * The mediation networks set up for AdMob. AdMobManager keeps it with the ad units and reads
 * nothing from it.
 */
public class AdMobMediationNetworks {
}
