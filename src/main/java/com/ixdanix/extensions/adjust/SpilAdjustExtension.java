/*
 * AIR native-extension entry point: every createContext call ignores its id and returns a new
 * SpilAdjustExtensionContext, and the lifecycle hooks are empty.
 */
package com.ixdanix.extensions.adjust;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class SpilAdjustExtension implements FREExtension {

    @Override
    public FREContext createContext(String id) {
        return new SpilAdjustExtensionContext();
    }

    @Override
    public void dispose() {
    }

    @Override
    public void initialize() {
    }

}
