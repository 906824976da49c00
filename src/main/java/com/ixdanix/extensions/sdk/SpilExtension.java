/*
 * AIR extension entry point with empty lifecycle hooks; createContext ignores the id and returns a
 * new SpilExtensionContext on each call.
 */
package com.ixdanix.extensions.sdk;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class SpilExtension implements FREExtension {

    public SpilExtension() {
        super();
    }

    @Override
    public void initialize() {
    }

    @Override
    public FREContext createContext(String id) {
        return new SpilExtensionContext();
    }

    @Override
    public void dispose() {
    }

}
