package com.game.realname.sdk.util;

/**
 * The device facts gathered at init: device id, Android release and the web view's user agent.
 */
public class DeviceMsg {
	/**
	 * Public fields with no defaults; each stays null until set.
	 */
	public String imeil;
	public String deviceinfo;
	public String userua;
}
