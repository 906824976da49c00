/*
 * Native context for the GPS extension: getFunctions returns an empty map, so the AIR runtime gets
 * no callable function names from it. SPFREFunction is a base class: subclasses put their work in
 * callInternal, and call catches and logs any exception that work throws.
 */
package com.ixdanix.extensions.gps;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

import java.util.HashMap;
import java.util.Map;

public class SpilGPSExtensionContext extends FREContext {

    private static String            TAG           = "Spil-GPS";

    @Override
    public Map<String, FREFunction> getFunctions() {
        // A new map is built on each call; its keys would be the function names exposed to
        // ActionScript.
        Map<String, FREFunction> FREFunctions = new HashMap<String, FREFunction>();

        return FREFunctions;
    }

    @Override
    public void dispose() {
    }

    abstract class SPFREFunction implements FREFunction {

        /**
         * Captures the enclosing context so subclasses can reach it, whichever FREContext the
         * runtime passes to call.
         */
        protected SpilGPSExtensionContext context = SpilGPSExtensionContext.this;

        public SPFREFunction() { }

        @Override
        public FREObject call(FREContext freContext, FREObject[] params) {
            FREObject result = null;
            try {
                result = callInternal(freContext, params);
            } catch (Exception e) {
                Log.d(TAG, "FFI Call failed-:" + e.getMessage());
                // String.valueOf turns a null message into the text "null" for the error log.
                Log.e(TAG, String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            // Stays null when callInternal throws, so a failure gives the caller no value rather
            // than a propagated exception.
            return result;
        }

        protected abstract FREObject callInternal(FREContext freContext, FREObject[] params)
                throws FREWrongThreadException, IllegalStateException,
                FRETypeMismatchException, FREInvalidObjectException;

    }

}
