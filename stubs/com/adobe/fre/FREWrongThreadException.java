// Stand-in for the Adobe AIR runtime's FREWrongThreadException (FlashRuntimeExtensions); the real runtime cannot be had here.
package com.adobe.fre;

public class FREWrongThreadException extends Exception {
    public FREWrongThreadException() { }

    public FREWrongThreadException(String message) {
        super(message);
    }
}
