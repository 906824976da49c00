package com.ixdanix.extensions.ggs;

import com.adobe.fre.FREObject;

/**
 * Signs the player out
 */
final class SignOut extends FreFunctionBase {


    /**
     * Constructor
     *
     * @param context ExtensionContext Reference
     */
    public SignOut(SpilGGSExtensionContext context) {
        super(context);
    }


    @Override
    protected final FREObject call(FREObject[] pArgs) {

        // Arguments are ignored and the caller always receives null.
        context.connectionManager.signOut();

        return null;
    }
}
