/*
 * AIR native-extension entry point that ignores the context id and builds a new
 * SpilChartboostExtensionContext on each createContext call.
 */
package com.ixdanix.extensions.chartboost;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class SpilChartboostExtension implements FREExtension {

    @Override
    public FREContext createContext(String id) {
        return new SpilChartboostExtensionContext();
    }

    @Override
    public void dispose() {
    }

    @Override
    public void initialize() {
    }

}
