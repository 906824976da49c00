/*
 * AIR extension entry point whose initialize and dispose do nothing; every createContext call,
 * whatever the id, returns a new SpilSDKGoogleAppIdExtensionContext.
 */
package com.ixdanix.extensions.sdk.googleappid;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class SpilSDKGoogleAppIdExtension implements FREExtension {

    public SpilSDKGoogleAppIdExtension() {super();}

    @Override
    public void initialize() {}

    @Override
    public FREContext createContext(String id) {
        return new SpilSDKGoogleAppIdExtensionContext();
    }

    @Override
    public void dispose() {}

}
