package com.ixdanix.extensions.ggs;

import com.adobe.fre.FREObject;

/**
 * Shows the standard all leaderboards overview
 */
final class ShowAllLeaderboards extends FreFunctionBase {

    /**
     * Constructor
     *
     * @param context ExtensionContext Reference
     */
    public ShowAllLeaderboards(SpilGGSExtensionContext context) {
        super(context);
    }


    @Override
    protected final FREObject call(FREObject[] pArgs) {

        // Arguments are ignored and the caller always receives null.
        context.connectionManager.showAllLeaderboards();

        return null;
    }
}
