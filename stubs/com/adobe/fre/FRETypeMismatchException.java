// Stand-in for the Adobe AIR runtime's FRETypeMismatchException (FlashRuntimeExtensions); the real runtime cannot be had here.
package com.adobe.fre;

public class FRETypeMismatchException extends Exception {
    public FRETypeMismatchException() { }

    public FRETypeMismatchException(String message) {
        super(message);
    }
}
