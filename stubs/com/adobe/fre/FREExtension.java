// Stand-in for the Adobe AIR runtime's FREExtension: the runtime loads it, then calls createContext.
package com.adobe.fre;

public interface FREExtension {
    void initialize();

    FREContext createContext(String id);

    void dispose();
}
