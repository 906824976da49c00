/*
 * Opens the achievements view through the connection manager and returns null, ignoring arguments.
 */
package com.ixdanix.extensions.ggs;

import com.adobe.fre.FREObject;

/**
 * Shows the achievements overview
 */
final class ShowAchievements extends FreFunctionBase {


    public ShowAchievements(SpilGGSExtensionContext context) {
        super(context);
    }


    @Override
    protected final FREObject call(FREObject[] pArgs) {

        context.connectionManager.showAchievements();

        return null;
    }
}
