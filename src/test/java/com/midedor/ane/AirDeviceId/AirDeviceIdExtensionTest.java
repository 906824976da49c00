/*
 * Checks that the extension's getID and getIDFV functions return the device's ANDROID_ID and
 * Build.SERIAL as strings, after both values are set through Robolectric.
 */
package com.midedor.ane.AirDeviceId;

import android.app.Activity;
import android.provider.Settings;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AirDeviceIdExtensionTest {

    @Test
    public void getIdAndIdfvReturnTheDeviceIds() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The context's getActivity reads this static field, so it is set before the extension is
        // created.
        FREContext.hostActivity = activity;
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // SERIAL is a static final field, so it can only be set by reflection.
        ReflectionHelpers.setStaticField(android.os.Build.class, "SERIAL", "SERIAL42");

        AirDeviceIdExtension extension = new AirDeviceIdExtension();
        extension.initialize();
        FREContext context = extension.createContext("");

        FREObject id = context.getFunctions().get("getID").call(context, new FREObject[0]);
        FREObject idfv = context.getFunctions().get("getIDFV").call(context, new FREObject[0]);
        assertEquals("a1b2c3d4e5f60718", id.getAsString());
        assertEquals("SERIAL42", idfv.getAsString());
    }
}
