/*
 * Holds one shared event-name constant for the device-id extension.
 */
package com.midedor.ane.AirDeviceId;

public class Constants
{
	public static final String AirDeviceIdEvent_receivedIDFA			= "AirDeviceIdEvent_receivedIDFA";
}
