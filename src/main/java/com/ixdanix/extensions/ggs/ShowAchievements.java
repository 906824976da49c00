package com.ixdanix.extensions.ggs;

import com.adobe.fre.FREObject;

/**
 * Shows the achievements overview
 */
final class ShowAchievements extends FreFunctionBase {

    final SpilGGSExtensionContext achievementsContext;


    public ShowAchievements(SpilGGSExtensionContext context) {
        super(context);
        achievementsContext = context;
    }


    @Override
    protected final FREObject call(FREObject[] pArgs) {

        // Arguments are ignored and the caller always receives null.
        achievementsContext.connectionManager.showAchievements();

        return null;
    }
}
