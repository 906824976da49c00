package com.game.realname.sdk.util;

/**
 * The game's listener for the outcome of RealNameSDKManager's init.
 */
public interface OnInitListener {
	/**
	 * On the web-page branch, this is called on the main thread from RealNameWebActivity's bridge.
	 */
	void initSuccess();

	void initError();
}
