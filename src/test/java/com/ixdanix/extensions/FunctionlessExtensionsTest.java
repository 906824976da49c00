/*
 * Checks that six extensions expose no functions. Each one is initialised and asked for a context
 * with an empty id; the context must be non-null with an empty function map, and then the context
 * and the extension are disposed in that order. The extension's class name is the assertion
 * message, so a failure names the extension.
 */
package com.ixdanix.extensions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FunctionlessExtensionsTest {

    @Test
    public void sixExtensionsLoadAndCreateAnEmptyContext() {
        FREExtension[] extensions = {
                new com.ixdanix.extensions.adjust.SpilAdjustExtension(),
                new com.ixdanix.extensions.adjust.SpilAdMobExtension(),
                new com.ixdanix.extensions.chartboost.SpilChartboostExtension(),
                new com.ixdanix.extensions.firebase.SpilFirebaseExtension(),
                new com.ixdanix.extensions.gps.SpilGPSExtension(),
                new com.ixdanix.extensions.sdk.googleappid.SpilSDKGoogleAppIdExtension()};
        for (FREExtension extension : extensions) {
            extension.initialize();
            FREContext context = extension.createContext("");
            assertNotNull(extension.getClass().getName(), context);
            assertTrue(extension.getClass().getName(), context.getFunctions().isEmpty());
            context.dispose();
            extension.dispose();
        }
    }
}
