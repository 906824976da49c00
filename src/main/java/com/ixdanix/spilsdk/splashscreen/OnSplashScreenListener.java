package com.ixdanix.spilsdk.splashscreen;

import com.ixdanix.spilsdk.utils.error.ErrorCodes;

/**
 * Receives splash screen results directly; without a registered listener, SplashScreenCallbacks
 * sends them to Unity as messages instead.
 */
public interface OnSplashScreenListener
{
	/**
	 * Method names match the Unity messages SplashScreenCallbacks sends when no listener is
	 * registered.
	 */
	public void SplashScreenOpen();
	public void SplashScreenOpenShop();
	public void SplashScreenClosed();
	public void SplashScreenAvailable(String type);
	public void SplashScreenNotAvailable();
	public void SplashScreenData(String payload);
	public void SplashScreenError(ErrorCodes error);
}
