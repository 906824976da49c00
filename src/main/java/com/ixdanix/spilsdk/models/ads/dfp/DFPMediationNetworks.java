package com.ixdanix.spilsdk.models.ads.dfp;

import java.util.List;

/**
 * The mediation networks set up for DFP: the Vungle placements a request may use.
 */
public class DFPMediationNetworks {
    /**
     * Has no default, so it is null unless the config sets it.
     */
    public VungleNetwork vungle;

    public static class VungleNetwork {
        public List<String> placementIds;
    }
}
