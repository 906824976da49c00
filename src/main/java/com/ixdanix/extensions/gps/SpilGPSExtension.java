/*
 * AIR extension entry point whose lifecycle hooks do nothing; createContext ignores the id and
 * builds a fresh SpilGPSExtensionContext on every call.
 */
package com.ixdanix.extensions.gps;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class SpilGPSExtension implements FREExtension {

    public SpilGPSExtension() {
        super();
    }

    @Override
    public void initialize() {
    }

    @Override
    public FREContext createContext(String id) {
        return new SpilGPSExtensionContext();
    }

    @Override
    public void dispose() {
    }

}
