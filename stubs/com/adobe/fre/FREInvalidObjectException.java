// Stand-in for the Adobe AIR runtime's FREInvalidObjectException (FlashRuntimeExtensions); the real runtime cannot be had here.
package com.adobe.fre;

public class FREInvalidObjectException extends Exception {
    public FREInvalidObjectException() { }

    public FREInvalidObjectException(String message) {
        super(message);
    }
}
