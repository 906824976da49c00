/*
 * AIR native-extension entry point whose createContext returns a new SpilFirebaseExtensionContext
 * for any id, with no setup in initialize or teardown in dispose.
 */
package com.ixdanix.extensions.firebase;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class SpilFirebaseExtension implements FREExtension {

    @Override
    public FREContext createContext(String id) {
        return new SpilFirebaseExtensionContext();
    }

    @Override
    public void dispose() {
    }

    @Override
    public void initialize() {
    }

}
