/*
 * Context handed to the AIR runtime, which looks up callable functions by name in the map from
 * getFunctions. That map is empty here, and SPFREFunction is the base that wraps a subclass's
 * callInternal with logging and a null result on failure.
 */
package com.ixdanix.extensions.adjust;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

import java.util.HashMap;
import java.util.Map;

public class SpilAdjustExtensionContext extends FREContext {

    /**
     * Tag for use in log calls
     */
    private static String TAG = "Spil-Adjust";


    @Override
    public void dispose() {

    }

    @Override
    public Map<String, FREFunction> getFunctions() {
        // Built fresh on each call, so every caller gets its own map.
        Map<String, FREFunction> functions = new HashMap<String, FREFunction>();

        return functions;
    }


    /**
     * In order to reduce duplicate code and
     * to perform uniform error handling.
     */
    abstract class SPFREFunction implements FREFunction {
        /**
         * Bound to the outer context when the function object is created, giving subclasses direct
         * access to its members.
         */
        protected SpilAdjustExtensionContext context = SpilAdjustExtensionContext.this;

        public SPFREFunction() {
        }

        @Override
        public FREObject call(FREContext pContext, FREObject[] pArgs) {
            FREObject result = null;
            try {
                // Exceptions thrown by callInternal stop here: they are logged with the TAG and a
                // stack trace, and result stays null.
                result = callInternal(pContext, pArgs);
            } catch (Exception e) {
                Log.d(TAG, "FFI Call failed-:" + e.getMessage());
                Log.e(TAG, String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Subclasses do the real work here and may throw any of these FRE exceptions or others,
         * since call catches Exception.
         */
        protected abstract FREObject callInternal(FREContext pContext,
                                                  FREObject[] pArgs) throws FREWrongThreadException,
                IllegalStateException, FRETypeMismatchException,
                FREInvalidObjectException;
    }
}
