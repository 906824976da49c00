// Stand-in for the Adobe AIR runtime's FREFunction: ActionScript calls it by its name in a context's map.
package com.adobe.fre;

public interface FREFunction {
    FREObject call(FREContext context, FREObject[] args);
}
