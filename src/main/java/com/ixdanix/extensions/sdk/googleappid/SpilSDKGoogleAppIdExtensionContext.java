/*
 * Native context whose getFunctions returns an empty map, so the AIR runtime can call nothing
 * through it by name. The inner SPFREFunction base sends every call through callInternal and
 * catches any exception, logging it under TAG and returning null in its place.
 */
package com.ixdanix.extensions.sdk.googleappid;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

import java.util.HashMap;
import java.util.Map;

public class SpilSDKGoogleAppIdExtensionContext extends FREContext {

    private static String TAG           = "Spil-SDK-AppId";

    @Override
    public Map<String, FREFunction> getFunctions() {

        // Built fresh on each request; any entry added would pair a function name with an
        // SPFREFunction subclass.
        Map<String, FREFunction> FREFunctions = new HashMap<String, FREFunction>();

        return FREFunctions;
    }

    @Override
    public void dispose() { }

    abstract class SPFREFunction implements FREFunction {

        /**
         * Lets subclasses reach the enclosing context instance, apart from the freContext
         * argument.
         */
        protected SpilSDKGoogleAppIdExtensionContext context = SpilSDKGoogleAppIdExtensionContext.this;

        public SPFREFunction() { }

        @Override
        public FREObject call(FREContext freContext, FREObject[] params) {
            FREObject result = null;
            try {
                result = callInternal(freContext, params);
            } catch (Exception e) {
                Log.d(TAG, "FFI Call failed-:" + e.getMessage());
                // If getMessage returns null, String.valueOf logs the word "null" instead.
                Log.e(TAG, String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            // Null on any exception, since the catch block leaves result unassigned.
            return result;
        }

        protected abstract FREObject callInternal(FREContext freContext, FREObject[] params)
                throws FREWrongThreadException, IllegalStateException,
                FRETypeMismatchException, FREInvalidObjectException;

    }

}
