/*
 * Reports package results from PromotionsManager.processPackages: packagesNotAvailable when the
 * answer holds no packages or an empty list, packagesAvailable otherwise. Neither carries data, so
 * Unity receives an empty message string.
 */
package com.ixdanix.spilsdk.gamedata.packages;

import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.unity3d.player.UnityPlayer;

/**
 * Dispatches package results to the registered {@link OnPackageListener}, or, when none is
 * registered, to Unity as messages on the "SpilSDK" object.
 */
public class PackagesCallbacks
{
	/**
	 * Stays null with the no-argument constructor, so both results go to Unity.
	 */
	private OnPackageListener listener = null;
	
	public PackagesCallbacks(OnPackageListener listener)
	{
		this.listener = listener;
	}
	
	public PackagesCallbacks()
	{
		
	}
	
	public void packagesAvailable()
	{
		if(listener != null)
		{
			listener.PackagesAvailable();
		}
		else
		{
			try
			{
				// Catching NoClassDefFoundError keeps the game running when Unity's classes are
				// absent; the result is then only logged.
				UnityPlayer.UnitySendMessage("SpilSDK", "PackagesAvailable", "");
			}
			catch (NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnPackageListener in order to receive PackagesAvailable or something went wrong with Unity");
			}
		}
	}
	
	public void packagesNotAvailable()
	{
		if(listener != null)
		{
			listener.PackagesNotAvailable();
		}
		else
		{
			try
			{
				UnityPlayer.UnitySendMessage("SpilSDK", "PackagesNotAvailable", "");
			}
			catch (NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnPackageListener in order to receive PackagesNotAvailable or something went wrong with Unity");
			}
		}
	}
}
